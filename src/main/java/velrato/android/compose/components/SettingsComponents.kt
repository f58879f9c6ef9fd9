/*
 * Small building blocks for settings rows: trailing checkboxes, texts, icons and chevrons, leading
 * value labels, and title and description texts. Many accept the same value under several
 * parameter names. Each settles it with an elvis chain where the first non-null name wins, and a
 * colour resource fills in when nothing is given. None of them keeps state; every tap goes
 * straight to the callback the caller passed.
 */
package velrato.android.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Checkbox at the end of a settings row, in the checked colour when ticked and the unchecked
 * colour otherwise. The screens pass state, colours and callback under several names.
 */
@Composable
fun TrailingCheckbox(
    isChecked: Boolean = false,
    checkedColor: Color = Color.Unspecified,
    uncheckedColor: Color = Color.Unspecified,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    checked: Boolean? = null,
    color: Color? = null,
    primaryColor: Color? = null,
    highlightColor: Color? = null,
    selector: Color? = null,
    borderColor: Color? = null,
    unCheckedColor: Color? = null,
    onCheckedChanged: ((Boolean) -> Unit)? = null,
) {
    // onCheckedChange wins over onCheckedChanged when both are given.
    val onChange = onCheckedChange ?: onCheckedChanged
    // The ticked colour is taken from color, then primaryColor, then checkedColor. The unticked
    // colour is taken from highlightColor, selector, borderColor, unCheckedColor and finally
    // uncheckedColor. Both fallbacks default to Color.Unspecified, and the checkbox below swaps
    // that value for the primary or label colour resource.
    val tickColor = color ?: primaryColor ?: checkedColor
    val emptyColor = highlightColor ?: selector ?: borderColor ?: unCheckedColor ?: uncheckedColor
    // With no callback, the checkbox gets a null onCheckedChange, which Material treats as not
    // interactive, so it only displays the value. checked wins over isChecked when it is given.
    Checkbox(
        checked = checked ?: isChecked,
        onCheckedChange = onChange?.let { change -> { value: Boolean -> change(value) } },
        colors = CheckboxDefaults.colors(
            checkedColor = if (tickColor == Color.Unspecified) colorResource(id = R.color.primary) else tickColor,
            uncheckedColor = if (emptyColor == Color.Unspecified) colorResource(id = R.color.text_label) else emptyColor,
            checkmarkColor = Color.White,
        ),
    )
}

/** The same checkbox, for rows built from positional arguments. */
@Composable
fun trailingCheckbox(checked: Boolean, tint: Color, disabledColor: Color, onCheckedChange: (Boolean) -> Unit) {
    // checked maps to isChecked, tint to the ticked colour and disabledColor to the unticked
    // colour.
    TrailingCheckbox(isChecked = checked, checkedColor = tint, uncheckedColor = disabledColor, onCheckedChange = onCheckedChange)
}

/** Value text at the end of a settings row. */
@Composable
fun TrailingText(
    text: String? = null,
    color: Color? = null,
    primaryColor: Color? = null,
    lastSyncText: String? = null,
) {
    // text wins over lastSyncText, and with neither an empty Text is drawn. The colour falls back
    // from color to primaryColor to the label colour resource.
    Text(
        text = text ?: lastSyncText.orEmpty(),
        color = color ?: primaryColor ?: colorResource(id = R.color.text_label),
        style = VirtuagymTypography.body2,
    )
}

/** Value text on a tinted, rounded background that can be tapped, e.g. a reminder time. */
@Composable
fun TrailingTextWithBackgroundColor(
    text: String,
    onTrailingTextClicked: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Background and clickable come before the padding, so the rounded tint and the tap area both
    // include the 8 by 4 dp padding. onTrailingTextClicked wins over onClick; with neither, the
    // text still takes taps but nothing happens.
    Text(
        text = text,
        color = colorResource(id = R.color.text_default),
        style = VirtuagymTypography.body2,
        modifier = Modifier
            .background(colorResource(id = R.color.ds_fill_andro_200), RoundedCornerShape(8.dp))
            .clickable { (onTrailingTextClicked ?: onClick)?.invoke() }
            .padding(horizontal = 8.dp, vertical = 4.dp),
    )
}

