/*
 * Builds a centered top app bar whose title is a rounded search field, with a back button on the
 * left and an optional action icon on the right. The field's text and cursor live in state
 * remembered here, and each edit passes only the plain text on to onSearchChange. The keyboard's
 * search key calls onSearch, and the caller can move focus to the field through the given
 * FocusRequester.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

@Composable
fun SearchBarTopBar(
    @DrawableRes actionIconResId: Int? = null,
    singleLine: Boolean = false,
    focusRequester: FocusRequester = FocusRequester(),
    onActionClick: (() -> Unit)? = null,
    @DrawableRes searchIconResId: Int = R.drawable.ic_toolbar_search,
    onSearchChange: (String) -> Unit,
    onSearch: () -> Unit = {},
    onClear: (() -> Unit)? = null,
    onNavigationIconClicked: () -> Unit,
    @StringRes hintResId: Int = R.string.search,
    @ColorRes actionColorResId: Int = R.color.text_default,
) {
    // The whole TextFieldValue is kept, not just the text, so cursor and selection survive
    // recomposition; in this code only the field's change callback writes it, so callers cannot
    // push text into the bar.
    var textState by remember {
        mutableStateOf(
        TextFieldValue()
    )
    }

    CenterAlignedTopAppBar(
        title = {
            val onValueChange = remember(onSearchChange) {
                { value: TextFieldValue ->
                    textState = value
                    // State is set before the callback, so the field shows the edit whatever the
                    // caller does with it; the caller sees only value.text, never the selection,
                    // and the remember key makes a new lambda only when a different onSearchChange
                    // is passed.
                    onSearchChange(
                        value.text
                    )
                }
            }

            RoundedBackgroundEditText(
                value = textState,
                hint = stringResource(id = hintResId),
                imeAction = ImeAction.Search,
                singleLine = singleLine,
                focusRequester = focusRequester,
                contentPadding = dimensionResource(id = R.dimen.global_whitespace_large),
                onClear = onClear,
                textStyle = VirtuagymTypography.body1.copy(color = colorResource(id = R.color.text_title), textAlign = TextAlign.Start),
                onDone = onSearch,
                onValueChange = onValueChange,
                leadingIcon = {
                    Icon(
                        painter = painterResource(id = searchIconResId),
                        contentDescription = "search_field_icon",
                        tint = colorResource(id = R.color.text_label)
                    )
                },
            )
        },
        modifier = Modifier.shadow(elevation = 0.dp),
        navigationIcon = {
            IconButton(
                onClick = onNavigationIconClicked
            ) {
                // The back icon's tint is always text_default; actionColorResId affects only the
                // right-hand action icon.
                Icon(
                    painter = painterResource(id = R.drawable.ic_toolbar_back),
                    contentDescription = "top_left_back",
                    tint = colorResource(id = R.color.text_default)
                )
            }
        },
        actions = {
            if (actionIconResId != null) {
                // This button shows only when actionIconResId is set, and a null onActionClick
                // then gives a visible button that does nothing when tapped.
                IconButton(
                    onClick = onActionClick ?: {}
                ) {
                    // Unlike the back icon, this tint comes from actionColorResId, which defaults
                    // to the same text_default color.
                    Icon(
                        painter = painterResource(id = actionIconResId),
                        contentDescription = "top_right_action",
                        tint = colorResource(id = actionColorResId)
                    )
                }
            } else {
                // With no action icon, this empty spacer still takes at least the minimum
                // touch-target size, so the right slot is not empty.
                Spacer(
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                )
            }
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = colorResource(id = R.color.background_primary)),
    )
}
