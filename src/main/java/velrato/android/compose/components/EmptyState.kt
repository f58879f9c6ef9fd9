/*
 * Lays out a centred column with an optional illustration, title, message and button, each shown
 * only when its input is given. Every part can be passed under several names, and the first
 * non-null one is used. NoNetworkState is a fixed version of the same layout for the offline case.
 */
package velrato.android.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Centred placeholder for a list with nothing to show: an illustration tinted in the club colour,
 * a title and a message, and, when the screen gives an action, a button. Each part is passed under
 * the names the screens use.
 */
@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    // title and message
    title: String? = null,
    titleText: String? = null,
    stringResId: String? = null,
    subtitle: String? = null,
    text: String? = null,
    message: String? = null,
    showTitle: Boolean = true,
    // illustration
    @DrawableRes iconRes: Int? = null,
    @DrawableRes icon: Int? = null,
    @DrawableRes image: Int? = null,
    @DrawableRes iconResId: Int? = null,
    @DrawableRes imageResId: Int? = null,
    @DrawableRes detailIconId: Int? = null,
    @DrawableRes drawableResId: Int? = null,
    @DrawableRes actionIconRaw: Int? = null,
    @DrawableRes emptyImageResId: Int? = null,
    // colours
    color: Color? = null,
    iconColor: Color? = null,
    clubColor: Color? = null,
    imageTintColor: Color? = null,
    detailIconColor: Color? = null,
    actionIconTint: Color? = null,
    primaryColor: Color? = null,
    titleColor: Color? = null,
    textColor: Color? = null,
    backgroundColor: Color? = null,
    // layout
    isFullScreenMode: Boolean = false,
    isLarge: Boolean = false,
    // actions
    showButton: Boolean = false,
    buttonEnabled: Boolean = true,
    @StringRes buttonText: Int? = null,
    showAddButton: Boolean = false,
    hasReloadButton: Boolean = false,
    hasFollowButton: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // title is used before titleText. When both are null, no heading is drawn.
    val heading = title ?: titleText
    // subtitle, text and message are tried before stringResId. When all are null, no message is
    // drawn.
    val body = subtitle ?: text ?: message ?: stringResId
    // The first non-null drawable is used. When there is none, both the icon and the 16dp spacer
    // after it are left out.
    val illustration = iconRes ?: icon ?: image ?: iconResId ?: imageResId ?: detailIconId ?: drawableResId
        ?: actionIconRaw ?: emptyImageResId
    // titleColor is only tried after the other colour names, and it also colours the heading. The
    // brand's primary colour is the last fallback.
    val tint = iconColor ?: clubColor ?: imageTintColor ?: detailIconColor ?: actionIconTint ?: primaryColor
        ?: color ?: titleColor ?: colorResource(id = R.color.primary)
    // Full-screen mode fills the available space and centres the parts vertically. Otherwise the
    // column only fills the width and stacks from the top.
    Column(
        modifier = modifier
            .then(if (isFullScreenMode) Modifier.fillMaxSize() else Modifier.fillMaxWidth())
            .padding(horizontal = 32.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = if (isFullScreenMode) Arrangement.Center else Arrangement.Top,
    ) {
        // isLarge picks 120dp over 80dp for the illustration.
        if (illustration != null) {
            Icon(
                painter = painterResource(id = illustration),
                contentDescription = null,
                tint = tint,
                modifier = Modifier.size(if (isLarge) 120.dp else 80.dp),
            )
            Spacer(Modifier.height(16.dp))
        }
        // showTitle can hide a heading that was given. The 8dp spacer is only added together with
        // the heading.
        if (heading != null && showTitle) {
            Text(
                text = heading,
                style = VirtuagymTypography.h4.copy(fontWeight = FontWeight.Bold),
                color = titleColor ?: colorResource(id = R.color.text_title),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
        }
        if (body != null) {
            Text(
                text = body,
                style = VirtuagymTypography.body2,
                color = textColor ?: colorResource(id = R.color.text_label),
                textAlign = TextAlign.Center,
            )
        }
        // A button needs one of the four flags, a label and a callback. If any of these is
        // missing, neither the button nor its 24dp spacer is drawn.
        if ((showButton || showAddButton || hasReloadButton || hasFollowButton) && buttonText != null && onClick != null) {
            Spacer(Modifier.height(24.dp))
            // The button is filled with backgroundColor, or with the illustration's tint when that
            // is null. The label colour is left to RoundedActionButton's default.
            RoundedActionButton(
                enabled = buttonEnabled,
                textResId = buttonText,
                buttonColor = backgroundColor ?: tint,
                onClick = onClick,
            )
        }
    }
}

/**
 * Shown instead of a screen's content while offline: the no-connection title and message, with
 * the icon in the club colour. With a scroll state the content can still be pulled.
 */
@Composable
fun NoNetworkState(
    color: Color? = null,
    scrollState: ScrollState? = null,
    primaryColor: Color? = null,
    baseColor: Color? = null,
) {
    // The column scrolls only when a ScrollState is passed. Without one it is a static block.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (scrollState != null) Modifier.verticalScroll(scrollState) else Modifier)
            .padding(horizontal = 32.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon tint falls back from color to primaryColor to baseColor and then to the brand's
        // primary colour. The title and the message always use the fixed text colours below.
        Icon(
            painter = painterResource(id = R.drawable.ic_no_network),
            contentDescription = null,
            tint = color ?: primaryColor ?: baseColor ?: colorResource(id = R.color.primary),
            modifier = Modifier.size(64.dp),
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(id = R.string.dialog_no_network_title),
            style = VirtuagymTypography.h4.copy(fontWeight = FontWeight.Bold),
            color = colorResource(id = R.color.text_title),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(id = R.string.dialog_network_required),
            style = VirtuagymTypography.body2,
            color = colorResource(id = R.color.text_label),
            textAlign = TextAlign.Center,
        )
    }
}
