package velrato.android.coaching.domain.model.client

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A coach's client: a club member the coach works for. localId is the coach_client row, remoteId
 * the club member id on the server; userId is the client's user account.
 */
class CoachClient(
    var localId: Long? = null,
    var remoteId: Long? = null,
    var clubId: Long? = null,
    var userId: Long? = null,
    var firstName: String = "",
    var lastName: String = "",
    var email: String? = null,
    var picture: String? = null,
    var birthday: String? = null,
    var gender: Gender? = null,
    var length: Float = 0f,
    var weight: Float = 0f,
    var maxHeartRate: Int? = null,
    var isPending: Boolean = false,
    var isPro: Boolean = false,
    var proEnabled: Boolean = false,
    var proEnabledFrom: Timestamp? = null,
    var proEnabledUntil: Timestamp? = null,
    var streetName: String? = null,
    var streetExtra: String? = null,
    var zipcode: String? = null,
    var city: String? = null,
    var countryCode: String? = null,
    var ownMemberId: String? = null,
    var lastOnline: Timestamp? = null,
    var modified: Timestamp? = null,
    var isDirty: Boolean = false
) : SyncableObject() {

    val localMemberId: Long?
        get() = localId

    val remoteMemberId: Long?
        get() = remoteId

    val memberId: Long
        get() = remoteId ?: 0L

    val clubUserId: Long?
        get() = userId

    val clientId: Long?
        get() = userId

    val displayName: String
        get() = "$firstName $lastName".trim()

    val proStart: Timestamp?
        get() = proEnabledFrom

    val proEnd: Timestamp?
        get() = proEnabledUntil

    var updatedAt: Timestamp?
        get() = modified
        set(value) {
            modified = value
        }

    fun getPictureUrl(): String = picture.orEmpty()

    fun hasRemoteId(): Boolean = (remoteId ?: 0L) > 0L

    fun hasProAccess(): Boolean = isPro || proEnabled

    /** The client's data can be synced: the client accepted the coaching and is known on the server. */
    val isSyncAllowed: Boolean
        get() = !isPending && hasRemoteId() && userId != null

    fun isSyncable(): Boolean = isSyncAllowed

    /** A pending client has not accepted the coaching yet. */
    fun f(): Boolean = isPending

    fun updateLocalId(localId: Long?) {
        this.localId = localId
    }
}
