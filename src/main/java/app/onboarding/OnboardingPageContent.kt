package app.onboarding

import androidx.compose.runtime.Composable
import onboarding.drawPage1
import onboarding.drawPage2
import onboarding.drawPage3

/** One onboarding page: only pages 0, 1 and 2 have content; any other index draws nothing. */
@Composable
fun OnboardingPageContent(page: Int) {
    when (page) {
        0 -> drawPage1()
        1 -> drawPage2()
        2 -> drawPage3()
    }
}
