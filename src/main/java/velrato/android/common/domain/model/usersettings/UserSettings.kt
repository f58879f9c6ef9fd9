/*
 * Stores a user's settings as a map from a fixed set of options to integer values, where flags are
 * 1 or 0, and reads single options back by key. The enum's technical names are what the options
 * print as.
 */
package velrato.android.common.domain.model.usersettings

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

class UserSettings (settings: LinkedHashMap<UserSettings.UserSettingsOption, Int>) : SyncableObject() {
    /**
     * The property is the very map passed to the constructor, not a copy, so the constructor's
     * LinkedHashMap order is kept and any later change through either reference is seen by both.
     */
    val settings: MutableMap<UserSettingsOption, Int> = settings

    /**
     * Yields null when the option was never put into the map, so callers must handle a missing
     * entry separately from a stored 0.
     */
    fun getSetting(option: UserSettingsOption): Int? = settings[option]

    enum class UserSettingsOption constructor(private val technicalName: String) {
        ADD_NUTRITION_EXERCISE_CALORIES("add_nutrition_exercise_calories"),
        PUSH_SOCIAL_PROFILE_REACTION("push_social_profile_reaction"),
        PUSH_SOCIAL_NEW_FOLLOWER("push_social_new_follower"),
        PUSH_SOCIAL_PRIVATE_MESSAGE("push_social_private_message"),
        PUSH_SOCIAL_ACHIEVEMENT("push_social_achievement"),
        PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT("push_social_comment_after_group_comment"),
        PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT("push_social_comment_after_blog_comment"),
        PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG("push_social_comment_after_group_msg"),
        PUSH_SOCIAL_COMMENT_AFTER_BLOG("push_social_comment_after_blog"),
        PUSH_SOCIAL_NEW_GROUP_MSG("push_social_new_group_msg"),
        PUSH_SOCIAL_LIKES("push_social_likes"),
        PUSH_SCHEDULE_EVENT_BOOKING("push_schedule_event_booking"),
        AVATAR_TYPE("avatar_type");

        /**
         * Prints the technical name instead of the constant name, e.g. PUSH_SOCIAL_LIKES becomes
         * "push_social_likes".
         */
        override fun toString(): String = technicalName
    }
}
