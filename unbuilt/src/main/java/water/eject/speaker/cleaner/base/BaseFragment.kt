/*
 * A base for fragments whose view model drives navigation through a LiveData of directions. On
 * attach, it keeps the host activity as a MainActivityDelegate when the host implements that type.
 */
package water.eject.speaker.cleaner.base

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.firebase.crashlytics.FirebaseCrashlytics

import water.eject.speaker.cleaner.ui.MainActivityDelegate

abstract class BaseFragment : Fragment() {
    /**
     * Stays null when the host activity does not implement MainActivityDelegate. It is set only in
     * onAttach.
     */
    var mainDelegate: MainActivityDelegate? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivityDelegate) {
            mainDelegate = context
        }
    }

    internal abstract val viewModel: BaseViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navigationActionLiveData = viewModel.getNavigationActionLiveData()
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is added again on each onViewCreated.
        navigationActionLiveData.observe(
            viewLifecycleOwner
        ) { directions ->
            try {
                val navController = findNavController()
                // Only IllegalStateException is caught and reported to Crashlytics. A null
                // directions value fails at !! outside that catch.
                navController.navigate(directions!!)
            } catch (ise: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(ise)
            }
        }
    }
}
