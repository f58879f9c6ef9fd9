package velrato.android.common.domain.model.user

import org.json.JSONObject
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubJsonModelMapper
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.extensions.mapCursorWith
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The user from the "user/current" JSON and back, and the logged in user as stored locally (the
 * profile prefs that [UserDetails] reads, and the club table for the user's clubs).
 */
class UserMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<UserJsonModel, User> {

    @Inject
    lateinit var userDetails: UserDetails

    override fun fromJsonModel(model: UserJsonModel): User = User(
        id = model.id,
        userName = model.username.orEmpty(),
        email = model.email.orEmpty(),
        firstName = model.firstname.orEmpty(),
        lastName = model.lastname.orEmpty(),
        displayName = model.displayname.orEmpty(),
        avatar = model.avatar.orEmpty(),
        gender = model.gender.orEmpty(),
        birthday = model.birthday.orEmpty(),
        heightInCm = model.height,
        weightInKg = model.weight,
        timezone = model.timezone.orEmpty(),
        language = model.lang.orEmpty(),
        country = model.country.orEmpty(),
        unitSystem = model.unit_system.orEmpty(),
        primaryClubId = model.club_id,
        memberId = model.member_id,
        isPro = model.is_pro == 1,
        proUntil = model.pro_until,
        isCoach = model.is_coach == 1,
        isEmailVerified = model.email_verified == 1,
        modified = Timestamp.fromSeconds(model.timestamp_edit),
        clubs = model.clubs.orEmpty().map { ClubJsonModelMapper().fromJsonModel(it) },
        // The membership of the primary club, which the user's member id names.
        clubMembers = if (model.member_id > 0) listOf(ClubMember(model.id.toLong(), model.club_id, model.member_id)) else null,
    )

    override fun fromJsonModels(models: List<UserJsonModel>): List<User> = models.map { fromJsonModel(it) }

    /** The fields that "user/current" takes in a put, under their JSON names. */
    fun toJsonObject(user: User): JSONObject = JSONObject().apply {
        put("firstname", user.firstName)
        put("lastname", user.lastName)
        put("username", user.userName)
        put("email", user.email)
        put("gender", user.gender)
        put("birthday", user.birthday)
        put("height", user.heightInCm.toDouble())
        put("weight", user.weightInKg.toDouble())
        put("unit_system", user.unitSystem)
        put("timestamp_edit", user.modified.getSeconds())
        if (user.imageFileName.isNotEmpty()) put("image", user.imageFileName)
        if (user.coverImageFileName.isNotEmpty()) put("cover_image", user.coverImageFileName)
    }

    /** The logged in user as stored on this device. */
    fun getCurrentUser(): User {
        val prefs = VelratoAppBase.prefs
        return User(
            id = UserDetails.getUserId(),
            userName = prefs.getString(UserDetails.KEY_USERNAME),
            email = prefs.getString(UserDetails.KEY_EMAIL),
            firstName = UserDetails.getFirstName(),
            lastName = UserDetails.getLastName(),
            displayName = UserDetails.getFullName(),
            avatar = UserDetails.getAvatarUrl(),
            gender = UserDetails.getGender().initial,
            birthday = UserDetails.getBirthday(),
            heightInCm = UserDetails.getHeightInCm(),
            weightInKg = UserDetails.getWeightInKg(),
            unitSystem = if (UserDetails.usesMetricUnits()) User.METRIC else User.IMPERIAL,
            primaryClubId = UserDetails.getPrimaryClubId(),
            memberId = prefs.getLong(UserDetails.KEY_MEMBER_ID, 0L),
            isPro = prefs.getBoolean(UserDetails.KEY_PRO),
            isCoach = UserDetails.isCoach(),
            clubs = storedClubs(),
            imageFileName = prefs.getString(InsertUser.KEY_IMAGE_FILE_NAME),
            coverImageFileName = prefs.getString(InsertUser.KEY_COVER_IMAGE_FILE_NAME),
        )
    }

    @get:JvmName("currentUserValue")
    val currentUser: User get() = getCurrentUser()

    fun getUser(): User = getCurrentUser()

    /**
     * Sets the given fields ("firstname", "lastname", "username", "email": the JSON names) on the
     * stored user; with [markForSync] the profile is marked as changed, so the next sync sends it.
     */
    suspend fun updateUser(parameters: Map<String, String>, markForSync: Boolean): ApiResult<Unit> = try {
        val user = getCurrentUser()
        parameters["firstname"]?.let { user.firstName = it }
        parameters["lastname"]?.let { user.lastName = it }
        parameters["username"]?.let { user.userName = it }
        parameters["email"]?.let { user.email = it }
        user.commit()
        if (markForSync) {
            UserDetails.notifyProfileChanged()
        }
        ApiResult.Success(Unit)
    } catch (e: Exception) {
        ApiResult.Error(e)
    }

    /** The clubs in the club table (the clubs of the user's memberships); none when it can't be read. */
    private fun storedClubs(): List<Club> = try {
        val query = SqlQueryBuilder().selectAllFrom(ClubTable.tableName).build()
        SelectDatabaseOperation(query).execute().mapCursorWith(ClubMapper())
    } catch (e: Exception) {
        Logger.logException(e)
        emptyList()
    }
}
