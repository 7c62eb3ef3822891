/*
 * Gets the system vibrator, through VibratorManager on Android 12 and later, and starts a
 * repeating pulse on it before returning it, so stopping it is up to the caller.
 */
package app.billing

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * The phone's vibrator for the ejecting screen, already vibrating in a repeating pulse.
 */
object PulseVibrator {
    /**
     * Off/on timings starting with off: no delay, 500 ms on, 500 ms off; repeat index 0 loops the
     * pattern until cancel is called.
     */
    private val pattern = longArrayOf(0, 500, 500)

    fun vibratorFor(context: Context): Vibrator {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern, 0)
        }
        return vibrator
    }
}
