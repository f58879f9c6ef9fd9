/*
 * Lists the activity categories, each with a string id for lookup, a display-name string resource
 * and an order value running 0 through 13 in declaration order. fromId maps an id back to its
 * category and never returns null.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import androidx.annotation.StringRes
import velrato.android.activity_core.R

/**
 * Represents the category of an activity (i.e. a group of similar activities).
 */
enum class ActivityCategory(val id: String, @StringRes val nameResId: Int, val order: Int) {
    CORE("core", R.string.activity_category_core, 0),
    MIND_BODY("mind_body", R.string.activity_category_mind_body, 1),
    YOGA("yoga", R.string.activity_category_yoga, 2),
    /**
     * The id here is "cardio_new", so looking up "cardio" does not match this entry and yields
     * OTHER.
     */
    CARDIO("cardio_new", R.string.activity_category_cardio, 3),
    STRENGTH("strength", R.string.activity_category_strength, 4),
    HIIT("hiit", R.string.activity_category_hiit, 5),
    TARGET_ZONE("target_zone", R.string.activity_category_target_zone, 6),
    CYCLING("cycling", R.string.activity_category_cycling, 7),
    MARTIAL_ARTS("martial_arts", R.string.activity_category_martial_arts, 8),
    DANCE("dance", R.string.activity_category_dance, 9),
    /**
     * The id is "stretch", not "stretching".
     */
    STRETCHING("stretch", R.string.activity_category_stretching, 10),
    MOBILITY("mobility", R.string.activity_category_mobility, 11),
    ADL("adl", R.string.activity_category_adl, 12),
    OTHER("other", R.string.activity_category_other, 13);

    companion object {

        /**
         * Matching is exact and case-sensitive, so "Yoga" yields OTHER. Null also yields OTHER,
         * because no entry has a null id.
         */
        fun fromId(id: String?): ActivityCategory {
            values().forEach {
                if (it.id == id) {
                    return it
                }
            }

            // Unknown ids fall back to OTHER
            return OTHER
        }
    }
}
