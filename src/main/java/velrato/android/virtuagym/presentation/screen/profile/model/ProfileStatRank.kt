/*
 * Defines ranked tiers for three profile statistics, each tier pairing a display string resource
 * with inclusive ranges of burnt calories, kilometres travelled and minutes exercised. Entries are
 * declared from lowest to highest, so ordinal order matches rank order. For each statistic the
 * ranges meet end to end from 0 up to Int.MAX_VALUE with no gap or overlap, so any non-negative
 * value lies in exactly one tier.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import androidx.annotation.StringRes
import velrato.android.virtuagym.R

enum class ProfileStatRank(
    @StringRes val rankResId: Int,
    val burntCaloriesRange: IntRange,
    val kmTravelledRange: IntRange,
    val minutesExercisedRange: IntRange
) {
    /**
     * Every range starts at 0 here, so a negative value falls in no tier's range.
     */
    NO_RANKING(
        rankResId = R.string.no_ranking,
        burntCaloriesRange = 0..1999,
        kmTravelledRange = 0..4,
        minutesExercisedRange = 0..249
    ),
    WOOD(
        rankResId = R.string.wood,
        burntCaloriesRange = 2000..2999,
        kmTravelledRange = 5..14,
        minutesExercisedRange = 250..349
    ),
    STONE(
        rankResId = R.string.stone,
        burntCaloriesRange = 3000..4999,
        kmTravelledRange = 15..24,
        minutesExercisedRange = 350..449
    ),
    IRON(
        rankResId = R.string.iron,
        burntCaloriesRange = 5000..24999,
        kmTravelledRange = 25..49,
        minutesExercisedRange = 450..1499
    ),
    BRONZE(
        rankResId = R.string.bronze,
        burntCaloriesRange = 25000..49999,
        kmTravelledRange = 50..149,
        minutesExercisedRange = 1500..4999
    ),
    SILVER(
        rankResId = R.string.silver,
        burntCaloriesRange = 50000..74999,
        kmTravelledRange = 150..274,
        minutesExercisedRange = 5000..7499
    ),
    GOLD(
        rankResId = R.string.gold,
        burntCaloriesRange = 75000..99999,
        kmTravelledRange = 275..499,
        minutesExercisedRange = 7500..9999
    ),
    DIAMOND(
        rankResId = R.string.diamond,
        burntCaloriesRange = 100000..149999,
        kmTravelledRange = 500..999,
        minutesExercisedRange = 10000..19999
    ),
    /**
     * Upper bounds of Int.MAX_VALUE leave this top tier open-ended: for example, 150000 calories
     * or 1000 km both land here.
     */
    RUBY(
        rankResId = R.string.ruby,
        burntCaloriesRange = 150000..Int.MAX_VALUE,
        kmTravelledRange = 1000..Int.MAX_VALUE,
        minutesExercisedRange = 20000..Int.MAX_VALUE
    )
}
