/*
 * Turns a user-settings JSON model into UserSettings by writing one map entry per option through a
 * builder. Each nullable boolean flag becomes 1 or 0, and the avatar type is copied as an integer.
 * The interface method casts its argument and delegates to the static companion function, which
 * Java code can also call directly. The list variant builds nothing and returns an empty list.
 */
package velrato.android.common.domain.model.usersettings

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel
import velrato.android.common.domain.api.usersettings.requestbody.UserSettingsRequestBody
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption.*
import javax.inject.Inject

class UserSettingsMapper @Inject constructor()
    : Mapper.JsonModelMapper<JsonModel, UserSettings>, Mapper.JsonRequestBodyMapper<UserSettingsRequestBody, UserSettings> {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The cast throws ClassCastException when given any JsonModel that is not a
     * UserSettingsJsonModel.
     */
    override fun fromJsonModel(model: JsonModel): UserSettings =
            Companion.fromJsonModel(model as UserSettingsJsonModel)

    /**
     * The input list is ignored, so the result is empty even for a non-empty input.
     */
    override fun fromJsonModels(jsonModels: List<JsonModel>): List<UserSettings> =
            emptyList()

    companion object {
        // JvmStatic exposes this as a static method on UserSettingsMapper for Java callers, which
        // need no injected instance.
        @JvmStatic
        fun fromJsonModel(jsonModel: UserSettingsJsonModel): UserSettings {
            val builder = UserSettingsBuilder()

            // Comparing with true folds both false and null into 0, so only an explicit true gives
            // 1: true gives 1, while false or null gives 0.
            builder.put(ADD_NUTRITION_EXERCISE_CALORIES,
                    if (jsonModel.add_nutrition_exercise_calories == true) 1 else 0)
            builder.put(PUSH_SOCIAL_PROFILE_REACTION,
                    if (jsonModel.push_social_profile_reaction == true) 1 else 0)
            builder.put(PUSH_SOCIAL_NEW_FOLLOWER, if (jsonModel.push_social_new_follower == true) 1 else 0)
            builder.put(PUSH_SOCIAL_PRIVATE_MESSAGE,
                    if (jsonModel.push_social_private_message == true) 1 else 0)
            builder.put(PUSH_SOCIAL_ACHIEVEMENT, if (jsonModel.push_social_achievement == true) 1 else 0)
            builder.put(PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT,
                    if (jsonModel.push_social_comment_after_group_comment == true) 1 else 0)
            builder.put(PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT,
                    if (jsonModel.push_social_comment_after_blog_comment == true) 1 else 0)
            builder.put(PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG,
                    if (jsonModel.push_social_comment_after_group_msg == true) 1 else 0)
            builder.put(PUSH_SOCIAL_COMMENT_AFTER_BLOG,
                    if (jsonModel.push_social_comment_after_blog == true) 1 else 0)
            builder.put(PUSH_SOCIAL_NEW_GROUP_MSG,
                    if (jsonModel.push_social_new_group_msg == true) 1 else 0)
            builder.put(PUSH_SOCIAL_LIKES, if (jsonModel.push_social_likes == true) 1 else 0)
            builder.put(PUSH_SCHEDULE_EVENT_BOOKING,
                    if (jsonModel.push_schedule_event_booking == true) 1 else 0)
            // An absent avatar type is stored as 0, and any other value is kept as is.
            builder.put(AVATAR_TYPE, jsonModel.avatar_type ?: 0)

            // The builder's collected map becomes the settings map of the new object.
            return UserSettings(builder.settings)
        }
    }
}
