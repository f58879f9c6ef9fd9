package velrato.android.common.domain.model.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.member.ClubMember

/**
 * The logged in user as the platform sends it ("user/current"): profile, account state, the
 * clubs the user is a member of and the memberships themselves. [modified] is the time of the
 * last change; a changed user is sent back whole with putCurrent.
 */
class User(
    var id: Int = 0,
    var userName: String = "",
    var email: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var displayName: String = "",
    var avatar: String = "",
    var gender: String = "",
    var birthday: String = "",
    /** In centimeters; 0 when unknown. */
    var heightInCm: Float = 0f,
    /** In kilograms; 0 when unknown. */
    var weightInKg: Float = 0f,
    var timezone: String = "",
    var language: String = "",
    var country: String = "",
    var unitSystem: String = "",
    var primaryClubId: Long = 0L,
    var memberId: Long = 0L,
    var isPro: Boolean = false,
    var proUntil: Long = 0L,
    var isCoach: Boolean = false,
    var isEmailVerified: Boolean = false,
    var modified: Timestamp = Timestamp.fromMillis(0L),
    var clubs: List<Club> = emptyList(),
    var clubMembers: List<ClubMember>? = null,
    /** File names of the uploaded profile and cover images; empty when none. */
    var imageFileName: String = "",
    var coverImageFileName: String = "",
) {

    /** Set by [markForSync]: storing the user then flags the profile for the next user sync. */
    var isMarkedForSync: Boolean = false
        private set

    fun markForSync() {
        markModified()
        isMarkedForSync = true
    }

    val userId: Int get() = id

    var username: String
        get() = userName
        set(value) {
            userName = value
        }

    /** The height in centimeters, or in inches when the user's units are imperial. */
    val height: Height
        get() = Height(Math.round(heightInCm), HeightUnit.CM).let {
            if (unitSystem == IMPERIAL) it.to(HeightUnit.INCH) else it
        }

    /** The language that the platform writes to the user in. */
    var platformLanguage: String
        get() = language
        set(value) {
            language = value
        }

    fun markAsModified() = markModified()

    fun updateFirstName(firstName: String) {
        this.firstName = firstName
        markModified()
    }

    fun updateLastName(lastName: String) {
        this.lastName = lastName
        markModified()
    }

    /** Stamps the user as changed now. */
    fun markModified() {
        modified = Timestamp.now()
    }

    /** Stores the name, username and email locally, where UserDetails reads them. */
    fun commit() {
        markModified()
        val prefs = VelratoAppBase.prefs
        prefs.putString(UserDetails.KEY_FIRST_NAME, firstName)
        prefs.putString(UserDetails.KEY_LAST_NAME, lastName)
        prefs.putString(UserDetails.KEY_USERNAME, userName)
        prefs.putString(UserDetails.KEY_EMAIL, email)
    }

    companion object {
        const val METRIC = "metric"
        const val IMPERIAL = "imperial"
    }
}
