/*
 * Holds and updates the state of a post detail screen: it loads a post, its comments and likers,
 * handles likes, comment submission with image uploads, deletion and the visibility of dialogs and
 * bottom sheets. Every change goes through setState on the PostDetailState flow held by
 * BaseViewModel, and methods read state.value, so loadPost must run first: it stores the
 * streamItem that the comment, liker, submit and delete calls rely on. Counts and liked flags are
 * written into that SocialUpdate object in place, and then the state is copied so the change is
 * emitted. Failed requests go through handleError, which fills errorText or opens a dialog.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.comment.CommentRepository
import velrato.android.common.domain.api.comment.requestbody.CommentLikeRequestBody
import velrato.android.common.domain.api.comment.requestbody.CommentRequestBody
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.common.domain.api.vimeo.VimeoApiRepository
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.extensions.loadBitmap
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.compose.components.BottomSheetOptions
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The initial state is wrapped in a MutableStateFlow for BaseViewModel. The activity reference
 * supplies string resources, bitmap loading and toasts, and is finished after a post is deleted.
 */
class PostDetailViewModel(
    state: PostDetailState,
    private val socialUpdateRepository: SocialUpdateApiRepository,
    private val commentRepository: CommentRepository,
    private val userCompactRepository: UserCompactApiRepository,
    val reportPresenter: ReportPresenter,
    private val messageRepository: MessageApiRepository,
    private val likersInteractor: StreamItemLikersInteractor,
    val externalActionHandler: ExternalActionHandler,
    private val imageRepository: ImageApiRepository,
    val activity: PostDetailActivity,
    val navigator: Navigator,
    val userDetails: UserDetails,
    private val apiClient: BaseApiClient,
    val networkDetector: NetworkDetector
) : BaseViewModel<PostDetailState>(MutableStateFlow(state)) {

    companion object {
        /**
         * Used as the count when a comments or likers request did not succeed.
         */
        private const val EMPTY_INT = 0
    }

    /**
     * Read once from the app preferences on first access, and false when the key is absent.
     */
    val areEmojisSupported by lazy { VelratoAppBase.prefs.getBoolean("enable_emoji_in_community", false) }

    /**
     * Falls back to 1 when the key is absent. addImage rejects images beyond this count.
     */
    val maxAmountOfPictures: Int by lazy {
        VelratoAppBase.prefs.getInt("max_images_in_comment", 1)
    }

    suspend fun loadPost(
        streamItem: StreamItem?,
        itemRemoteId: Int,
        type: StreamItem.Type
    ) {
        // Set before any request so the screen can show progress while the post is loading.
        setState { copy(detailUpdateResult = ApiResult.Loading) }

        // hasMessage reads the stream item already in state, not the streamItem argument. A passed
        // item is used as is only when the state item has no positive messageId. Otherwise the
        // post is fetched again, for example to get the full message text.
        val result = if (streamItem != null && !hasMessage()) {
            // When there is already a stream item to show, use it
            ApiResult.Success(streamItem.socialUpdate)
        } else {
            // Otherwise get the social update using a remote id
            getSocialUpdateFromRemote(itemRemoteId, type)
        }

        // Stays false when the result is Loading or Error.
        var isOwner = false
        // A blank Vimeo id on the result falls back to the argument's id. loadVimeoMetadata
        // suspends here, so vimeoDetails is stored before the final state update below.
        if (result is ApiResult.Success) {
            // Check if there is a Vimeo Id in the post
            val vimeoVideoId = result.data.vimeoVideoId.ifBlank { null }
                ?: streamItem?.socialUpdate?.vimeoVideoId

            // Get the metadata from the Vimeo Id
            vimeoVideoId?.let { videoId ->
                loadVimeoMetadata(videoId)
            }

            // Check if the user is the owner of this post
            isOwner = result.data.userId == userDetails.userId
        }

        // A post opened without a stream item (from a link) is shown, commented on and reported as the loaded one.
        setState { copy(detailUpdateResult = result, isOwner = isOwner, streamItem = streamItem ?: (result as? ApiResult.Success)?.data?.let(::StreamItem)) }
    }

    suspend fun loadComments() {
        // The stream item's id wins, and the plain remoteId from state is used only when no item
        // is loaded.
        val remoteId = state.value.streamItem?.socialUpdate?.remoteId ?: state.value.remoteId
        val type = state.value.type

        val commentsResult = when (type) {
            StreamItem.Type.MESSAGE -> commentRepository.getCommentsFromMessage(
                remoteId,
                200
            )

            StreamItem.Type.SOCIAL_UPDATE -> commentRepository.getCommentsFromSocialUpdate(
                remoteId,
                200
            )
        }
        // Loading and Error both give 0, so a failed fetch also resets the shown comment count to
        // 0.
        val nrComments = when (commentsResult) {
            is ApiResult.Success -> commentsResult.data.size
            else -> EMPTY_INT
        }

        // Mutates the shared SocialUpdate in place. The copy below passes the state's own
        // streamItem, so the mutated object is emitted together with the new result.
        state.value.streamItem?.socialUpdate?.setNumberOfComments(nrComments)
        setState {
            copy(
                streamItem = streamItem,
                commentsResult = commentsResult
            )
        }
    }

    suspend fun loadLikers() {
        val remoteId = state.value.streamItem?.socialUpdate?.remoteId ?: state.value.remoteId
        val type = state.value.type
        // A post derived from a message uses the message likers endpoint even when the screen type
        // is SOCIAL_UPDATE.
        val shouldLoadMessageLikers =
            state.value.streamItem?.socialUpdate?.isDerivedFromMessage == true ||
                type == StreamItem.Type.MESSAGE

        val likersResult = if (!shouldLoadMessageLikers) {
            userCompactRepository.getUpdateLikers(remoteId)
        } else {
            userCompactRepository.getMessageLikers(remoteId)
        }

        // On success the like count becomes the number of likers, and userLiked is true only if
        // the current user's id is among them. Any other result resets both to 0 and false.
        state.value.streamItem?.socialUpdate?.run {
            when (likersResult) {
                is ApiResult.Success -> {
                    nrLikes = likersResult.data.size
                    val currentUserId = userDetails.getCurrentUserId()
                    userLiked = likersResult.data.any { it.id == currentUserId }
                }

                else -> {
                    nrLikes = EMPTY_INT
                    userLiked = false
                }
            }
        }

        setState {
            copy(
                streamItem = streamItem,
                likersResult = likersResult
            )
        }
    }

    /**
     * newState maps to 1 to like and 0 to unlike. The endpoint is chosen by isDerivedFromMessage,
     * not by the screen type.
     */
    suspend fun togglePostLiked(socialUpdate: SocialUpdate, remoteId: Int, newState: Boolean) {
        val result = if (!socialUpdate.isDerivedFromMessage) {
            socialUpdateRepository.likeSocialUpdate(remoteId, if (newState) 1 else 0)
        } else {
            socialUpdateRepository.likeMessage(remoteId, if (newState) 1 else 0)
        }

        if (result is ApiResult.Error) {
            // Revert the user liked state and number of likes
            socialUpdate.apply {
                userLiked = false
                nrLikes = nrLikes - 1
            }

            handleError(result)
        }

        // Runs whatever the outcome, so nrLikes and userLiked end up replaced by the server's
        // likers list, or by 0 and false if that fetch fails.
        loadLikers()
    }

    /**
     * Same 1/0 mapping as for posts. The comment list is reloaded in every case, so the shown like
     * state comes from the server.
     */
    suspend fun toggleCommentLiked(remoteId: Long, newState: Boolean) {
        val body = CommentLikeRequestBody(if (newState) 1 else 0)

        val result = commentRepository.likeComment(remoteId, body)
        if (result is ApiResult.Error) {
            handleError(result)
        }

        loadComments()
    }

    suspend fun submitMessage(
        text: String
    ) {
        // Loading is set before any upload so the submit control can show progress.
        setState { copy(submitMessageResult = ApiResult.Loading) }

        val result = when (state.value.type) {
            StreamItem.Type.MESSAGE -> {
                // Stays null when no images were picked, so the request body then carries no
                // picture list.
                var pictures: List<String>? = null
                if (state.value.images.isNotEmpty()) {
                    // Images are converted to bitmaps and uploaded one at a time off the main
                    // thread. A failed upload is skipped, so the comment may carry fewer filenames
                    // than picked images.
                    pictures = withContext(Dispatchers.IO) {
                        // Reset to false by the final state update, whatever the result.
                        setState { copy(imageLoadInProgress = true) }

                        val filenames = mutableListOf<String>()
                        state.value.images.forEach { uri ->
                            val bitmap = uri.loadBitmap(activity)
                            val uploadResult = imageRepository.uploadImage(bitmap)
                            if (uploadResult is ApiResult.Success) {
                                filenames.add(uploadResult.data.result.filename)
                            }
                        }
                        filenames
                    }
                }

                // Requires a loaded stream item. loadPost must have completed, or the !! throws.
                commentRepository.sendMessageComment(
                    state.value.streamItem!!.socialUpdate.remoteId,
                    CommentRequestBody(text, pictures)
                )
            }

            // Sends only the text. Images held in state are not uploaded for this type.
            StreamItem.Type.SOCIAL_UPDATE -> commentRepository.sendSocialUpdateComment(
                state.value.streamItem!!.socialUpdate.remoteId.toLong(),
                CommentRequestBody(text)
            )
        }

        // The picked images remain in state after sending.
        setState {
            copy(
                submitMessageResult = result,
                imageLoadInProgress = false
            )
        }

        // The post was successful, refresh the comments
        if (result is ApiResult.Success) {
            // Neither branch runs for Loading, which leaves only the stored result.
            loadComments()
        } else if (result is ApiResult.Error) {
            handleError(result)
        }
    }

    fun hideBottomSheet() {
        // The type is reset together with visibility, so no stale sheet content remains.
        setState { copy(bottomSheetVisible = false, bottomSheetType = BottomSheetType.NONE) }
    }

    fun showBottomSheet(bottomSheetType: BottomSheetType) {
        setState { copy(bottomSheetVisible = true, bottomSheetType = bottomSheetType) }
    }

    /**
     * Only one dialog can be open, and NONE means none is shown.
     */
    fun showDialog(dialogType: DialogType) {
        setState { copy(dialogType = dialogType) }
    }

    fun hideDialog() {
        setState { copy(dialogType = DialogType.NONE) }
    }

    /**
     * The sent dialog appears only when the HTTP call succeeds, a body is present and its
     * statuscode is 200. Any other outcome shows the failed dialog. Exceptions thrown by post are
     * not caught here.
     */
    suspend fun sendVerificationEmail() {
        val userId = userDetails.getCurrentUserIdLong()
        val response = apiClient.sendVerificationEmailApiClient.post(userId)
        val responseBody = response.body()

        if (response.isSuccessful && responseBody != null) {
            when {
                responseBody.statuscode == 200 -> showDialog(DialogType.EMAIL_VERIFICATION_SENT)
                else -> showDialog(DialogType.EMAIL_VERIFICATION_FAILED)
            }
        } else {
            showDialog(DialogType.EMAIL_VERIFICATION_FAILED)
        }
    }

    private fun handleError(e: ApiResult.Error) {
        // Only VirtuagymApiException is handled, and other exception types are dropped without
        // feedback. Code 430 with a message stores that text and opens EMAIL_NOT_VERIFIED, while
        // 430 without a message does nothing. Any other code shows the message as errorText.
        when (val exception = e.exception) {
            is V0ApiRepository.VirtuagymApiException -> {
                when (exception.errorCode) {
                    430 -> {
                        if (exception.message != null) {
                            setState { copy(emailNotVerifiedDialogText = exception.message) }
                            showDialog(DialogType.EMAIL_NOT_VERIFIED)
                        }
                    }

                    else -> showError(exception.message)
                }
            }
        }
    }

    /**
     * Also used for non-error notices, such as the comment-deleted message.
     */
    fun showError(error: String?) {
        setState { copy(errorText = error) }
    }

    fun hasMessage(): Boolean {
        // A missing stream item or messageId counts as 0, so the result is false.
        return (state.value.streamItem?.socialUpdate?.messageId ?: 0) > 0
    }

    private suspend fun getSocialUpdateFromRemote(
        remoteId: Int,
        type: StreamItem.Type
    ): ApiResult<SocialUpdate> {
        // First branch: a message opened without a stream item. The first element of the response
        // is converted with toSocialUpdate(true), so the list must not be empty.
        return if (
            type == StreamItem.Type.MESSAGE &&
            state.value.streamItem == null
        ) {
            when (val result = messageRepository.getMessage(remoteId)) {
                is ApiResult.Success -> {
                    val data = result.data.first()
                    ApiResult.Success(data.toSocialUpdate(true))
                }

                is ApiResult.Loading -> ApiResult.Loading
                is ApiResult.Error -> ApiResult.Error(result.exception)
            }
        } else if (
            type == StreamItem.Type.MESSAGE ||
            (type == StreamItem.Type.SOCIAL_UPDATE && hasMessage())
        ) {
            when (val result = messageRepository.getFullMessageString(remoteId)) {
                is ApiResult.Success -> {
                    val socialUpdate = state.value.streamItem!!.socialUpdate
                    val message = result.data.body()?.result?.firstOrNull()?.message
                    // The full text replaces detailText only when detailText was already
                    // non-empty, while message is always replaced. With no message in the
                    // response, the unchanged item is returned as a success.
                    if (message != null) {
                        socialUpdate.apply {
                            if (!detailText.isNullOrEmpty()) {
                                detailText = message
                            }
                            this.message = message
                        }
                    }

                    ApiResult.Success(socialUpdate)
                }

                is ApiResult.Loading -> ApiResult.Loading
                is ApiResult.Error -> ApiResult.Error(result.exception)
            }
        } else {
            // Otherwise the post is fetched as a plain social update by id.
            socialUpdateRepository.getSocialUpdate(remoteId.toLong())
        }
    }

    /**
     * Deletion goes through the message endpoint with the post's remoteId for both types. On
     * success the deleted item is put into the activity's intent as a RESULT_OK result before the
     * screen finishes. On failure a generic load error is shown.
     */
    suspend fun deletePost() {
        val socialUpdate = state.value.streamItem!!.socialUpdate
        val remoteId = socialUpdate.remoteId
        val result = messageRepository.deleteMessage(remoteId.toLong())
        if (result is ApiResult.Success) {
            Toast.makeText(activity, activity.getString(R.string.stream_post_deleted_message), Toast.LENGTH_LONG).show()
            activity.intent.putExtra("extra_deleted_stream_item", state.value.streamItem)
            activity.setResult(Activity.RESULT_OK, activity.intent)
            activity.finish()
        } else {
            showError(activity.getString(R.string.err_data_load))
        }
    }

    /**
     * Comments are deleted through the same message endpoint, using the comment's id.
     */
    suspend fun deleteComment(commentRemoteId: Long) {
        val result = messageRepository.deleteMessage(commentRemoteId)
        if (result is ApiResult.Success) {
            val streamItem = state.value.streamItem!!
            val socialUpdate = streamItem.socialUpdate
            socialUpdate.apply {
                // The comment count is decremented locally first. The comment list is reloaded
                // below.
                this.nrComments = this.nrComments - 1
            }
            // Reuses the errorText channel to show the success notice.
            showError(activity.getString(R.string.stream_comment_deleted_message))
            // Re-emits the same mutated item so the decremented count shows before loadComments
            // replaces it with the list size.
            setState { copy(streamItem = streamItem) }
            loadComments()
        } else {
            showError(activity.getString(R.string.err_data_load))
        }
    }

    suspend fun loadVimeoMetadata(videoId: String) {
        // The returned details are stored as they come, without checking them.
        val vimeoDetails = VimeoApiRepository.getVimeoDetails(videoId)
        setState { copy(vimeoDetails = vimeoDetails) }
    }

    /**
     * A null image is ignored. The new image is added only while the count is below the limit. For
     * example, with the default limit of 1 and one image already picked, the second is rejected
     * with an error that has the limit formatted into it.
     */
    fun addImage(image: Uri?) {
        image ?: return
        val images = state.value.images.toMutableList()
        val imagesSize = state.value.images.size

        if (imagesSize < maxAmountOfPictures) {
            images.add(image)
            setState { copy(images = images) }
        } else {
            showError(
                activity.resources.getString(
                    R.string.stream_post_limit_images_reached_message,
                    maxAmountOfPictures
                )
            )
        }
    }

    /**
     * Options of the post bottom sheet, each with a name, an icon and a warning flag read through
     * BottomSheetOptions. Both entries are flagged as warnings.
     */
    enum class PostDetailBottomSheetOptions(
        @StringRes private val optionNameResId: Int,
        @DrawableRes private val optionImageResId: Int,
        private val isWarning: Boolean
    ) : BottomSheetOptions {
        REPORT(
            R.string.report,
            R.drawable.ic_flag_24dp,
            true
        ),
        DELETE(
            R.string.post_detail_delete,
            R.drawable.ic_delete_no_square_24dp,
            true
        );

        override fun optionNameResId(): Int = optionNameResId
        override fun optionImageResId(): Int = optionImageResId
        override fun isWarning(): Boolean = isWarning
    }

    /**
     * The dialog stored in state, where NONE means no dialog is open.
     */
    enum class DialogType {
        NONE,
        CAMERA_PERMISSION_DENIED,
        EMAIL_NOT_VERIFIED,
        EMAIL_VERIFICATION_SENT,
        EMAIL_VERIFICATION_FAILED
    }

    /**
     * NONE is set together with bottomSheetVisible false by hideBottomSheet.
     */
    enum class BottomSheetType {
        NONE,
        POST_OPTIONS,
        ADD_PHOTO_OPTIONS
    }
}
