package water.eject.speaker.cleaner.navigation

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose

@RunWith(RobolectricTestRunner::class)
class ScratchDebugTest {
    @Test
    fun dump() {
        val app = RuntimeEnvironment.getApplication()
        val a = Robolectric.buildActivity(MainActivityCompose::class.java, Intent(app, MainActivityCompose::class.java).putExtra("START_ROUTE", "onboarding")).setup().get()
        Ui.settle(60)
        for (k in 0..2) {
            var t = System.currentTimeMillis()
            Ui.click(a.window.decorView, "Continue \u2192")
            println("DUMP click $k ${System.currentTimeMillis() - t}ms " + Ui.texts(a.window.decorView))
            for (i in 0..8) { t = System.currentTimeMillis(); Ui.settle(5); println("DUMP $k $i ${System.currentTimeMillis() - t}ms " + Ui.texts(a.window.decorView)) }
        }
    }
}
