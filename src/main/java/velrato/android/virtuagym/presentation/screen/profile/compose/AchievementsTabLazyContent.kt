/*
 * Fills a lazy list for the achievements tab from one UserProfileState. It first adds a loading or
 * stats item depending on the profile result. Then, when achievements are shown, it adds a header
 * and a three-column grid of achievement cards. The state, nowMillis, image loader, view model and
 * formatter are fixed at construction and shared by every item, so a changed state needs a new
 * instance.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

internal class AchievementsTabLazyContent(
    private val state: UserProfileState,
    private val nowMillis: Long,
    private val imageLoader: ImageLoader,
    private val viewModel: UserProfileViewModel,
    private val dateFormatter: DateFormatter
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Only Loading and Success add an item here; any other result adds nothing, so the list
        // may begin with the achievements header or be empty.
        when (val profileResult = state.profileResult) {
            is ApiResult.Loading -> scope.item { AchievementsTabLoadingItem(nowMillis) }
            is ApiResult.Success -> {
                val data = profileResult.data
                // A null total counts as 0, and each total is converted with toInt before it is
                // wrapped in its ProfileStat.
                val calories = ProfileStat.Calories((data.totalCalories ?: 0).toInt())
                val distance = ProfileStat.Distance((data.totalDistance ?: 0).toInt())
                val duration = ProfileStat.Duration((data.totalDuration ?: 0).toInt())
                scope.item {
                    AchievementsTabStatsItem(
                        calories = calories,
                        imageLoader = imageLoader,
                        distance = distance,
                        duration = duration,
                        viewModel = viewModel
                    )
                }
            }
            else -> {}
        }

        if (state.showAchievements) {
            scope.item { AchievementsTabHeaderItem() }

            // For example, 7 achievements give (7 + 2) / 3 = 3 rows, and 0 achievements give 0
            // rows, so only the header appears.
            val rowCount = (state.achievements.size + 2) / 3 // equivalent to ceil
            scope.items(rowCount) { rowIndex ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    (0 until 3).forEach { columnIndex ->
                        val elementIndex = (3 * rowIndex + columnIndex)
                        // Cells past the end of the list get a Spacer with the same weight. With 7
                        // achievements, row 2 holds index 6 plus spacers for 7 and 8, so its card
                        // keeps the width of the cards in full rows.
                        if (elementIndex < state.achievements.size) {
                            achievementCard(
                                modifier = Modifier.weight(1f),
                                achievement = state.achievements[elementIndex],
                                imageLoader = imageLoader,
                                viewModel = viewModel,
                                nowMillis = nowMillis,
                                dateFormatter = dateFormatter
                            )
                        } else {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
