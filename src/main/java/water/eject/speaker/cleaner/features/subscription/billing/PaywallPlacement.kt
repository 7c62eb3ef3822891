/*
 * Gives each paywall placement its string id; the enum is serializable and marked to survive code
 * shrinking, so its names and ids stay intact.
 */
package water.eject.speaker.cleaner.features.subscription.billing

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
enum class PaywallPlacement(val id: String) {
  ON_START("com.clear-wave.placement.on_start"),
  ONBOARDING("com.clear-wave.placement.onboarding"),
  CLEANER("com.clear-wave.placement.cleaner"),
  DB_METER("com.clear-wave.placement.dB_meter"),
  SETTINGS("com.clear-wave.placement.settings"),
  QUICK_ACTION("com.clear-wave.placement.quick-action-offser");

  companion object
}
