/*
 * Holds one immutable snapshot of the compose-post screen: text, picked image URIs, the post
 * target, the open sheet or dialog, and permission and result flags. Changes are made by building
 * copies, and DEFAULT gives the starting values. The nested enums name the sheet, dialog and
 * audience choices.
 */
package velrato.android.virtuagym.presentation.screen.composepost.model

import android.net.Uri
import velrato.android.common.domain.api.ApiResult
import velrato.android.virtuagym.R

/**
 * bottomSheetType and isBottomSheetVisible are separate fields, so a sheet type can stay set while
 * the sheet is hidden.
 */
data class ComposePostState(
    val bottomSheetType: BottomSheetType,
    val isBottomSheetVisible: Boolean,
    val dialogType: DialogType,
    val text: String,
    val images: List<Uri>,
    val postOption: ComposePostOptions,
    val postRecipientName: String?,
    val postRecipientId: Int,
    val isStaffMemberOfSelectedGroup: Boolean,
    val canUserChangeTargetAudience: Boolean,
    val canUserPostImage: Boolean,
    val confirmationMessage: String?,
    val hasTargetAudienceChanged: Boolean,
    val apiResult: ApiResult<Any>?,
    val isFromCommunityTab: Boolean,
    val errorMessage: String
) {
    enum class DialogType {
        NONE,
        CAMERA_PERMISSION_DENIED,
        EMAIL_NOT_VERIFIED,
        EMAIL_VERIFICATION_SENT,
        EMAIL_VERIFICATION_FAILED
    }

    enum class BottomSheetType {
        NONE,
        ADD_PHOTO_OPTIONS,
        CHANGE_POST_OPTION,
    }

    companion object {
        /**
         * Starts with timeline posting, recipient id 0 with a null name, and every permission flag
         * false, so image posting and audience change stay off until set; errorMessage is empty
         * rather than null, unlike confirmationMessage.
         */
        val DEFAULT = ComposePostState(
            bottomSheetType = BottomSheetType.NONE,
            isBottomSheetVisible = false,
            dialogType = DialogType.NONE,
            text = "",
            images = emptyList(),
            postOption = ComposePostOptions.POST_ON_MY_TIMELINE,
            postRecipientName = null,
            postRecipientId = 0,
            isStaffMemberOfSelectedGroup = false,
            canUserChangeTargetAudience = false,
            canUserPostImage = false,
            confirmationMessage = null,
            hasTargetAudienceChanged = false,
            apiResult = null,
            isFromCommunityTab = false,
            errorMessage = ""
        )
    }

    /**
     * Each option pairs a string resource with a drawable resource for display, and declaration
     * order fixes ordinals and iteration order.
     */
    enum class ComposePostOptions(val textResId: Int, val imageResId: Int) {
        POST_ON_MY_TIMELINE(
            R.string.compose_post_option_post_on_timeline,
            R.drawable.ic_timeline
        ),
        POST_TO_MY_FRIEND(
            R.string.compose_post_option_post_to_my_friend,
            R.drawable.ic_join_now
        ),
        POST_IN_A_GROUP(R.string.compose_post_option_post_to_group, R.drawable.ic_friends),
    }
}
