package topbar

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import water.eject.speaker.cleaner.core.theme.BlackLight
import water.eject.speaker.cleaner.core.theme.sfProDisplay

/** The screens' shared top bar: a centred title and one action icon at the end. */
@Composable
fun TopBar(
    title: String,
    @DrawableRes icon: Int,
    onIconClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp)) {
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = BlackLight,
            fontSize = 20.sp,
            fontFamily = sfProDisplay,
            fontWeight = FontWeight.SemiBold,
        )
        IconButton(onClick = onIconClick, modifier = Modifier.align(Alignment.CenterEnd)) {
            Icon(painterResource(icon), contentDescription = title, tint = Color.Unspecified, modifier = Modifier.size(24.dp))
        }
    }
}
