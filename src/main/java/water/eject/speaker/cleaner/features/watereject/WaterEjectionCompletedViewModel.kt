package water.eject.speaker.cleaner.features.watereject

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import water.eject.speaker.cleaner.base.BaseViewModel
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository

/**
 * ViewModel for completion screen with two-option handling:
 * - Test Sound -> Sound Test page
 * - Continue -> Home page
 * 
 * Shows the Rate Us dialog when the repository says it should be shown.
 */
@HiltViewModel
class WaterEjectionCompletedViewModel @Inject constructor(
    private val repository: WaterEjectRepository
) : BaseViewModel() {

    /**
     * No replay: a navigation event emitted with no active collector is lost.
     */
    private val _navigateToSoundTest = MutableSharedFlow<Unit>()
    val navigateToSoundTest: SharedFlow<Unit> = _navigateToSoundTest.asSharedFlow()

    private val _navigateToHome = MutableSharedFlow<Unit>()
    val navigateToHome: SharedFlow<Unit> = _navigateToHome.asSharedFlow()

    // Rate US Dialog state
    private val _showRateUsDialog = MutableStateFlow(false)
    val showRateUsDialog: StateFlow<Boolean> = _showRateUsDialog.asStateFlow()

    /**
     * Checked once per ViewModel instance, so the dialog is raised at most once per completion
     * screen.
     */
    init {
        checkAndShowRateUs()
    }

    /**
     * Check if Rate Us dialog should be shown and show it if needed
     */
    private fun checkAndShowRateUs() {
        if (repository.shouldShowRateUs()) {
            _showRateUsDialog.value = true
        }
    }

    /**
     * Called when Continue is clicked; navigates home
     */
    fun onContinueClicked() {
        viewModelScope.launch {
            _navigateToHome.emit(Unit)
        }
    }

    /**
     * Called when user interacts with the Rate US dialog.
     * @param starsCount The number of stars selected
     */
    fun onRateUsResult(context: Context, starsCount: Int) {
        // The dialog is hidden and recorded as shown for any star count; the rating does not
        // change what is stored.
        _showRateUsDialog.value = false
        // Track that Rate Us was shown
        repository.markRateUsShown()
        // Good ratings are sent on to the store page
        if (starsCount > 3) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName))
            )
        }
    }

    /**
     * Called when Test Sound button is clicked
     */
    fun onTestSoundClicked() {
        viewModelScope.launch {
            _navigateToSoundTest.emit(Unit)
        }
    }
}
