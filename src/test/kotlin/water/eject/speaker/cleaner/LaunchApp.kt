/*
 * A Robolectric harness that launches the app from the command line and reports what ends up on
 * screen. It writes any preferences and registers sound lengths before the first activity exists.
 * It then starts each activity that the previous one launched, until none is left. Finally it lets
 * frames run, prints the visible texts and saves a screenshot.
 */
package water.eject.speaker.cleaner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a home screen does (or, with -Dlink=URI, as a link does; with -Daction=ACTION and
 * -Dextras=key=value,... as an intent does): resolves the activity from the manifest, follows the started
 * activities, prints the texts on screen and writes a screenshot, on a phone-sized screen.
 *   mvn -q test -Dtest=LaunchApp [-Dlink=clearwave://start?duration=15] [-Daction=water.eject.speaker.cleaner.ACTION_START_CLEANING -Dextras=duration=15]
 *       [-Dprefs=onboardingIsPresent=true] [-Dscreenshot=out.png]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Must run before any activity starts, so MediaPlayer already knows each raw sound's
        // length when the app first opens one.
        RawMedia.install(app)
        System.getProperty("prefs")?.split(',')?.forEach { entry ->
            val (key, value) = entry.split('=')
            // commit writes synchronously, so the values are stored before any activity starts.
            // toBoolean stores false for anything other than "true" in any case. An entry without
            // "=" throws during destructuring.
            app.getSharedPreferences("myPrefs", 0).edit().putBoolean(key, value.toBoolean()).commit()
        }
        val link = System.getProperty("link")
        val action = System.getProperty("action")
        // A link takes precedence over an action. With neither, the manifest's launcher intent is
        // used.
        var intent: Intent? = when {
            link != null -> Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            action != null -> Intent(action).addCategory(Intent.CATEGORY_DEFAULT)
            else -> null
        }?.setPackage(app.packageName)?.let { i ->
            System.getProperty("extras")?.split(',')?.forEach { entry ->
                val (key, value) = entry.split('=')
                // Tries Int first, then a strict Boolean, then falls back to String. For example,
                // "duration=15" becomes Int 15, "x=true" becomes Boolean true, and "x=True" stays
                // a String.
                value.toIntOrNull()?.let { i.putExtra(key, it) } ?: value.toBooleanStrictOrNull()?.let { i.putExtra(key, it) } ?: i.putExtra(key, value)
            }
            // An explicit component is needed because the loop below instantiates the class by
            // name. The !! fails if no activity in the package matches the intent.
            i.setClassName(app, app.packageManager.resolveActivity(i, 0)!!.activityInfo.name)
        } ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Follows the chain of started activities. Every intent in the chain must carry an
        // explicit component, or the !! on the next line throws.
        while (intent != null) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("Started ${cls.name} with $intent")
            Ui.settle()
            intent = shadowOf(activity).nextStartedActivity
        }
        // 60 frames of 16 ms advance the looper by 960 ms, so entry animations can finish before
        // the texts and pixels are read.
        Ui.settle(60)
        val root = activity!!.window.decorView
        println("On screen: ${Ui.texts(root)}")
        println("Screenshot: " + Ui.png(root, File(System.getProperty("screenshot", "target/screenshots/launch.png"))).absolutePath)
    }
}
