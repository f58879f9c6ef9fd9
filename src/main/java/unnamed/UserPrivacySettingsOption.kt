/*
 * Lists the privacy setting kinds shown in the UI. Each entry holds string resource ids for its
 * name and for two explanation variants, and getExplanationResId picks a variant with a
 * non-fitness flag.
 */
package unnamed

import androidx.annotation.StringRes

/**
 * Every type of user privacy settings known by this app's user interface.
 */
enum class UserPrivacySettingsOption(
    @StringRes val nameResId: Int,
    @StringRes private val explanationResId: Int,
    @StringRes private val explanationNonFitnessResId: Int?
) {
    /**
     * Here both explanation ids are equal, so the flag changes nothing; the same holds for the
     * profile-post and followers entries.
     */
    VISIBLE_NAME(
        nameResId = 2131953919,
        explanationResId = 2131953918,
        explanationNonFitnessResId = 2131953918
    ),
    FIT_PROFILE(
        nameResId = 2131953903,
        explanationResId = 2131953901,
        explanationNonFitnessResId = 2131953902
    ),
    PROFILE_POST_AND_FOLLOW(
        nameResId = 2131953911,
        explanationResId = 2131953910,
        explanationNonFitnessResId = 2131953910
    ),
    /**
     * A null non-fitness id marks an entry that has no non-fitness explanation; four entries are
     * set this way.
     */
    NUTRITION_UPDATES_AWARDS(
        nameResId = 2131953909,
        explanationResId = 2131953908,
        explanationNonFitnessResId = null
    ),
    PROGRESS_CHALLENGES(
        nameResId = 2131953913,
        explanationResId = 2131953912,
        explanationNonFitnessResId = null
    ),
    FOLLOWERS_AND_FOLLOWING(
        nameResId = 2131953905,
        explanationResId = 2131953904,
        explanationNonFitnessResId = 2131953904
    ),
    ACTIVITY_UPDATES(
        nameResId = 2131953900,
        explanationResId = 2131953899,
        explanationNonFitnessResId = null
    ),
    LEADERBOARD(
        nameResId = 2131953907,
        explanationResId = 2131953906,
        explanationNonFitnessResId = null
    );

    @StringRes
    fun getExplanationResId(isNonFitness: Boolean): Int {
        return if (isNonFitness) {
            // For an entry whose non-fitness id is null, such as LEADERBOARD, passing true throws
            // NullPointerException here.
            explanationNonFitnessResId!!
        } else {
            explanationResId
        }
    }
}
