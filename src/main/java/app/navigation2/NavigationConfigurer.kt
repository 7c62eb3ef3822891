package app.navigation2

import a4.t_2
import a4.y_2
import app.navoptions.NavOptionsInit
import c9.i0_2
import c9.r0_2
import d4.d0_2
import d4.e_2
import d4.m_2
import r3.x0_2
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute

// Each mode configures a different kind of receiver; mode 8 returns a list of ranges instead of Unit
internal class NavigationConfigurer(private val mode: Int) : Function1<Any?, Any?> {
    /**
     * Each mode expects a specific receiver type, and the cast throws if it gets another. Modes 0,
     * 2 and 3 do the same thing.
     */
    override fun invoke(topLevelNavOptionsBuilder: Any?): Any? {
        return when (mode) {
            0 -> {
                topLevelNavOptionsBuilder as r0_2
                topLevelNavOptionsBuilder.a = false
                Unit
            }
            1 -> {
                topLevelNavOptionsBuilder as i0_2
                topLevelNavOptionsBuilder.b(ChoosePremiumRoute::class, NavOptionsInit(14))
                topLevelNavOptionsBuilder.b = true
                Unit
            }
            2 -> {
                topLevelNavOptionsBuilder as r0_2
                topLevelNavOptionsBuilder.a = false
                Unit
            }
            3 -> {
                topLevelNavOptionsBuilder as r0_2
                topLevelNavOptionsBuilder.a = false
                Unit
            }
            // The nested configurer runs mode 5, so the inner r0_2 gets a = true.
            4 -> {
                (topLevelNavOptionsBuilder as i0_2).a(0, NavigationConfigurer(5))
                Unit
            }
            5 -> {
                topLevelNavOptionsBuilder as r0_2
                topLevelNavOptionsBuilder.a = true
                Unit
            }
            6 -> {
                topLevelNavOptionsBuilder as i0_2
                topLevelNavOptionsBuilder.b = true
                Unit
            }
            7 -> {
                // Mode 7 only checks the receiver type and changes nothing.
                topLevelNavOptionsBuilder as x0_2
                Unit
            }
            // Returns the receiver alone unless its a is an m_2 whose a() is non-null with at
            // least one of four fields set. In that case it appends a copy using styles.a, or a
            // new d0_2 if that is null, with the same b and c. For example, styles.a null and
            // styles.c set gives d0_2().
            8 -> { topLevelNavOptionsBuilder as e_2<*>
                val item = topLevelNavOptionsBuilder.a
                val element = if (item is m_2) item else null
                if (element != null) {
                    val styles = element.a()
                    if (styles != null && (styles.a != null || styles.b != null || styles.c != null || styles.d != null)) {
                        val style = styles.a ?: d0_2()
                        listOf(topLevelNavOptionsBuilder, e_2(style, topLevelNavOptionsBuilder.b, topLevelNavOptionsBuilder.c))
                    } else {
                        listOf(topLevelNavOptionsBuilder)
                    }
                } else {
                    listOf(topLevelNavOptionsBuilder)
                }
            }
            9 -> {
                topLevelNavOptionsBuilder as y_2
                topLevelNavOptionsBuilder.a(t_2.A, Unit)
                Unit
            }
            else -> {
                // Any mode above 9 lands here and sets b = true on an r0_2.
                topLevelNavOptionsBuilder as r0_2
                topLevelNavOptionsBuilder.b = true
                Unit
            }
        }
    }
}