/** Chevron that marks a settings row as leading to another screen. */
@Composable
fun TrailingIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = null,
        tint = colorResource(id = R.color.text_label),
    )
}

/** Value text followed by the chevron. */
@Composable
fun TrailingTextAndChevron(text: String) {
    // The text is given only its string here, so it takes the label colour and sits on one line
    // with the chevron.
    Row(verticalAlignment = Alignment.CenterVertically) {
        TrailingText(text = text)
        TrailingIcon()
    }
}

/** Tappable icon at the end of a settings row, e.g. an info button. */
@Composable
fun TrailingIconClickable(
    @DrawableRes iconRes: Int? = null,
    onClickListener: (() -> Unit)? = null,
    @DrawableRes id: Int? = null,
    onClick: (() -> Unit)? = null,
) {
    // The button is always tappable. onClickListener wins over onClick, and the icon is taken from
    // iconRes, then id, then the ic_arrow_back drawable.
    IconButton(onClick = { (onClickListener ?: onClick)?.invoke() }) {
        Icon(
            painter = painterResource(id = iconRes ?: id ?: R.drawable.ic_arrow_back),
            contentDescription = null,
            tint = colorResource(id = R.color.text_label),
        )
    }
}

/** Selected value of a settings row with its icon in front, both in the given colours. */
@Composable
fun LeadingTextWithIcon(
    leadingText: String? = null,
    leadingTextColor: Color? = null,
    @DrawableRes iconRes: Int? = null,
    iconColor: Color = Color.Unspecified,
    label: String? = null,
    @DrawableRes leadingIcon: Int? = null,
    color: Color? = null,
) {
    // The icon and its 4 dp gap are left out when neither iconRes nor leadingIcon is set.
    // iconColor tints only the icon; the text colour comes from leadingTextColor, then color.
    Row(verticalAlignment = Alignment.CenterVertically) {
        val icon = iconRes ?: leadingIcon
        if (icon != null) {
            Icon(painter = painterResource(id = icon), contentDescription = null, tint = iconColor, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(4.dp))
        }
        Text(
            text = leadingText ?: label.orEmpty(),
            color = leadingTextColor ?: color ?: Color.Unspecified,
            style = VirtuagymTypography.body2,
        )
    }
}

/** Explanatory text under a settings card. */
@Composable
fun BottomDescription(text: String, textColor: Color? = null) {
    // textColor, when given, replaces the label colour. The text spans the full width inside 16 dp
    // side padding.
    Text(
        text = text,
        color = textColor ?: colorResource(id = R.color.text_label),
        style = VirtuagymTypography.caption,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    )
}

/** Section header above a settings card. */
@Composable
fun SettingsTitle(
    @StringRes titleRes: Int? = null,
    modifier: Modifier = Modifier,
    @StringRes stringResourceId: Int? = null,
) {
    // titleRes wins over stringResourceId. The caller's modifier comes first, so anything it sets
    // applies outside the fixed 16, 24, 16 and 8 dp padding.
    Text(
        text = stringResource(id = titleRes ?: stringResourceId ?: 0),
        color = colorResource(id = R.color.text_label),
        style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
        modifier = modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
    )
}

/** Title of an explanation block. */
@Composable
fun ExplanationTitle(@StringRes textRes: Int) {
    Text(
        text = stringResource(id = textRes),
        color = colorResource(id = R.color.text_title),
        style = VirtuagymTypography.h4,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    )
}

/** Body text of an explanation block. */
@Composable
fun ExplanationDescription(@StringRes textRes: Int) {
    Text(
        text = stringResource(id = textRes),
        color = colorResource(id = R.color.text_default),
        style = VirtuagymTypography.body2,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
    )
}
