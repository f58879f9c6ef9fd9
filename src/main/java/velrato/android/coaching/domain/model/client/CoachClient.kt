package velrato.android.coaching.domain.model.client

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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

    /** What a coach enters for a new client that the server's client list doesn't return. */
    var memberRemoteId: Long? = null
    var coachFitness: Float = 0f
    var avatarLocalPath: String? = null
    var initials: String = ""
    var facebook: String = ""
    var preferredLocale: String = ""
    var accountNumber: String = ""
    var accountHolderName: String = ""
    var accountLocation: String = ""
    var bicCode: String = ""
    var dateCreated: Timestamp? = null
    var dateSynced: Timestamp? = null
    var isPersisted: Boolean = false
    var isActive: Boolean = true
    var invitedTimestamp: Timestamp? = null
    var invitedByName: String? = null
    var dateDeactivated: Timestamp? = null

    /** The birthday as a date, read from its "dd-MM-yyyy" text; null when there is none or it can't be read. */
    fun birthday(): Date? = birthday?.takeIf { it.isNotEmpty() }?.let {
        runCatching { SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(it) }.getOrNull()
    }

    /** Whether the client is a coach as well; the client list labels such clients. */
    var coach: Boolean = false

    fun isCoach(): Boolean = coach

    /** A client can be picked (to share a plan or workout with) once it is an active, accepted member with an account. */
    fun isSelectable(): Boolean = isActive && !isPending && userId != null

    /** The postal address on one line (street, extra line, zip code, city, country); empty when none is known. */
    val address: String
        get() = listOf(streetName, streetExtra, zipcode, city, countryCode).filterNot { it.isNullOrBlank() }.joinToString(", ")

    /** The bank account on one line (holder, account number, BIC, bank location); empty when none is known. */
    val bankDetails: String
        get() = listOf(accountHolderName, accountNumber, bicCode, accountLocation).filter { it.isNotBlank() }.joinToString(", ")

    /** The id the pro status screen opens the client by ("extra_local_member_id"): its local row id. */
    val proStatusId: Long? get() = localId

    /**
     * A client as the add-client screen builds it, under the names that screen gives the fields:
     * the club, address, birth date, height, own member id and modified time land on the fields
     * the client list reads.
     */
    constructor(
        localId: Long?,
        remoteId: Long?,
        remoteClubId: Long?,
        memberRemoteId: Long?,
        height: Float,
        coachFitness: Float,
        avatarLocalPath: String?,
        firstName: String,
        lastName: String,
        initials: String,
        email: String?,
        facebook: String,
        birthDate: String?,
        preferredLocale: String,
        address: String,
        address2: String,
        zip: String,
        city: String,
        country: String,
        gender: Gender?,
        accountNumber: String,
        accountHolderName: String,
        accountLocation: String,
        bicCode: String,
        isDirty: Boolean,
        dateCreated: Timestamp?,
        dateUpdated: Timestamp?,
        dateSynced: Timestamp?,
        isPersisted: Boolean,
        isActive: Boolean,
        invitedTimestamp: Timestamp?,
        invitedByName: String?,
        inviterRemoteId: String?,
        dateDeactivated: Timestamp?,
    ) : this(
        localId = localId, remoteId = remoteId, clubId = remoteClubId, firstName = firstName, lastName = lastName,
        email = email, birthday = birthDate, gender = gender, length = height, streetName = address,
        streetExtra = address2, zipcode = zip, city = city, countryCode = country, ownMemberId = inviterRemoteId,
        modified = dateUpdated, isDirty = isDirty
    ) {
        this.memberRemoteId = memberRemoteId
        this.coachFitness = coachFitness
        this.avatarLocalPath = avatarLocalPath
        this.initials = initials
        this.facebook = facebook
        this.preferredLocale = preferredLocale
        this.accountNumber = accountNumber
        this.accountHolderName = accountHolderName
        this.accountLocation = accountLocation
        this.bicCode = bicCode
        this.dateCreated = dateCreated
        this.dateSynced = dateSynced
        this.isPersisted = isPersisted
        this.isActive = isActive
        this.invitedTimestamp = invitedTimestamp
        this.invitedByName = invitedByName
        this.dateDeactivated = dateDeactivated
    }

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

    fun avatarUrl(): String = getPictureUrl()

    fun getAvatar(): String? = picture

    /** Seen by the server within the last five minutes. */
    val isOnline: Boolean
        get() = lastOnline?.let { System.currentTimeMillis() - it.millis < ONLINE_WINDOW_MILLIS } ?: false

    fun hasRemoteId(): Boolean = (remoteId ?: 0L) > 0L

    fun hasProAccess(): Boolean = isPro || proEnabled

    /** The client's data can be synced: the client accepted the coaching and is known on the server. */
    val isSyncAllowed: Boolean
        get() = !isPending && hasRemoteId() && userId != null

    fun isSyncable(): Boolean = isSyncAllowed

    fun updateLocalId(localId: Long?) {
        this.localId = localId
    }

    private companion object {
        val ONLINE_WINDOW_MILLIS = java.util.concurrent.TimeUnit.MINUTES.toMillis(5)
    }
}
