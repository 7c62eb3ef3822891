package app.onboarding

import android.app.Activity
import android.content.Context
import f.n
import app.profile.c1_2
import qn.i_2

/**
 * Variant 0 records that onboarding was shown. Any other variant adjusts the window of an n
 * activity.
 */
@Suppress("UNCHECKED_CAST")
class OnboardingPrefsCoroutine(
    val appContext: Context,
    completion: on.c_2<*>?,
    val variant: Int,
) : i_2(2, completion as on.c_2<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Every variant other than 0 becomes 1 on create.
     */
    override fun create(value: Any?, completion: on.c_2<*>): on.c_2<Unit> {
        return when (variant) {
            0 -> OnboardingPrefsCoroutine(appContext, completion, 0)
            else -> OnboardingPrefsCoroutine(appContext, completion, 1)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val completion = p2 as on.c_2<*>
        return when (variant) {
            // Both branches run the body immediately with a successful Unit result, and p1 is
            // ignored.
            0 -> (create(p1, completion) as OnboardingPrefsCoroutine).invokeSuspend(Result.success(Unit))
            else -> (create(p1, completion) as OnboardingPrefsCoroutine).invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (variant) {
            0 -> {
                // apply() returns before the value reaches disk.
                appContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("onboardingIsPresent", true).apply()
                return Unit
            }
            else -> {
                // Any context that is not an n, such as an application context, leaves the window
                // untouched.
                val activity: Activity? = if (appContext is n) appContext else null
                if (activity == null) {
                    return Unit
                }
                val window = activity.window
                val decorView = window.decorView
                val insetsController = c1_2(window, decorView)
                // FLAG_LAYOUT_NO_LIMITS
                window.clearFlags(512)
                sc.a_2.q(window, false)
                insetsController.Q(true)
                insetsController.P(true)
                return Unit
            }
        }
    }
}
