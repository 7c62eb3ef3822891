/*
 * Supplies the onboarding destination's content: OnboardingFlow wired to an OnboardingAction.
 */
package app.navigation2

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.actions.OnboardingAction
import app.onboarding.OnboardingFlow

/**
 * enabled is passed on as OnboardingAction's isPremium, so true sends the user to the cleaner
 * instead of the paywall.
 */
class OnboardingContent(
    val context: Context,
    val enabled: Boolean,
    val navigator: NavHostController,
) {

    /**
     * Scope and entry are not read. The action is rebuilt only when context, enabled or navigator
     * change.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onAction = remember(context, enabled, navigator) { OnboardingAction(context, enabled, navigator) }
        OnboardingFlow(onAction)
    }
}
