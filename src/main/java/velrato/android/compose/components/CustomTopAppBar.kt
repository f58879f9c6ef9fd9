/*
 * Builds a Material top bar from many parameters that the screens pass under different names. Each
 * group of names is folded into one value: the first non-null title, any true separation flag, the
 * first non-null back callback and the first non-null icon. These values then decide what the bar
 * draws. The second overload accepts a drawable as navigationIcon and forwards it to the first as
 * iconRes. Because the type differs from the first overload's callback, a named Int argument
 * resolves to the second overload.
 */
package velrato.android.compose.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * The screens' top bar: a back (navigation) button, a title, and actions on the right. The bar is
 * flat until the screen asks for a separation (scrolled content), then it shows a shadow and a
 * bottom divider. The screens pass the same settings under different names; each group below is
 * one setting.
 */
@Composable
fun CustomTopAppBar(
    modifier: Modifier = Modifier,
    // title
    title: String? = null,
    titleText: String? = null,
    topBarTitle: String? = null,
    showTitle: Boolean = true,
    // navigation icon
    @DrawableRes iconRes: Int? = null,
    @DrawableRes navigationIconRes: Int? = null,
    @DrawableRes iconActionResId: Int? = null,
    leftActionIcon: ImageVector? = null,
    showNavigationIcon: Boolean = true,
    showBackButton: Boolean = true,
    // separation from the content
    showDivider: Boolean = false,
    showElevation: Boolean = false,
    isTopBarShadowVisible: Boolean = false,
    isShowTopBarElevation: Boolean = false,
    shouldShowBottomDivider: Boolean = false,
    appBarElevation: Boolean = false,
    shouldShowSeparator: Boolean = false,
    hasScrollElevation: Boolean = false,
    showBottomBorder: Boolean = false,
    showAppBarDivider: Boolean = false,
    isScrolled: Boolean = false,
    hasElevation: Boolean = false,
    // brand mark and avatar next to the title
    @DrawableRes byVelratoIcon: Int? = null,
    @ColorRes byVelratoIconTint: Int? = null,
    isChatBot: Boolean = false,
    topBarAvatar: (@Composable RowScope.() -> Unit)? = null,
    // actions
    showActions: Boolean = true,
    actions: @Composable RowScope.() -> Unit = customTopAppBarNoActions,
    topBarActions: (@Composable RowScope.() -> Unit)? = null,
    rightAction: (@Composable RowScope.() -> Unit)? = null,
    // navigation click
    navigationIcon: (() -> Unit)? = null,
    onNavigationClick: (() -> Unit)? = null,
    onFinishActivity: (() -> Unit)? = null,
    onBackButtonClick: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onBackButtonClicked: (() -> Unit)? = null,
    onNavUp: (() -> Unit)? = null,
    onUpClicked: (() -> Unit)? = null,
    onBtnBackCLicked: (() -> Unit)? = null,
    leftAction: (() -> Unit)? = null,
    onNavigationIconClick: (() -> Unit)? = null,
    onNavigationButtonClick: (() -> Unit)? = null,
    topBarBackPress: (() -> Unit)? = null,
    onNavigationClicked: (() -> Unit)? = null,
    onAction: (() -> Unit)? = null,
    onBackPressed: (() -> Unit)? = null,
) {
    // Only the first non-null of the three titles is shown. When all are null, no title text is
    // drawn.
    val label = title ?: titleText ?: topBarTitle
    // Any single true flag turns on both the 4dp elevation and the 1dp divider below the bar.
    // There is no way to get one without the other.
    val separated = showDivider || showElevation || isTopBarShadowVisible || isShowTopBarElevation ||
        shouldShowBottomDivider || appBarElevation || shouldShowSeparator || hasScrollElevation ||
        showBottomBorder || showAppBarDivider || isScrolled || hasElevation
    // The order matters when several callbacks are passed: if both onBack and onNavUp are given,
    // onBack is used. When all are null, no navigation button is drawn at all, even if
    // showNavigationIcon and showBackButton are true.
    val onNavigate = navigationIcon ?: onNavigationClick ?: onFinishActivity ?: onBackButtonClick ?: onBack
        ?: onBackClick ?: onBackButtonClicked ?: onNavUp ?: onUpClicked ?: onBtnBackCLicked ?: leftAction
        ?: onNavigationIconClick ?: onNavigationButtonClick ?: topBarBackPress ?: onNavigationClicked
        ?: onAction ?: onBackPressed
    // When no drawable id is given, the icon falls back to ic_arrow_back in the button below.
    val icon = iconRes ?: navigationIconRes ?: iconActionResId
    // The title, the navigation icon and the tint of the default arrow share this colour.
    val textColor = colorResource(id = R.color.text_title)
    Column(modifier = modifier.fillMaxWidth()) {
        TopAppBar(
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The avatar comes before the title, followed by an 8dp gap only when an
                    // avatar is present.
                    if (topBarAvatar != null) {
                        topBarAvatar()
                        Spacer(Modifier.width(8.dp))
                    }
                    // showTitle can hide a title that was given. When the title is shown it keeps
                    // to one line and ends with an ellipsis if it is too long.
                    if (showTitle && label != null) {
                        Text(
                            text = label,
                            color = textColor,
                            style = VirtuagymTypography.h4.copy(fontWeight = if (isChatBot) FontWeight.SemiBold else FontWeight.Bold),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The brand mark is drawn after the title. Without a tint resource it keeps
                    // its own colours, because Color.Unspecified leaves the drawable untinted.
                    if (byVelratoIcon != null) {
                        Spacer(Modifier.width(8.dp))
                        Icon(
                            painter = painterResource(id = byVelratoIcon),
                            contentDescription = null,
                            tint = if (byVelratoIconTint != null) colorResource(id = byVelratoIconTint) else Color.Unspecified,
                        )
                    }
                }
            },
            navigationIcon = if (showNavigationIcon && showBackButton && onNavigate != null) {
                {
                    // The button calls the callback chosen above, whichever of the many names it
                    // was passed under.
                    IconButton(onClick = onNavigate) {
                        when {
                            // A vector icon takes priority over any drawable id, so passing
                            // leftActionIcon ignores iconRes, navigationIconRes and
                            // iconActionResId.
                            leftActionIcon != null -> Icon(imageVector = leftActionIcon, contentDescription = "top_left_action", tint = textColor)
                            else -> Icon(
                                painter = painterResource(id = icon ?: R.drawable.ic_arrow_back),
                                contentDescription = "top_left_action",
                                tint = textColor,
                            )
                        }
                    }
                }
            } else null,
            actions = {
                if (showActions) (topBarActions ?: rightAction ?: actions)()
            },
            backgroundColor = colorResource(id = R.color.background_primary),
            elevation = if (separated) 4.dp else 0.dp,
        )
        // The divider is drawn outside TopAppBar, inside the same Column, so it sits directly
        // under the bar.
        if (separated) {
            Divider(modifier = Modifier.height(1.dp), color = colorResource(id = R.color.ds_fill_andro_200))
        }
    }
}

/** The same bar with a drawable for the navigation icon. */
@Composable
fun CustomTopAppBar(
    @DrawableRes navigationIcon: Int,
    modifier: Modifier = Modifier,
    title: String? = null,
    showNavigationIcon: Boolean = true,
    showBottomBorder: Boolean = false,
    showActions: Boolean = true,
    actions: @Composable RowScope.() -> Unit = customTopAppBarNoActions,
    onNavigationIconClick: (() -> Unit)? = null,
    onNavigationClick: (() -> Unit)? = null,
) {
    // The click callback is forwarded as onNavigationClick. When both of this overload's click
    // parameters are null, the full bar draws no navigation button.
    CustomTopAppBar(
        modifier = modifier,
        title = title,
        iconRes = navigationIcon,
        showNavigationIcon = showNavigationIcon,
        showBottomBorder = showBottomBorder,
        showActions = showActions,
        actions = actions,
        onNavigationClick = onNavigationIconClick ?: onNavigationClick,
    )
}
