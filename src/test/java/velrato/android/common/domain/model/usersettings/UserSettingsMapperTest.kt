/*
 * Checks that UserSettingsMapper.fromJsonModel turns JSON flags into 0/1 integer settings: only
 * true gives 1, while false, null and an unset avatar type all read 0.
 */
package velrato.android.common.domain.model.usersettings

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption

class UserSettingsMapperTest {

    @Test
    fun onlyTrueFlagsBecomeOneAndAMissingAvatarTypeBecomesZero() {
        val settings = UserSettingsMapper.fromJsonModel(UserSettingsJsonModel().apply {
            add_nutrition_exercise_calories = true
            push_social_likes = false
            push_social_new_follower = null
        })

        assertEquals(1, settings.getSetting(UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES))
        assertEquals(0, settings.getSetting(UserSettingsOption.PUSH_SOCIAL_LIKES))
        assertEquals(0, settings.getSetting(UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER))
        assertEquals(0, settings.getSetting(UserSettingsOption.AVATAR_TYPE))
        // Comparing lists rather than sets also fixes the key order to the declaration order of
        // UserSettingsOption, and it requires every option to be present even when the JSON left
        // it unset.
        assertEquals(UserSettingsOption.entries.toList(), settings.settings.keys.toList())
    }
}
