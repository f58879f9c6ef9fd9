/*
 * Renders a list of SettingsOption values as rows inside one flat, rounded card. The public
 * composable chooses the list and places the dividers. The private row composable turns each
 * option's fields into slots: icon, leading content, title, subtitle, trailing content or spinner,
 * and bottom content. Rows appear in the order given.
 */
package velrato.android.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.VirtuagymTypography

/**
 * A white card of settings rows, separated by dividers. A row with a click action is tappable
 * (unless it is not in edit mode); its end shows the row's content, a spinner while it is loading,
 * or a chevron when asked for one.
 */
@Composable
fun SettingsListCard(
    options: List<SettingsOption> = emptyList(),
    modifier: Modifier = Modifier,
    optionsList: List<SettingsOption>? = null,
    listItems: List<SettingsOption>? = null,
    settings: List<SettingsOption>? = null,
    items: List<SettingsOption>? = null,
    sections: List<SettingsOption>? = null,
) {
    // The first non-null alias wins, so options, which defaults to empty, is used only when every
    // other list is null. An empty list gives an empty card.
    val rows = optionsList ?: listItems ?: settings ?: items ?: sections ?: options
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(12.dp),
        backgroundColor = colorResource(id = R.color.background_primary),
        elevation = 0.dp,
    ) {
        Column {
            rows.forEachIndexed { index, option ->
                SettingsRow(option)
                // Dividers go between rows, and after the last row only if that row asks for one.
                // With three rows there is always a divider after rows 0 and 1, and one after row
                // 2 only when its showDivider is true.
                if (index < rows.lastIndex || option.showDivider) {
                    Divider(color = colorResource(id = R.color.ds_fill_andro_200))
                }
            }
        }
    }
}

@Composable
private fun SettingsRow(option: SettingsOption) {
    val click = option.onClick
    // A row takes taps only when it has onClick and isEnabled is true. clickable comes before the
    // padding, so the whole padded row, bottom content included, is the touch target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (click != null && option.isEnabled) Modifier.clickable { click() } else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            val iconRes = option.iconResId
            if (iconRes != null) {
                // A null iconTint becomes Color.Unspecified, which Icon treats as no tint, so the
                // drawable keeps its own colours.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    tint = option.iconTint ?: Color.Unspecified,
                    modifier = Modifier.size(24.dp),
                )
                Spacer(Modifier.width(12.dp))
            }
            option.leadingContent?.let {
                it()
                Spacer(Modifier.width(12.dp))
            }
            Column(Modifier.weight(1f)) {
                val style = option.textStyle ?: VirtuagymTypography.body2
                // titleText wins over titleResId, and with neither the title is empty. fontWeight,
                // when set, overrides only the weight of the chosen style.
                Text(
                    text = option.titleText ?: option.titleResId?.let { stringResource(id = it) }.orEmpty(),
                    style = if (option.fontWeight != null) style.copy(fontWeight = option.fontWeight) else style,
                    color = colorResource(id = R.color.text_title),
                )
                // The subtitle row appears when either slot is set, with the prefix drawn before
                // the subtitle.
                if (option.subtitle != null || option.subtitlePrefix != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        option.subtitlePrefix?.invoke()
                        option.subtitle?.invoke()
                    }
                }
            }
            when {
                // While loading, the spinner takes the place of both the trailing content and the
                // chevron. It uses the icon tint when one is set, else the primary colour.
                option.isLoadingIconVisible -> CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = option.iconTint ?: colorResource(id = R.color.primary),
                )
                else -> {
                    option.trailingContent?.invoke()
                    if (option.showChevron) TrailingIcon()
                }
            }
        }
        // Bottom content sits under the icon and title row, inside the same padded and possibly
        // clickable column.
        option.bottomContent?.invoke()
    }
}
