/*
 * Builds the modal bottom sheet that lists, for one profile stat, every rank with its badge image
 * and the value range that rank covers. The caller passes the stat, a static base URL, the sheet
 * state and a dismiss callback, and the sheet shows a bold title from the stat's string resource.
 * Below the title, one row is added per ProfileStatRank entry, in declaration order. Each row
 * builds its badge URL from the base URL, the stat type and the rank name, and it picks the range
 * that matches the stat's subtype. The range is then formatted with the default-locale number
 * format.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStatRank

import java.text.NumberFormat
import velrato.android.virtuagym.R

@Composable
fun UserProfileStatDetailBottomSheetContent(
    modifier: Modifier,
    profileStat: ProfileStat,
    staticUrl: String,
    bottomSheetState: SheetState,
    onDismissRequest: () -> Unit
) {
    DefaultModalBottomSheet(
        bottomSheetState,
        onDismissRequest = remember(onDismissRequest) { { onDismissRequest() } }
    ) {
        // Side padding uses keyline1 and top padding is zero, so the title's own keyline1Plus8Dp
        // top padding sets the gap below the sheet's top edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = keyline1(),
                    top = 0.dp,
                    end = keyline1(),
                    bottom = dimensionResource(id = R.dimen.profile_card_bottom_padding)
                ),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(profileStat.resId),
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = keyline1Plus8Dp(),
                        end = 0.dp,
                        bottom = contentSpacing()
                    ),
                textAlign = TextAlign.Start,
                style = virtuagymTypography.h3.copy(fontWeight = FontWeight.Bold)
            )
            // Rows follow the enum's declaration order, so reordering ProfileStatRank constants
            // reorders this list.
            ProfileStatRank.entries.forEach { rank ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // This row and the range row both use weight(1f), so the badge-plus-name half
                    // and the range half each take half of the row's width.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Lowercasing the rank name ties the badge file name to the enum constant
                        // names: renaming a constant changes the requested image path.
                        val imageUrl: String = "${staticUrl}/images/achievements/badge_${profileStat.type}_${rank.name.lowercase()}.png"
                        // The same placeholder drawable is shown while the image loads and if the
                        // load fails, so a missing badge never leaves an empty 52dp square.
                        Image(
                            painter = rememberAsyncImagePainter(
                                model = imageUrl,
                                placeholder = painterResource(R.drawable.placeholder_badge),
                                error = painterResource(R.drawable.placeholder_badge),
                                contentScale = ContentScale.Crop
                            ),
                            contentDescription = "profile_photo_action",
                            modifier = Modifier
                                .size(52.dp)
                                .aspectRatio(1f),
                        )
                        Text(
                            text = stringResource(rank.rankResId),
                            modifier = Modifier.padding(start = contentSpacing()),
                            textAlign = TextAlign.Start,
                            style = virtuagymTypography.body1
                        )
                    }
                    // The fixed 52dp height matches the badge size, so the vertically centred
                    // range text lines up with the badge beside it.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(52.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The when is used as an expression, so it has to cover every ProfileStat
                        // subtype. A new subtype needs a branch here that names its matching range
                        // on ProfileStatRank.
                        val range: IntProgression = when (profileStat) {
                            is ProfileStat.Calories -> rank.burntCaloriesRange

                            is ProfileStat.Distance -> rank.kmTravelledRange

                            is ProfileStat.Duration -> rank.minutesExercisedRange
                        }
                        // Grouping follows the device's default locale: in US English, 5000
                        // formats as "5,000", while other locales may use a different separator.
                        val numberFormat = NumberFormat.getInstance()
                        // For example, a range of 1000..4999 renders as "1,000 - 4,999", and
                        // 5000..Int.MAX_VALUE renders as "5,000+". Because range.last is used, a
                        // progression with a step shows its last reachable value, not necessarily
                        // the declared end.
                        Text(
                            // A range ending at Int.MAX_VALUE has no upper bound.
                            text = if (range.last == Int.MAX_VALUE) {
                                "${numberFormat.format(range.first)}+"
                            } else {
                                "${numberFormat.format(range.first)} - ${numberFormat.format(range.last)}"
                            },
                            color = colorResource(R.color.colorPrimary),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.End,
                            style = virtuagymTypography.body1,
                        )
                    }
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun UserProfileStatDetailBottomSheetContentPreview() {
    // Calories is used in the preview so that the when above takes the burntCaloriesRange branch.
    val profileStat: ProfileStat = ProfileStat.Calories(5000)
    // skipPartiallyExpanded = false lets the sheet rest in its partially expanded state as well as
    // fully expanded.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
    )
    UserProfileStatDetailBottomSheetContent(
        Modifier,
        profileStat,
        staticUrl = "https://example.com",
        bottomSheetState,
        onDismissRequest = {},
    )
}
