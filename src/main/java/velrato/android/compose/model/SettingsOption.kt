package velrato.android.compose.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * One row of a settings card: a title (string resource or text), an optional leading icon, a
 * click action, content at the end of the row (value, checkbox, switch), an optional subtitle and
 * content below the row. The screens name these parts differently; each group of parameters below
 * is one part, and the first one given wins.
 */
class SettingsOption(
    // title
    @StringRes titleResId: Int? = null,
    @StringRes titleStringId: Int? = null,
    @StringRes txt: Int? = null,
    @StringRes title: Int? = null,
    @StringRes titleRes: Int? = null,
    @StringRes stringResourceId: Int? = null,
    @StringRes optionTitleRes: Int? = null,
    @StringRes textResource: Int? = null,
    @StringRes headlineTextResourceId: Int? = null,
    // title style
    titleTextStyle: TextStyle? = null,
    titleStyle: TextStyle? = null,
    titleResStyle: TextStyle? = null,
    textStyle: TextStyle? = null,
    typography: TextStyle? = null,
    optionTitleTextStyle: TextStyle? = null,
    alternativeTextStyle: TextStyle? = null,
    style: TextStyle? = null,
    titleFontWeight: FontWeight? = null,
    fontWeight: FontWeight? = null,
    // leading icon
    @DrawableRes iconResId: Int? = null,
    @DrawableRes headerIcon: Int? = null,
    iconTintColor: Color? = null,
    color: Color? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    // click
    onClick: (() -> Unit)? = null,
    action: (() -> Unit)? = null,
    onOptionClicked: (() -> Unit)? = null,
    onCLick: (() -> Unit)? = null,
    // end of the row
    caption: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    rightContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    trailingComposable: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    valueContent: (@Composable () -> Unit)? = null,
    // below the row
    footerContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    bottomComposable: (@Composable () -> Unit)? = null,
    info: (@Composable () -> Unit)? = null,
    // subtitle
    subtitleOptionTextPrefix: (@Composable () -> Unit)? = null,
    subtitleText: (@Composable () -> Unit)? = null,
    // state
    isLoadingIconVisible: Boolean = false,
    isInEditMode: Boolean = true,
    showDivider: Boolean = false,
) {
    @StringRes
    val titleResId: Int? = titleResId ?: titleStringId ?: txt ?: title ?: titleRes ?: stringResourceId ?: optionTitleRes ?: textResource ?: headlineTextResourceId
    var titleText: String? = null
        private set
    val textStyle: TextStyle? = titleTextStyle ?: titleStyle ?: titleResStyle ?: textStyle ?: typography ?: optionTitleTextStyle ?: alternativeTextStyle ?: style
    val fontWeight: FontWeight? = titleFontWeight ?: fontWeight
    @DrawableRes
    val iconResId: Int? = iconResId ?: headerIcon
    val iconTint: Color? = iconTintColor ?: color
    val leadingContent: (@Composable () -> Unit)? = leadingIcon ?: icon
    val onClick: (() -> Unit)? = onClick ?: action ?: onOptionClicked ?: onCLick
    val trailingContent: (@Composable () -> Unit)? = caption ?: content ?: trailingIcon ?: rightContent ?: trailingContent ?: trailingComposable ?: trailing ?: valueContent
    val bottomContent: (@Composable () -> Unit)? = footerContent ?: bottomContent ?: bottomComposable ?: info
    val subtitlePrefix: (@Composable () -> Unit)? = subtitleOptionTextPrefix
    val subtitle: (@Composable () -> Unit)? = subtitleText
    val isLoadingIconVisible: Boolean = isLoadingIconVisible
    val isEnabled: Boolean = isInEditMode
    val showDivider: Boolean = showDivider
    /** Whether the row's chevron shows; a row in progress hides it. */
    var showChevron: Boolean = false
        private set

    /** A row whose title is ready-made text. */
    constructor(
        title: String,
        titleResStyle: TextStyle? = null,
        action: (() -> Unit)? = null,
        content: (@Composable () -> Unit)? = null,
    ) : this(titleResStyle = titleResStyle, action = action, content = content) {
        titleText = title
    }

    /** A row that shows a chevron at its end unless trailingIcon is false. */
    constructor(
        @StringRes txt: Int,
        color: Color?,
        @DrawableRes headerIcon: Int?,
        fontWeight: FontWeight?,
        trailingIcon: Boolean,
        isLoadingIconVisible: Boolean = false,
        onClick: (() -> Unit)? = null,
        content: (@Composable () -> Unit)? = null,
        footerContent: (@Composable () -> Unit)? = null,
    ) : this(
        txt = txt, color = color, headerIcon = headerIcon, fontWeight = fontWeight, isLoadingIconVisible = isLoadingIconVisible,
        onClick = onClick, content = content, footerContent = footerContent,
    ) {
        showChevron = trailingIcon
    }
}
