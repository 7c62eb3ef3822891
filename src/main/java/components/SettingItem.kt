package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import water.eject.speaker.cleaner.core.theme.BlackLight
import water.eject.speaker.cleaner.core.theme.Blue
import water.eject.speaker.cleaner.core.theme.sfProText

/** One settings row: an optional icon, the title and, at the end, a value; a selected row is blue. */
@Composable
fun SettingItem(
    @DrawableRes iconRes: Int?,
    title: String,
    multiValue: String = "",
    isSelect: Boolean = false,
    onClicked: () -> Unit,
) {
    val color = if (isSelect) Blue else BlackLight
    Row(
        Modifier
            .fillMaxWidth()
            .semantics { selected = isSelect }
            .clickable(onClick = onClicked)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (iconRes != null) {
            Icon(painterResource(iconRes), contentDescription = null, tint = Color.Unspecified, modifier = Modifier.size(24.dp))
            Spacer(Modifier.width(12.dp))
        }
        Text(title, Modifier.weight(1f), color = color, fontSize = 16.sp, fontFamily = sfProText)
        if (multiValue.isNotEmpty()) {
            Text(multiValue, color = color, fontSize = 16.sp, fontFamily = sfProText, fontWeight = if (isSelect) FontWeight.Bold else FontWeight.Normal)
        }
    }
}
