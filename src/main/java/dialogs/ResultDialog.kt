package dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.navigation2.NavRouteContent
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.SurfaceColor
import water.eject.speaker.cleaner.core.theme.TextColor

/**
 * The rate-us dialog: five stars; choosing one hands its number to [onResult], dismissing hands 0.
 */
@Composable
fun ResultDialog(onResult: (Int) -> Unit) {
    val context = LocalContext.current
    val rating = remember { mutableIntStateOf(0) }
    LaunchedEffect(rating.intValue) {
        if (rating.intValue > 0) onResult(rating.intValue)
    }
    Dialog(onDismissRequest = { onResult(0) }) {
        Column(
            modifier = Modifier
                .background(SurfaceColor, RoundedCornerShape(24.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(R.string.support_rate_us), color = TextColor, fontSize = 20.sp, fontFamily = AppFontFamily)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val star = remember(context) { NavRouteContent(3, context, rating) }
                repeat(5) { star(this, it) }
            }
        }
    }
}
