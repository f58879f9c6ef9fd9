/*
 * Shows a modal bottom sheet that lists image options, each row an icon with a label, under an
 * optional title. The caller owns the sheet state and the coroutine scope. Hiding runs as a
 * coroutine in that scope because hide() suspends. A row click reports only its position in
 * options, so the caller maps the index back to its own list. This code does not hide the sheet on
 * a row click.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.virtuagymTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ImageOptionsBottomSheetWrapper(
    bottomSheetState: SheetState,
    titleResId: Int? = null,
    options: List<SelectImageOptions>,
    iconColor: Color = colorResource(R.color.brand_primary),
    scope: CoroutineScope,
    navigationBarPadding: Boolean = false,
    onDismissRequest: () -> Unit,
    onItemClicked: (Int) -> Unit
) {
    // The handler is enabled only while the sheet is visible, so once it is hidden, back presses
    // go to other handlers. Back only hides the sheet and does not call onDismissRequest.
    BackHandler(
        enabled = bottomSheetState.isVisible
    ) {
        scope.launch { bottomSheetState.hide() }
    }

    // onDismissRequest runs after hide() returns in the same coroutine, so the caller hears of the
    // dismissal once hiding has finished. If that coroutine is cancelled during hide(), the
    // callback is skipped.
    DefaultModalBottomSheet(
        sheetState = bottomSheetState,
        onDismissRequest = { scope.launch { bottomSheetState.hide(); onDismissRequest() } },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .let {
                    // The navigation bar inset is added only when asked for, so by default the
                    // column takes no inset.
                    if (navigationBarPadding) {
                        it.navigationBarsPadding()
                    } else {
                        it
                    }
                }
        ) {
            // With no title resource the title is left out entirely, and the first row sits at the
            // top of the column.
            if (titleResId != null) {
                Text(
                    text = stringResource(id = titleResId),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(id = R.dimen.keyline_1),
                            end = dimensionResource(id = R.dimen.keyline_1),
                            bottom = dimensionResource(id = R.dimen.keyline_1)
                        ),
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    style = virtuagymTypography.h4
                )
            }
            // The callback gets the list position, so tapping the third row calls
            // onItemClicked(2). An empty list leaves only the title, if one is given.
            options.forEachIndexed { index, option ->
                Box(
                    modifier = Modifier
                        .withSemanticsLabel("bottom_sheet_option")
                        .fillMaxWidth()
                        .clickable { onItemClicked(index) }
                ) {
                    // The icon and the text are both aligned to the start of the same Box, so they
                    // overlap. Only the text's keyline_0 start padding keeps it clear of the icon,
                    // which ends at keyline_1 plus 20dp.
                    Icon(
                        painter = painterResource(id = option.optionImageResId),
                        contentDescription = "",
                        modifier = Modifier
                            .withSemanticsLabel("bottom_sheet_option_check")
                            .padding(start = dimensionResource(id = R.dimen.keyline_1))
                            .size(20.dp)
                            .align(Alignment.CenterStart),
                        tint = iconColor
                    )
                    // The Box wraps its content and the icon is only 20dp tall, so the keyline_2
                    // top and bottom padding here sets each row's height and touch area.
                    Text(
                        text = stringResource(id = option.optionNameResId),
                        modifier = Modifier
                            .withSemanticsLabel("bottom_sheet_option_text")
                            .align(Alignment.CenterStart)
                            .padding(
                                start = dimensionResource(id = R.dimen.keyline_0),
                                top = dimensionResource(id = R.dimen.keyline_2),
                                bottom = dimensionResource(id = R.dimen.keyline_2)
                            ),
                        color = colorResource(R.color.neutral_700),
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.body2
                    )
                }
            }
        }
    }
}
