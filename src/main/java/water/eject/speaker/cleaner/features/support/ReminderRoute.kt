/*
 * Connects the reminder screen to its view model: the screen reads uiState, and toggles and
 * interval picks go back as events. One-off effects from the view model trigger the notification
 * permission request, the exact-alarm settings screen or a toast. The permission result returns as
 * an event, so the view model decides what follows a grant or a denial.
 */
package water.eject.speaker.cleaner.features.support

import analytics.AnalyticsLogger
import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.flow.collectLatest
import np.NPFog
import ui.ReminderScreen

@Composable
fun ReminderRoute(
  onDismiss: () -> Unit = {},
  viewModel: ReminderViewModel = hiltViewModel(),
) {
  val uiState by viewModel.uiState.collectAsState()
  val context = LocalContext.current

  // Permission Launcher
  val permissionLauncher = rememberLauncherForActivityResult(
    contract = ActivityResultContracts.RequestPermission()
  ) { isGranted ->
    if (isGranted) {
      // Only a grant is logged, but the result is forwarded either way.
      AnalyticsLogger.logEvent(context, "notifications_permissions", null)
    }
    viewModel.onEvent(ReminderEvent.PermissionResult(isGranted))
  }

  // Effect Collector
  LaunchedEffect(Unit) {
    viewModel.events.collectLatest { effect ->
      when (effect) {
        is ReminderEffect.RequestPermission -> {
          // Below Android 13 nothing is launched, so no PermissionResult event reaches the view
          // model.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
          }
        }
        is ReminderEffect.RequestExactAlarmPermission -> {
          // On versions below Android 12 this effect does nothing.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // startActivity throws if no activity handles the intent; the catch shows a long toast
            // instead of crashing.
            try {
              val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                data = "package:${context.packageName}".toUri()
              }
              context.startActivity(intent)
            } catch (e: Exception) {
              Toast.makeText(context, context.getString(NPFog.d(2116148515)), Toast.LENGTH_LONG).show()
            }
          }
        }
        is ReminderEffect.ShowToast -> {
          Toast.makeText(context, "Notification permission is required", Toast.LENGTH_SHORT).show()
        }
      }
    }
  }

  // UI Screen
  ReminderScreen(
    isEnabled = uiState.isEnabled,
    intervalMonths = uiState.intervalMonths,
    onDismiss = onDismiss,
    onToggle = { viewModel.onEvent(ReminderEvent.ToggleReminder(it)) },
    onIntervalSelect = { viewModel.onEvent(ReminderEvent.IntervalChanged(it)) }
  )
}
