package velrato.android.virtuagym.presentation.screen.profile.model

import androidx.annotation.StringRes
import velrato.android.virtuagym.R

/**
 * One of the three totals on a profile's achievements tab. [type] names the stat in the badge
 * images' addresses (badge_<type>_<rank>.png); [value] is ranked by [ProfileStatRank].
 */
sealed class ProfileStat(val value: Int, @StringRes val resId: Int, val type: String) {
    class Calories(value: Int) : ProfileStat(value, R.string.profile_stat_calories, "calories")

    class Distance(value: Int) : ProfileStat(value, R.string.profile_stat_distance, "distance")

    class Duration(value: Int) : ProfileStat(value, R.string.profile_stat_duration, "duration")
}
