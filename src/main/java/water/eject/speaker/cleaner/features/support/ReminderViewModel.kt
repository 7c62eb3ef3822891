/*
 * Runs a reminder settings screen. UI events come in through onEvent, which sends them to handlers
 * that change the ReminderState flow, save to the repository, and schedule or cancel alarms
 * through ReminderService. Turning the reminder on is checked in order: notification permission
 * first, then exact-alarm ability. If either is missing, a one-shot effect is emitted and the
 * reminder stays off. A granted PermissionResult enables the reminder directly. Each handler
 * writes state and repository together, so the saved flag and interval match what the screen
 * shows.
 */
package water.eject.speaker.cleaner.features.support

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.support.data.ReminderService

/**
 * ViewModel for the Reminder screen.
 * Handles reminder toggle, interval changes, and permission checks.
 */
@HiltViewModel
class ReminderViewModel @Inject constructor(
    private val repository: WaterEjectRepository,
    private val reminderService: ReminderService
) : ViewModel() {

    companion object {
        private const val TAG = "ReminderViewModel"
    }

    /**
     * Values are read once, when the ViewModel is built. hasPermission changes later through
     * PermissionResult, and canScheduleExactAlarms is read again on each toggle.
     */
    private val _state = MutableStateFlow(
        ReminderState(
            isEnabled = repository.getReminderIsOn(),
            intervalMonths = repository.getReminderIntervalMonths(),
            hasPermission = reminderService.hasNotificationPermission(),
            canScheduleExactAlarms = reminderService.canScheduleExactAlarms()
        )
    )
    val uiState: StateFlow<ReminderState> = _state.asStateFlow()

    /**
     * Default MutableSharedFlow has no replay, so an effect emitted while nothing collects is
     * dropped, not kept for a later collector.
     */
    private val _effect = MutableSharedFlow<ReminderEffect>()
    val events: SharedFlow<ReminderEffect> = _effect.asSharedFlow()

    init {
        // Create notification channel on init
        reminderService.createNotificationChannel()
    }

    /**
     * Handles events from the UI.
     */
    fun onEvent(event: ReminderEvent) {
        // The when covers every ReminderEvent subtype this class handles, so adding a subtype
        // means adding a branch here.
        when (event) {
            is ReminderEvent.ToggleReminder -> handleToggleReminder(event.enabled)
            is ReminderEvent.IntervalChanged -> handleIntervalChanged(event.months)
            is ReminderEvent.PermissionResult -> handlePermissionResult(event.granted)
        }
    }

    private fun handleToggleReminder(enabled: Boolean) {
        if (enabled) {
            // Check permission first
            if (!_state.value.hasPermission) {
                // emit suspends, so it runs in viewModelScope. The return leaves isEnabled and the
                // saved flag unchanged.
                viewModelScope.launch {
                    _effect.emit(ReminderEffect.RequestPermission)
                }
                return
            }
            
            // Check exact alarm permission, read again since the user may have allowed it in settings
            _state.update { it.copy(canScheduleExactAlarms = reminderService.canScheduleExactAlarms()) }
            // Checked after the refresh above, so this decision uses the value just read, not the
            // one read at construction.
            if (!_state.value.canScheduleExactAlarms) {
                viewModelScope.launch {
                    _effect.emit(ReminderEffect.RequestExactAlarmPermission)
                }
                return
            }
            
            enableReminder()
        } else {
            disableReminder()
        }
    }

    private fun handleIntervalChanged(months: Int) {
        // The interval is saved even while the reminder is off, so a later enable schedules with
        // it.
        _state.update { it.copy(intervalMonths = months) }
        repository.setReminderIntervalMonths(months)
        
        // Reschedule if already enabled
        if (_state.value.isEnabled) {
            // Cancelling before scheduling replaces the old alarm. For example, moving from 1 to 3
            // months leaves only the 3-month one.
            reminderService.cancelReminder()
            reminderService.scheduleReminder(months)
        }
    }

    private fun handlePermissionResult(granted: Boolean) {
        _state.update { it.copy(hasPermission = granted) }
        // enableReminder does not read canScheduleExactAlarms again; it logs whatever value is
        // currently in state.
        if (granted) {
            enableReminder()
        } else {
            // A denial turns the reminder off in both state and storage, whatever it was before.
            _state.update { it.copy(isEnabled = false) }
            repository.setReminderIsOn(false)
            viewModelScope.launch {
                _effect.emit(ReminderEffect.ShowToast("Notification permission is required"))
            }
        }
    }

    private fun enableReminder() {
        android.util.Log.d(TAG, "===== ENABLING REMINDERS =====")
        android.util.Log.d(TAG, "Interval months: ${_state.value.intervalMonths}")
        android.util.Log.d(TAG, "Has notification permission: ${_state.value.hasPermission}")
        android.util.Log.d(TAG, "Can schedule exact alarms: ${_state.value.canScheduleExactAlarms}")
        
        // isEnabled is set before scheduling, and scheduleReminder takes the interval from state.
        // A state of 6 schedules with 6.
        _state.update { it.copy(isEnabled = true) }
        repository.setReminderIsOn(true)
        
        android.util.Log.d(TAG, "Calling reminderService.scheduleReminder...")
        reminderService.scheduleReminder(_state.value.intervalMonths)
        
        android.util.Log.d(TAG, "Reminders enabled successfully")
    }

    private fun disableReminder() {
        // State and saved flag change first, then any pending reminder is cancelled.
        _state.update { it.copy(isEnabled = false) }
        repository.setReminderIsOn(false)
        reminderService.cancelReminder()
    }
}
