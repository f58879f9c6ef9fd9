package velrato.android.common.domain.model.group

import java.io.Serializable
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A community group: who may see, join and post in it, and the member's own standing.
 * [id] is the server's group id (also read as remoteId and groupId).
 */
class Group(
    val id: Int,
    val clubId: Int?,
    val name: String,
    val description: String,
    val avatar: String?,
    val count: Int?,
    @get:JvmName("getIsMember") val isMember: Boolean,
    @get:JvmName("getIsPublic") val isPublic: Boolean,
    val canPost: Boolean,
    val canLike: Boolean,
    val excludeSelf: Boolean,
    val hideMembers: Boolean,
    val requiresJoinRequest: Boolean,
    val hasPendingJoinRequest: Boolean,
    val pinnedMessageIds: List<Long>,
) : SyncableObject(), Serializable {
    val remoteId: Int get() = id

    val groupId: Int get() = id

    /** The line shown under the name in lists: the description, when there is one. */
    val subtitle: String? get() = description.takeIf { it.isNotBlank() }

    val isPostingAllowed: Boolean get() = canPost

    fun isMember(): Boolean = isMember

    fun isPublic(): Boolean = isPublic
}
