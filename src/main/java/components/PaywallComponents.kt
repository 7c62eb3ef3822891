package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AppColors
import water.eject.speaker.cleaner.core.theme.AppFonts
import water.eject.speaker.cleaner.core.theme.Blue

/** A round icon button; the caller's modifier gives its size, shape and background. */
@Composable
fun IconCircleButton(modifier: Modifier = Modifier, @DrawableRes iconRes: Int, tint: Color, onClick: () -> Unit) {
    Box(modifier.clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Icon(painterResource(iconRes), stringResource(R.string.close), Modifier.size(16.dp), tint = tint)
    }
}

/** The compact paywall's bar: the close icon at the start and a centred title. */
@Composable
fun PaywallTopBar(title: String, @DrawableRes iconRes: Int, iconTint: Color, onTitleClick: () -> Unit, onClose: () -> Unit) {
    Box(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 16.dp)) {
        IconCircleButton(Modifier.align(Alignment.CenterStart).size(32.dp).clip(CircleShape), iconRes, iconTint, onClose)
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center).clickable(onClick = onTitleClick),
            color = AppColors.TextPrimary,
            fontSize = 18.sp,
            fontFamily = AppFonts.Title,
        )
    }
}

/** One plan row: title, optional description, price, and a best-value mark; a blue border when selected. */
@Composable
fun PlanOption(
    modifier: Modifier = Modifier,
    title: String,
    price: String,
    description: String? = null,
    selected: Boolean,
    isBestValue: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(2.dp, if (selected) Blue else AppColors.Gray.copy(alpha = 0.3f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(20.dp)
                .border(2.dp, if (selected) Blue else AppColors.Gray, CircleShape)
                .padding(4.dp)
                .background(if (selected) Blue else Color.Transparent, CircleShape)
        )
        Spacer(Modifier.size(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = AppFonts.Body)
            if (description != null) {
                Text(description, color = AppColors.TextSecondary, fontSize = 12.sp, fontFamily = AppFonts.Body)
            }
        }
        if (isBestValue) {
            Text(
                stringResource(R.string.premium_best_value),
                modifier = Modifier.background(Blue, RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 10.sp,
                fontFamily = AppFonts.Body,
            )
            Spacer(Modifier.size(8.dp))
        }
        Text(price, color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = AppFonts.Body)
    }
}

/** The wide blue call-to-action button. */
@Composable
fun PrimaryButton(onClick: () -> Unit, modifier: Modifier = Modifier, text: String) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(28.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Blue, contentColor = Color.White),
    ) {
        Text(text, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = AppFonts.Body)
    }
}

/** Shown while the prices have not arrived (for example offline). */
@Composable
fun PriceDialogContent(onDismiss: () -> Unit) {
    Column(
        Modifier.background(AppColors.Surface, RoundedCornerShape(20.dp)).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.price_dialog_title), color = AppColors.TextPrimary, fontSize = 18.sp,
            fontWeight = FontWeight.Bold, fontFamily = AppFonts.Title, textAlign = TextAlign.Center)
        Text(stringResource(R.string.price_dialog_text), color = AppColors.TextSecondary, fontSize = 14.sp,
            fontFamily = AppFonts.Body, textAlign = TextAlign.Center)
        PrimaryButton(onClick = onDismiss, text = stringResource(R.string.price_dialog_ok))
    }
}
