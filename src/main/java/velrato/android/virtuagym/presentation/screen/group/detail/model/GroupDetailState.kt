/*
 * Immutable state for the group detail screen. It holds the group and its header and members, the
 * paged social-update feed with its pinned updates, the loading flags, and the ApiResult of the
 * detail, feed and participation requests. The companion's initialState is the starting value. The
 * nested enums choose which dialog or bottom sheet to show and why the feed is empty, list the
 * join and leave codes, and describe the bottom-sheet options.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.message.Message
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.compose.components.BottomSheetOptions
import velrato.android.virtuagym.R

data class GroupDetailState(
    val groupId: Int,
    val bottomSheetType: BottomSheetType,
    val isBottomSheetVisible: Boolean,
    val dialogType: DialogType,
    val groupMembers: List<UserCompact>,
    val groupHeader: GroupHeaderItem?,
    val group: Group?,
    val feedPage: Int,
    val socialUpdates: List<SocialUpdate>,
    val noContentReason: NoContentReason,
    val socialUpdatesApiResult : ApiResult<List<Message>>?,
    val groupDetailsApiResult : ApiResult<Group>?,
    val changeGroupParticipationApiResult: ApiResult<Unit>?,
    val pinnedSocialUpdates: List<SocialUpdate>,
    val isLoadingNextPage: Boolean,
    val isLoadingGroupDetailsFromDatabase: Boolean,
    val confirmationMessage: String?,
    val errorMessage: String
) {
    companion object {
        /**
         * Starts at groupId 0 and feedPage 1, with empty lists, a null group and header, all three
         * ApiResult fields null, nothing visible and no loading flag set; errorMessage is
         * non-null, unlike confirmationMessage.
         */
        val initialState = GroupDetailState(
            groupId = 0,
            bottomSheetType = BottomSheetType.NONE,
            isBottomSheetVisible = false,
            dialogType = DialogType.NONE,
            groupMembers = listOf(),
            groupHeader = null,
            feedPage = 1,
            socialUpdates = listOf(),
            noContentReason = NoContentReason.NONE,
            group = null,
            socialUpdatesApiResult = null,
            groupDetailsApiResult = null,
            changeGroupParticipationApiResult = null,
            pinnedSocialUpdates = listOf(),
            isLoadingNextPage = false,
            isLoadingGroupDetailsFromDatabase = false,
            confirmationMessage = null,
            errorMessage = ""
        )
    }

    /**
     * NONE shows no dialog; the other values cover lost connectivity and the email-verification
     * flow of unverified, verification sent and sending failed.
     */
    enum class DialogType {
        NONE,
        NO_INTERNET,
        EMAIL_NOT_VERIFIED,
        EMAIL_VERIFICATION_SENT,
        EMAIL_VERIFICATION_FAILED
    }

    /**
     * Visibility is tracked separately by isBottomSheetVisible, so GROUP_OPTIONS can stay set
     * while the sheet is hidden.
     */
    enum class BottomSheetType {
        NONE,
        GROUP_OPTIONS
    }

    /**
     * type is the numeric participation code: JOIN maps to 1 and LEAVE to 0.
     */
    enum class GroupParticipation(val type: Int) {
        JOIN(1),
        LEAVE(0)
    }

    /**
     * Each reason pairs a string and a drawable for the empty-feed placeholder; NONE has null for
     * both, so any renderer must allow for missing resources.
     */
    enum class NoContentReason(@StringRes val textResId: Int?, @DrawableRes val imageResId: Int?) {
        NONE(null, null),
        NO_INTERNET(R.string.no_connection, R.drawable.ic_no_connection),
        PRIVATE_GROUP(R.string.group_detail_private_group, R.drawable.ic_action_locked),
        EMPTY_DATA(R.string.group_detail_no_messages, R.drawable.ic_empty_group_stream_posts)
    }

    /**
     * Group bottom-sheet entries exposed through BottomSheetOptions; the single LEAVE entry is
     * flagged as a warning.
     */
    enum class GroupDetailBottomSheetOptions(
        private val optionNameResId: Int,
        private val optionImageResId: Int,
        private val isWarning: Boolean
    ): BottomSheetOptions {
        LEAVE(R.string.group_leave, R.drawable.ic_action_clear, true);

        override fun optionNameResId(): Int {
            return optionNameResId
        }

        override fun optionImageResId(): Int {
            return optionImageResId
        }

        override fun isWarning(): Boolean {
            return isWarning
        }
    }
}
