/*
 * Wraps one social update as a stream list entry and picks which row layout it needs. getViewType
 * checks, in order, whether the poster is blocked, whether the update has activity previews, a
 * main image, a detail image or detail text, and returns the codes that StreamAdapter maps to
 * delegate adapters. Identity rests on the update's remote id, so two entries for the same update
 * compare equal whatever else differs.
 */
package velrato.android.virtuagym.presentation.widget.stream.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesDelegateAdapter
import java.io.Serializable

data class StreamItem(
    val socialUpdate: SocialUpdate
) : ListItem, Serializable {

    val enableItemClick: Boolean = true

    val showLikers: Boolean = false

    val enableProfileClick: Boolean = true

    val enableReportAction: Boolean = false

    /** Comments stay open here; the post's own isCommentingAllowed still applies. */
    val isCommentLocked: Boolean = false

    /** The logged-in member posted this update. */
    val isOwnPost: Boolean get() = socialUpdate.userId == UserDetails.getUserId()

    /**
     * Equality uses only uniqueId; hashCode also mixes in the four flags, but they are constants,
     * so equal items still hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? StreamItem)?.uniqueId == uniqueId
    }

    /**
     * A blocked poster wins over any content, so an update from a blocked user that has previews
     * and an image still gets the blocked layout. Image-only updates and updates with nothing to
     * show share the default code Int.MAX_VALUE.
     */
    override fun getViewType(): Int {
        val blockedUserInteractor = BlockUserInteractor()
        if (BlockUserInteractor.getBlockedUserIds().contains(socialUpdate.userId.toString())) {
            return Int.MAX_VALUE - 5
        } else if (socialUpdate.hasActivivityPreviews()) {
            return StreamItemActivitiesDelegateAdapter.VIEW_TYPE
        } else if (socialUpdate.hasImage()) {
            return Int.MAX_VALUE
        } else if (socialUpdate.hasDetailImage()) {
            return Int.MAX_VALUE - 1
        } else if (!socialUpdate.hasDetailImage() && socialUpdate.hasDetailText()) {
            return Int.MAX_VALUE - 2
        } else {
            return Int.MAX_VALUE
        }
    }

    override val uniqueId: Long get() {
        return socialUpdate.remoteId.toLong()
    }

    override fun hashCode(): Int {
        var result = uniqueId.hashCode()
        result = 31 * result + enableItemClick.hashCode()
        result = 31 * result + showLikers.hashCode()
        result = 31 * result + enableProfileClick.hashCode()
        result = 31 * result + enableReportAction.hashCode()
        return result
    }

    override fun toString(): String {
        return "StreamItem(socialUpdate=$socialUpdate, enableItemClick=$enableItemClick, " +
            "showLikers=$showLikers, enableProfileClick=$enableProfileClick, " +
            "enableReportAction=$enableReportAction)"
    }

    enum class Type {
        MESSAGE, SOCIAL_UPDATE
    }
}
