package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model

import android.net.Uri
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.vimeo.VimeoApiRepository.VimeoMetaData
import velrato.android.common.domain.model.comment.Comment
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem

/**
 * What the post detail screen shows: the post (as handed in, [streamItem], or as loaded,
 * [detailUpdateResult]), its comments and likers, the comment being written with its [images],
 * and which dialog or bottom sheet is open.
 */
data class PostDetailState(
    val remoteId: Int,
    val type: StreamItem.Type,
    val streamItem: StreamItem? = null,
    val detailUpdateResult: ApiResult<SocialUpdate> = ApiResult.Loading,
    val isOwner: Boolean = false,
    val commentsResult: ApiResult<List<Comment>> = ApiResult.Loading,
    val likersResult: ApiResult<List<UserCompact>> = ApiResult.Loading,
    val submitMessageResult: ApiResult<Any>? = null,
    val images: List<Uri> = emptyList(),
    val imageLoadInProgress: Boolean = false,
    val bottomSheetVisible: Boolean = false,
    val bottomSheetType: PostDetailViewModel.BottomSheetType = PostDetailViewModel.BottomSheetType.NONE,
    val dialogType: PostDetailViewModel.DialogType = PostDetailViewModel.DialogType.NONE,
    val emailNotVerifiedDialogText: String? = null,
    val errorText: String? = null,
    val vimeoDetails: VimeoMetaData? = null,
    val showQuickEmojiBar: Boolean = false,
) {
    val streamItemType: StreamItem.Type get() = type

    val imageUris: List<Uri> get() = images

    val messageSendState: ApiResult<Any>? get() = submitMessageResult

    val email: String? get() = emailNotVerifiedDialogText
}
