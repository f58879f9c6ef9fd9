/*
 * Shows a modal bottom sheet with a heading and a two-column grid of chips, one per GridOption,
 * each holding an icon, a title and a subtitle. Each option's isSelected flag decides its icon
 * tint, border colour and border width, with selectedColor marking the chosen one. Tapping a chip
 * reports its position in options through onSelectionConfirmed and leaves the sheet open.
 * Dismissing goes through the caller's scope, which hides the sheet before calling
 * onDismissRequest.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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

import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.virtuagymTypography

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The index passed to onSelectionConfirmed is the option's position in options, so callers must
 * map it back against the same list they passed in.
 */
@Composable
internal fun SingleChoiceGridBottomSheet(
    bottomSheetState: SheetState,
    @StringRes labelResId: Int,
    options: List<GridOption>,
    selectedColor: Color,
    scope: CoroutineScope,
    onDismissRequest: () -> Unit,
    onSelectionConfirmed: (index: Int) -> Unit,
) {
    DefaultModalBottomSheet(
        bottomSheetState,
        {
            // hide() is a suspend call that returns once the sheet has finished hiding, so
            // onDismissRequest runs only after the sheet is off screen.
            scope.launch {
                bottomSheetState.hide()
                onDismissRequest()
            }
        }
    ) {
        // navigationBarsPadding keeps the heading and grid clear of the system navigation bar.
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The heading has a full default margin on the start, top and end, but only half a
            // margin below it, so it sits closer to the grid.
            Text(
                text = stringResource(id = labelResId),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.default_margin),
                        top = dimensionResource(id = R.dimen.default_margin),
                        end = dimensionResource(id = R.dimen.default_margin),
                        bottom = dimensionResource(id = R.dimen.half_margin),
                    ),
                style = virtuagymTypography.h4,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
            )

            // Fixed(2) splits the width into two equal columns, so five options fill three rows
            // and the last row holds one chip in the left column.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.padding(horizontal = keyline1Minus4Dp(), vertical = 0.dp)
            ) {

                // Each option becomes its own grid item with no key, so items are identified only
                // by their position in the list.
                options.forEachIndexed { index, option ->
                    item {
                        // Percent-based corner radius
                        val shape = RoundedCornerShape(20)

                        // Styling follows each option's own isSelected flag. The icon takes
                        // selectedColor when selected and the dark gray colour otherwise.
                        val tint = if (option.isSelected) selectedColor else colorResource(id = R.color.darkGray)

                        val strokeColor = if (option.isSelected) selectedColor else colorResource(id = R.color.divider_black)
                        // A selected chip gets a 2dp border in selectedColor, and an unselected
                        // one gets a 1dp border in the divider colour.
                        val strokeWidth = if (option.isSelected) 2.dp else 1.dp

                        val border = BorderStroke(strokeWidth, strokeColor)

                        // The chip's content colour is tied to the border colour, so it changes
                        // along with selection.
                        val colors = ChipDefaults.outlinedChipColors(
                            contentColor = strokeColor,
                        )

                        // remember rebuilds the click lambda only when the callback or index
                        // changes, so onClick stays the same across recompositions.
                        Chip(
                            onClick = remember(onSelectionConfirmed, index) { { onSelectionConfirmed(index) } },
                            modifier = Modifier
                                .padding(dimensionResource(id = R.dimen.quarter_margin)),
                            shape = shape,
                            border = border,
                            colors = colors,
                        ) {
                            // Stacks the icon, title and subtitle from the top. The icon is
                            // centred with align, and both texts fill the width and centre their
                            // own lines.
                            Column(
                                verticalArrangement = Arrangement.Top
                            ) {
                                Icon(
                                    painter = painterResource(id = option.iconRes),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .withSemanticsLabel("bottom_sheet_option")
                                        .padding(top = keyline1Minus4Dp())
                                        .size(24.dp)
                                        .align(Alignment.CenterHorizontally),
                                    tint = tint,
                                )
                                Text(
                                    text = option.title,
                                    style = virtuagymTypography.body1,
                                    color = colorResource(id = R.color.dark),
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = labelSpacing()),
                                )
                                // The subtitle's bottom padding is the only space between the text
                                // and the lower edge of the chip.
                                Text(
                                    text = option.subtitle,
                                    style = virtuagymTypography.body2,
                                    color = colorResource(id = R.color.darkGrayed),
                                    fontWeight = FontWeight.Normal,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = keyline1Minus4Dp()),
                                )
                            }
                        }
                    }
                }
            }
        }

        // Adds half a margin of space after the column, inside the sheet content.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.half_margin)))
    }
}
