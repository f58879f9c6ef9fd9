/*
 * Holds one social stream entry as a Serializable object: identity and content fields, mutable
 * like, comment, pin and video state, and one embedded comment kept as flat comment* fields. The
 * has* methods reduce optional fields to booleans, like and unlike change like state in place, and
 * the comment property rebuilds a Comment from the flat fields. StreamType maps integer ids to
 * stream kinds, falling back to UNKNOWN.
 */
package velrato.android.common.domain.model.socialupdate

import android.text.TextUtils
import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel
import velrato.android.common.domain.api.socialupdate.jsonmodel.ActivityPreview
import velrato.android.common.domain.model.comment.Comment
import java.io.Serializable
import java.util.ArrayList

class SocialUpdate(
    val localId: Int,
    val remoteId: Int,
    val streamType: StreamType,
    val isDerivedFromMessage: Boolean,
    val userAvatar: String,
    val userId: Int,
    val userDisplayname: String = "",
    var nrComments: Int,
    var nrLikes: Int,
    var userLiked: Boolean,
    val timestamp: Int,
    var message: String,
    val messageId: Int?,
    val order: Int,
    val isCommentingAllowed: Boolean,
    val image: String? = "",
    val images: List<ImageJsonModel>? = emptyList(),
    var youtubeVideoId: String = "",
    var vimeoVideoId: String = "",
    val detailTitle: String? = "",
    val detailSubtitle: String? = "",
    var detailText: String? = "",
    val detailImage: String? = "",
    val appLink: String? = "",
    val highlightedMsgText: String? = "",
    val highlightedMsgAppLink: String? = "",
    activityPreviews: List<ActivityPreview>? = ArrayList(),
    val commentText: String? = "",
    val commentUserId: Int = 0,
    val commentUserAvatar: String? = "",
    val commentUserDisplayname: String? = "",
    val commentTimestamp: Int = 0,
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
    val isPostedByEmployee: Boolean,

    var isPinned: Boolean = false,

    var media: List<MediaJsonModel>? = emptyList()

) : Serializable {

    /**
     * A null argument becomes an empty list, so this property is never null.
     */
    val activityPreviews = activityPreviews ?: emptyList()

    /**
     * Each read builds a new Comment from the comment* fields; the !! makes it throw if
     * commentText, commentUserAvatar or commentUserDisplayname is null.
     */
    val comment: Comment get() {
        return Comment().apply {
            text = commentText!!
            timestamp = commentTimestamp
            userAvatar = commentUserAvatar!!
            userDisplayname = commentUserDisplayname!!
            userId = commentUserId
        }
    }

    fun hasActivivityPreviews() = !activityPreviews.isEmpty()

    /**
     * commentUserId defaults to 0, so an update without comment data reports false.
     */
    fun hasComment() = commentUserId > 0

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so these checks treat the two
     * alike.
     */
    fun hasDetailImage() = !TextUtils.isEmpty(detailImage)

    fun hasDetailText() = !TextUtils.isEmpty(detailText)

    fun hasHighlightedText() = !TextUtils.isEmpty(highlightedMsgText)

    fun hasImage() = !TextUtils.isEmpty(image)

    fun hasVimeoVideo() = vimeoVideoId.isNotEmpty()

    fun hasYouTubeVideo() = youtubeVideoId.isNotEmpty()

    // Falls back to a 4:3 ratio when the image size is unknown.
    fun getImageRatio(): Float {
        // Example: 800 by 600 gives 1.333; a width or height of 0 takes the fallback.
        return if (imageWidth > 0 && imageHeight > 0) {
            imageWidth.toFloat() / imageHeight
        } else {
            1.33f
        }
    }

    /**
     * Neither like nor unlike checks userLiked first, so two like calls add 2 to nrLikes.
     */
    fun like() {
        userLiked = true
        nrLikes++
    }

    fun setNumberOfComments(nrComments: Int) {
        this.nrComments = nrComments
    }

    fun unlike() {
        userLiked = false
        nrLikes--
    }

    enum class StreamType(val id: Int) {
        MAIN(0),
        USER_PROFILE(1),
        GROUP_MESSAGES(2),
        CHALLENGE_UPDATES(3),
        UNKNOWN(-1);

        companion object {
            /**
             * Scans values in order and returns the first id match; 2 gives GROUP_MESSAGES, 7
             * gives UNKNOWN.
             */
            fun fromInt(number: Int): StreamType {
                for (type in values()) {
                    if (type.id == number) {
                        return type
                    }
                }
                return UNKNOWN
            }
        }
    }
}
