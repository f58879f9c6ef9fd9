package velrato.android.common.domain

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.physicalcondition.PhysicalCondition
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.resource.ResourceRetriever
import java.util.Calendar
import javax.inject.Inject

/**
 * The logged in user's profile and account state, read from the app's prefs
 * (VelratoAppBase.prefs) so that every instance sees the same values. The companion answers
 * the same questions for callers that hold no instance.
 */
class UserDetails @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    companion object {
        const val KEY_USER_ID = "profile.userid"
        const val KEY_FIRST_NAME = "profile.firstname"
        const val KEY_LAST_NAME = "profile.lastname"
        const val KEY_USERNAME = "profile.username"
        const val KEY_PASSWORD = "profile.password"
        const val KEY_EMAIL = "profile.email"
        const val KEY_AVATAR = "profile.avatar"
        const val KEY_BIRTHDATE = "profile.birthdate"
        const val KEY_GENDER = "profile.gender"
        const val KEY_HEIGHT_CM = "profile.height_cm"
        const val KEY_WEIGHT_KG = "profile.weight_kg"
        const val KEY_WEIGHT_UNIT = "profile.weight_unit"
        const val KEY_DISTANCE_UNIT = "profile.distance_unit"
        const val KEY_MAX_HEART_RATE = "profile.max_heart_rate"
        const val KEY_PRO = "profile.prouser"
        const val KEY_PREMIUM = "profile.premium"
        const val KEY_REMAINING_SESSIONS = "profile.remaining_sessions"
        const val KEY_COACH = "profile.is_coach"
        const val KEY_FITNESS_CLUBS_ACCESS = "profile.has_fitness_clubs_access"
        const val KEY_GUEST = "profile.is_guest"
        const val KEY_LIMITED_ACCOUNT = "profile.is_limited_account"
        const val KEY_FAMILY_ACCOUNT = "profile.is_family_account"
        const val KEY_DEMO_USER = "profile.is_demo_user"
        const val KEY_OTHER_USER_ID = "profile.other_user_id"
        const val KEY_PRIMARY_CLUB = "profile.primary_club"
        const val KEY_ACTIVE_CLUB = "profile.active_club"
        const val KEY_GYM_ID = "profile.gym_id"
        const val KEY_AVATAR_TYPE = "usersettings.avatar_type"
        const val KEY_DIFFICULTY = "intake_selected_level"
        const val KEY_PROFILE_CHANGED = "profile.need_to_push_profile"
        const val KEY_MEMBER_ID = "member.member_id"
        const val KEY_MEMBER_PRO = "member.pro"
        const val KEY_ALTERNATIVE_PRICING = "profile.alternative_pricing"
        const val KEY_COACH_APP = "app.is_coach_app"
        const val KEY_CLUB_APP = "app.is_club_app"
        const val KEY_COPY_WEIGHTS = "usersettings.copy_weights"
        const val KEY_TRAINING_SUMMARY_ENABLED = "usersettings.training_summary_enabled"
        const val KEY_MEDICAL_CLUB = "primary_club.is_medical"
        const val KEY_SELECTED_COACH_CLIENT_NAME = "selected_coach_client.name"
        const val KEY_ACCOUNT_ERROR = "acount_error"
        const val KEY_CLUB_SWITCH_LOCKED = "profile.club_switch_locked"
        const val KEY_CLUB_IDS = "profile.club_ids"
        const val KEY_DEFAULT_HOME_SCREEN = "profile.use_default_home_screen"
        const val KEY_EXCLUDE_CUSTOM_HOME_SCREEN = "profile.exclude_custom_home_screen"
        const val KEY_EXCLUDE_CLUB_HOME_SCREEN = "profile.exclude_club_home_screen"
        const val KEY_EXCLUDE_MEMBER_HOME_SCREEN = "profile.exclude_member_home_screen"

        private const val INCH_IN_CM = 2.54f

        private val prefs: VelratoPrefs get() = VelratoAppBase.prefs

        fun getUserId(): Int = prefs.getInt(KEY_USER_ID, 0)

        fun isLoggedIn(): Boolean = getUserId() > 0

        fun isGuest(): Boolean = prefs.getBoolean(KEY_GUEST)

        fun isCoach(): Boolean = prefs.getBoolean(KEY_COACH)

        /** A club member logs in through a club; the member id is stored then. */
        fun isClubMember(): Boolean = prefs.getLong(KEY_MEMBER_ID, 0L) > 0L

        fun isLimitedAccount(): Boolean = prefs.getBoolean(KEY_LIMITED_ACCOUNT)

        fun getPrimaryClubId(): Long = prefs.getLong(KEY_PRIMARY_CLUB, 0L)

        /** The club the user acts in: the active one when set, else the primary one. */
        fun getClubId(): Long = prefs.getLong(KEY_ACTIVE_CLUB, 0L).takeIf { it > 0L } ?: getPrimaryClubId()

        fun getCurrentClubId(): Long = getClubId()

        /** Club data is synced for the club that the user acts in. */
        fun getSyncScopeId(): Long = getClubId()

        fun getGymId(): Int = prefs.getInt(KEY_GYM_ID, 0)

        fun getFirstName(): String = prefs.getString(KEY_FIRST_NAME)

        fun getLastName(): String = prefs.getString(KEY_LAST_NAME)

        fun getFullName(): String = listOf(getFirstName(), getLastName()).filter { it.isNotBlank() }.joinToString(" ")

        fun getAvatarUrl(): String = prefs.getString(KEY_AVATAR)

        fun getHeightInCm(): Float = prefs.getFloat(KEY_HEIGHT_CM, 0f)

        fun getHeightInInches(): Float = getHeightInCm() / INCH_IN_CM

        fun setHeight(heightInCm: Float) {
            prefs.putFloat(heightInCm, KEY_HEIGHT_CM)
            notifyProfileChanged()
        }

        fun getGender(): Gender = Gender.fromString(prefs.getString(KEY_GENDER))

        fun setGender(gender: Gender) {
            prefs.putString(KEY_GENDER, gender.initial)
            notifyProfileChanged()
        }

        /** The birthday as the platform sends it, "yyyy-MM-dd"; empty when unknown. */
        fun getBirthday(): String = prefs.getString(KEY_BIRTHDATE)

        fun setBirthday(birthday: String) {
            prefs.putString(KEY_BIRTHDATE, birthday)
            notifyProfileChanged()
        }

        fun usesMetricUnits(): Boolean = prefs.isDistanceInKm()

        fun getWeightUnit(): WeightUnit = if (prefs.isWeightInKg()) WeightUnit.KG else WeightUnit.LBS

        fun getProfileWeightUnit(): WeightUnit = getWeightUnit()

        /** A selected client's weights are shown and measured in the coach's own unit. */
        fun getSelectedCoachClientWeightUnit(): WeightUnit = getWeightUnit()

        fun setWeightUnit(unit: WeightUnit) = prefs.putString(KEY_WEIGHT_UNIT, unit.initial)

        fun getDistanceUnit(): DistanceUnit = if (prefs.isDistanceInKm()) DistanceUnit.KM else DistanceUnit.MILES

        fun setDistanceUnit(unit: DistanceUnit) = prefs.putString(KEY_DISTANCE_UNIT, if (unit == DistanceUnit.KM) "km" else "mi")

        /** The body weight in kilograms; 0 when unknown. */
        fun getWeightInKg(): Float = prefs.getFloat(KEY_WEIGHT_KG, 0f)

        /** The body weight in the user's weight unit. */
        fun getWeight(): Weight = Weight(getWeightInKg(), WeightUnit.KG).to(getWeightUnit())

        /** Stores the body weight, given in any unit, as kilograms. */
        fun setWeight(weight: Weight) {
            prefs.putFloat(weight.to(WeightUnit.KG).value, KEY_WEIGHT_KG)
            notifyProfileChanged()
        }

        /** The birthday as a timestamp at the start of that day; the start of 1970 when unknown. */
        fun getDateTimestamp(): Timestamp {
            val parts = getBirthday().split("-").mapNotNull { it.trim().toIntOrNull() }
            if (parts.size < 3) return Timestamp.fromMillis(0L)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.set(parts[0], parts[1] - 1, parts[2])
            return Timestamp.fromMillis(calendar.timeInMillis)
        }

        fun currentTimestamp(): Timestamp = Timestamp.now()

        /** Marks the profile as changed locally, so the next sync pushes it. */
        fun notifyProfileChanged() = prefs.putBoolean(KEY_PROFILE_CHANGED, true)

        /** Full years between the birth date and the given day; a birthday later in the year is not counted yet. */
        fun calculateAge(birthYear: Int, birthMonth: Int, birthDay: Int, today: Calendar = Calendar.getInstance()): Int {
            var age = today.get(Calendar.YEAR) - birthYear
            val month = today.get(Calendar.MONTH) + 1
            if (month < birthMonth || (month == birthMonth && today.get(Calendar.DAY_OF_MONTH) < birthDay)) {
                age--
            }
            return age
        }

        /** The age from a "yyyy-MM-dd" birthday; 0 when it can't be read. */
        fun calculateAge(birthday: String): Int {
            val parts = birthday.split("-").mapNotNull { it.trim().toIntOrNull() }
            return if (parts.size >= 3) calculateAge(parts[0], parts[1], parts[2]) else 0
        }
    }

    private val prefs: VelratoPrefs get() = VelratoAppBase.prefs

    fun getUserId(): Int = Companion.getUserId()

    @get:JvmName("userIdValue")
    val userId: Int get() = Companion.getUserId()

    fun getCurrentUserId(): Int = Companion.getUserId()

    fun getCurrentUserIdInt(): Int = Companion.getUserId()

    fun getCurrentUserIdLong(): Long = Companion.getUserId().toLong()

    fun getUserRemoteId(): Long = Companion.getUserId().toLong()

    fun getAccountId(): Int = Companion.getUserId()

    fun isLoggedIn(): Boolean = Companion.isLoggedIn()

    fun isNotLoggedIn(): Boolean = !isLoggedIn()

    /** Gesture navigation (the system's navigation mode 2) draws the screen behind a transparent bar. */
    fun hasTransparentNavigationBar(): Boolean {
        val modeId = context.resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        return modeId != 0 && context.resources.getInteger(modeId) == 2
    }

    fun isGuest(): Boolean = Companion.isGuest()

    /**
     * Whether planned copies of an activity keep the remote id of the activity they were made
     * from: only for a user whose activities the server holds (signed in, not a guest).
     */
    fun shouldLinkActivityInstances(): Boolean = isLoggedIn() && !isGuest()

    fun isCoach(): Boolean = Companion.isCoach()

    /** A coach whose account is premium. */
    fun isPremiumCoach(): Boolean = isCoach() && isPremium()

    /** A professional (a coach's account) is not shown the platform's content. */
    fun isProfessional(): Boolean = isCoach()

    /** Coaches, and club staff who use the coach app. */
    fun isCoachOrStaff(): Boolean = isCoach() || isCoachApp()

    /** Club staff and coaches are the business's own customers, served by enterprise support. */
    val isEnterpriseUser: Boolean get() = isCoachOrStaff()

    fun isClubMember(): Boolean = Companion.isClubMember()

    /** A member of a non-fitness club (its staff) counts as an employee, as the settings overview reads it. */
    fun isEmployee(): Boolean = prefs.getBoolean("primary_club.is_nonfitness", false)

    fun isClubUser(): Boolean = isClubMember()

    fun hasClub(): Boolean = getPrimaryClubId() > 0L

    /** The user is linked to a club (has a primary club). */
    fun isLinkedToClub(): Boolean = hasClub()

    /** Club staff: the coach flag is the only club role the stored profile holds. */
    fun isStaffMember(): Boolean = isCoach()

    /** A club owner is a coach, the professional side of the profile. */
    val isClubOwner: Boolean get() = isCoach()

    /** A user without Pro, as a member or on their own. */
    fun isFreeUser(): Boolean = !isPro()

    /** The ids of the user's clubs, as ClubDataMapper last wrote the club table. */
    val clubs: Set<String> get() = prefs.getStringSet(KEY_CLUB_IDS)

    /**
     * The ids of the clubs where the user is staff. The stored profile holds no role per club:
     * the coach flag is its only staff role, and it holds for each of the user's clubs.
     */
    fun getStaffClubIds(): List<Long> = if (isStaffMember()) clubs.mapNotNull { it.toLongOrNull() } else emptyList()

    /** An admin who logged in through the admin settings acts as this user. */
    val isGroupAdminLoggedIn: Boolean get() = prefs.getBoolean("dev.act_as_user")

    /** Whether the user's club decides which features (devices among them) they get. */
    fun usesClubFeatures(): Boolean = isClubMember()

    fun isLimitedAccount(): Boolean = Companion.isLimitedAccount()

    /** The navigation FAB plans workouts and activities, which a limited account can't. */
    fun isNavigationFabEnabled(): Boolean = !isLimitedAccount()

    /** Club staff: the coaches who work with members. */
    fun isStaff(): Boolean = isStaffMember()

    /** Members may log body metrics with a paired scale; coaches are offered no scale. */
    fun canLogWithScale(): Boolean = !isCoach()

    /** A limited account sees only the overview of its body composition. */
    fun isOverviewOnly(): Boolean = isLimitedAccount()

    /** Whether this build is the coach app rather than the member app. */
    fun isCoachApp(): Boolean = prefs.getBoolean(KEY_COACH_APP)

    /** Whether this user's data goes to the server: a signed-in user who isn't a guest. */
    fun isSyncEnabled(): Boolean = isLoggedIn() && !isGuest()

    /** A logged-in account of its own (no guest), whose data lives on the server. */
    val isOnline: Boolean get() = isSyncEnabled()

    /** Whether an activity taken over from a plan keeps the plan's weights (a user setting). */
    fun shouldCopyWeights(): Boolean = prefs.getBoolean(KEY_COPY_WEIGHTS)

    /** Whether the summary is shown after a training (a user setting, on unless turned off). */
    fun isTrainingSummaryEnabled(): Boolean = prefs.getBoolean(KEY_TRAINING_SUMMARY_ENABLED, true)

    /** Whether the GPS map leaves out its button to report incorrect location data (a user setting). */
    fun isIncorrectLocationDataReportDisabled(): Boolean = prefs.getBoolean("usersettings.incorrect_location_data_report_disabled")

    fun isCoachBuild(): Boolean = isCoachApp()

    /** A medical club (physiotherapy, rehab) runs its members' habits itself. */
    fun isMedicalClub(): Boolean = prefs.getBoolean(KEY_MEDICAL_CLUB)

    fun isPro(): Boolean = prefs.getBoolean(KEY_PRO) || prefs.getBoolean(KEY_MEMBER_PRO)

    @get:JvmName("isProValue")
    val isPro: Boolean get() = isPro()

    fun isProUser(): Boolean = isPro()

    /** The shared demo account that the access screens offer; it sees locked statistics. */
    fun isDemoUser(): Boolean = prefs.getBoolean(KEY_DEMO_USER)

    /** Statistics and analytics are a pro feature; coaches always have them. */
    fun canHaveAccessToAnalytics(): Boolean = isPro() || isCoach()

    @get:JvmName("isProUserValue")
    val isProUser: Boolean get() = isPro()

    fun hasProAccess(): Boolean = isPro()

    /** A movement (training) product comes with pro or a premium membership. */
    fun hasAtLeastOneMovementProduct(): Boolean = isPro() || isPremium()

    /** A club member without pro: the club's basic membership. */
    fun isBasicMember(): Boolean = isClubMember() && !isPro()

    /** Nutrition pro comes with pro; a restricted user (limited or guest) may not use nutrition. */
    fun hasNutritionPro(): Boolean = isPro() && !isNutritionRestricted()

    fun isNutritionRestricted(): Boolean = isRestrictedUser()

    fun hasNutritionAccess(): Boolean = !isNutritionRestricted()

    /** Past challenges are kept for a member's own account, not for a limited or guest one. */
    fun canViewChallengeHistory(): Boolean = !isRestrictedUser()

    /** The primary club while another club is active (its plans show too), else 0: none. */
    fun getSecondaryClubId(): Long = getPrimaryClubId().takeIf { it != getClubId() } ?: 0L

    /** A club's own branded app rather than the general one. */
    fun isClubApp(): Boolean = prefs.getBoolean(KEY_CLUB_APP)


    /** A club member gets pro through the club, so the pro purchase actions are not offered. */
    fun hideProActions(): Boolean = isClubMember()

    /** Whether the alternative membership inventory is offered to this user. */
    fun usesAlternativePricing(): Boolean = prefs.getBoolean(KEY_ALTERNATIVE_PRICING)

    fun isPremium(): Boolean = prefs.getBoolean(KEY_PREMIUM)

    /** The sessions of a premium membership that are left to plan. */
    fun remainingSessions(): Int = prefs.getInt(KEY_REMAINING_SESSIONS)

    /** Whether the member has class credits (remaining sessions) left to book with. */
    fun hasCreditsLeft(): Boolean = remainingSessions() > 0

    @get:JvmName("isPremiumValue")
    val isPremium: Boolean get() = isPremium()

    val isPremiumUser: Boolean get() = isPremium()

    fun isFamilyAccount(): Boolean = prefs.getBoolean(KEY_FAMILY_ACCOUNT)

    @get:JvmName("isFamilyAccountValue")
    val isFamilyAccount: Boolean get() = isFamilyAccount()

    /** The family member whose data a family account shows: the account's own user until another is picked. */
    val otherUserId: Long get() = prefs.getLong(KEY_OTHER_USER_ID, getUserId().toLong())

    /** A restricted user may not use the paid features: a limited or guest account. */
    fun isRestrictedUser(): Boolean = isLimitedAccount() || isGuest()

    /** A logged-in member's statistics come from the server's profile; a guest's from the totals kept on the device. */
    fun usesRemoteProfile(): Boolean = isLoggedIn() && !isGuest()

    fun isRestricted(): Boolean = isRestrictedUser()

    /** Guest and limited accounts don't open other members' profiles. */
    fun isProfileAccessRestricted(): Boolean = isRestrictedUser()

    fun isProfileNavigationDisabled(): Boolean = isProfileAccessRestricted()

    /** Feature promotions on the home are for full accounts: logged in, not a guest or limited account. */
    fun canShowPromotions(): Boolean = isLoggedIn() && !isRestrictedUser()

    /** Coaches work across devices, so a club's limited-devices login does not send them to its own app. */
    fun isExemptFromLimitedDevices(): Boolean = isCoach()

    fun getPrimaryClubId(): Long = Companion.getPrimaryClubId()

    fun getClubId(): Long = Companion.getClubId()

    @get:JvmName("clubIdValue")
    val clubId: Long get() = Companion.getClubId()

    fun getCurrentClubId(): Long = Companion.getClubId()

    @get:JvmName("currentClubIdValue")
    val currentClubId: Long get() = Companion.getClubId()

    fun activeClubId(): Long = Companion.getClubId()

    fun getActiveClubId(): Long = Companion.getClubId()

    fun hasPrimaryClub(): Boolean = getPrimaryClubId() > 0L

    /** The user acts in a club: the active one, or else the primary one. */
    fun hasActiveClub(): Boolean = getActiveClubId() > 0L

    /** The user is a member of that club (holds a member id), not only linked to it. */
    fun isMemberOfActiveClub(): Boolean = hasActiveClub() && isClubMember()

    fun getMemberId(): Long = prefs.getLong(KEY_MEMBER_ID, 0L)

    @get:JvmName("memberIdValue")
    val memberId: Long get() = getMemberId()

    /** The member id the club's own system gives; 0 when there is none. */
    val externalMemberId: Long get() = prefs.getString("member.external_member_id").toLongOrNull() ?: 0L

    fun getFirstName(): String = Companion.getFirstName()

    @get:JvmName("firstNameValue")
    val firstName: String get() = Companion.getFirstName()

    fun getLastName(): String = Companion.getLastName()

    @get:JvmName("lastNameValue")
    val lastName: String get() = Companion.getLastName()

    fun getFullName(): String = Companion.getFullName()

    val name: String get() = Companion.getFullName()

    fun setName(firstName: String, lastName: String) {
        prefs.putString(KEY_FIRST_NAME, firstName)
        prefs.putString(KEY_LAST_NAME, lastName)
        notifyProfileChanged()
    }

    /** The full name, or the username when no name is stored. */
    fun getDisplayName(): String = getFullName().ifBlank { prefs.getString(KEY_USERNAME) }

    val username: String? get() = prefs.getString(KEY_USERNAME)

    fun getUserName(): String = prefs.getString(KEY_USERNAME)

    @get:JvmName("userNameValue")
    val userName: String get() = prefs.getString(KEY_USERNAME)

    val password: String? get() = prefs.getString(KEY_PASSWORD)

    /** The email and password that the session logged in with; null when none is stored. */
    fun getLoginUsername(): String? = prefs.getString(KEY_EMAIL).ifEmpty { null }

    fun getLoginToken(): String? = prefs.getString(KEY_PASSWORD).ifEmpty { null }

    @get:JvmName("emailValue")
    val email: String get() = prefs.getString(KEY_EMAIL)

    fun getEmail(): String = prefs.getString(KEY_EMAIL)

    fun getAvatarUrl(): String = Companion.getAvatarUrl()

    fun getProfilePictureUrl(): String = Companion.getAvatarUrl()

    fun getUserAvatar(): String = Companion.getAvatarUrl()

    fun getAvatarType(): AvatarType = AvatarType.fromId(prefs.getInt(KEY_AVATAR_TYPE, AvatarType.MALE.id))

    fun getGender(): Gender = Companion.getGender()

    /** The gender shown when the profile holds none. */
    fun getDefaultGender(): Gender = Gender.UNKNOWN

    @get:JvmName("genderValue")
    val gender: Gender get() = Companion.getGender()

    fun setGender(gender: Gender) = Companion.setGender(gender)

    fun getBirthday(): String = Companion.getBirthday()

    fun setBirthday(birthday: String) = Companion.setBirthday(birthday)

    fun getHeightInCm(): Float = Companion.getHeightInCm()

    fun getHeightInInches(): Float = Companion.getHeightInInches()

    fun hasHeight(): Boolean = getHeightInCm() > 0f

    /** The height in cm that BMI is worked out with while the user has none. */
    fun getDefaultHeight(): Int = 170

    fun getMaxHeartRate(): Int = prefs.getInt(KEY_MAX_HEART_RATE, 0).takeIf { it > 0 } ?: defaultMaxHeartRate()

    @get:JvmName("maxHeartRateValue")
    val maxHeartRate: Int get() = getMaxHeartRate()

    /** 220 less the age; 190 when the birthday is unknown. */
    private fun defaultMaxHeartRate(): Int {
        val age = Companion.calculateAge(getBirthday())
        return if (age > 0) 220 - age else 190
    }

    fun getSelectedDifficulty(): Difficulty? =
        prefs.getInt(KEY_DIFFICULTY, 0).let { id -> Difficulty.entries.firstOrNull { it.id == id } }

    fun getDifficulty(): Difficulty? = getSelectedDifficulty()

    fun usesMetricUnits(): Boolean = Companion.usesMetricUnits()

    fun getWeightUnit(): WeightUnit = Companion.getWeightUnit()

    fun weightUnit(): WeightUnit = Companion.getWeightUnit()

    @get:JvmName("weightUnitValue")
    val weightUnit: WeightUnit get() = Companion.getWeightUnit()

    fun setWeightUnit(unit: WeightUnit) = Companion.setWeightUnit(unit)

    fun getDistanceUnit(): DistanceUnit = Companion.getDistanceUnit()

    fun getUnits(): DistanceUnit = getDistanceUnit()

    /** The distance unit the user chose (km or miles). */
    val mileKmPreference: DistanceUnit get() = getDistanceUnit()

    @get:JvmName("distanceUnitValue")
    val distanceUnit: DistanceUnit get() = Companion.getDistanceUnit()

    fun setDistanceUnit(unit: DistanceUnit) = Companion.setDistanceUnit(unit)

    /** The body weight in the user's weight unit. */
    fun getWeight(): Weight = Companion.getWeight()

    /** The body weight in kilograms; 0 when unknown. */
    @get:JvmName("weightValue")
    val weight: Float get() = Companion.getWeightInKg()

    fun setWeight(weight: Weight) = Companion.setWeight(weight)

    /** The logged in user as stored on this device. */
    fun getUser(): User = UserMapper().getCurrentUser()

    /** The user's body weight in the user's weight unit. */
    fun getUserWeight(): UserWeight = getWeight().let { UserWeight(getUserId().toLong(), it.value, it.unit) }

    fun setUserWeight(weight: UserWeight) = Companion.setWeight(Weight(weight.value, weight.unit))

    /** The weight converted to the user's weight unit. */
    fun toUserUnit(weight: Weight): Weight = weight.to(getWeightUnit())

    /** The height in the user's length unit, rounded to whole centimeters or inches. */
    fun getHeight(): Height = if (usesMetricUnits()) {
        Height(Math.round(getHeightInCm()), HeightUnit.CM)
    } else {
        Height(Math.round(getHeightInInches()), HeightUnit.INCH)
    }

    /** The height in centimeters; 0 when unknown. */
    @get:JvmName("heightValue")
    val height: Float get() = getHeightInCm()

    /** The stored height rounded to whole centimeters, and to whole inches. */
    @get:JvmName("heightInCmValue")
    val heightInCm: Int get() = Math.round(getHeightInCm())

    @get:JvmName("heightInInchOldValue")
    val heightInInchOld: Int get() = Math.round(getHeightInInches())

    fun setHeight(heightInCm: Float) = Companion.setHeight(heightInCm)

    /** Stores a height given in any length unit, as centimeters. */
    fun setHeight(height: Height) = Companion.setHeight(height.to(HeightUnit.CM).value.toFloat())

    /** Stores the gender picked in the intake. */
    fun saveGender(gender: Gender) = Companion.setGender(gender)

    /** Stores a birthday picked on a calendar, as "yyyy-MM-dd". */
    fun setBirthday(calendar: Calendar) = Companion.setBirthday(
        String.format(java.util.Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    )

    /** Marks the edited profile for the next sync, which pushes it to the server. */
    fun saveUserProfile() = Companion.notifyProfileChanged()

    fun hasSelectedCoachClient(): Boolean = prefs.contains(KEY_SELECTED_COACH_CLIENT_NAME)

    fun isInCoachMode(): Boolean = isCoach() && !hasSelectedCoachClient()

    /** A coach looking at a client's data: a client is selected. */
    fun isCoachInClientMode(): Boolean = isCoach() && hasSelectedCoachClient()

    fun isCoachMode(): Boolean = isCoachInClientMode()

    fun notifyProfileChanged() = Companion.notifyProfileChanged()

    /** Stores a name that the server already has, so the profile isn't marked for sending. */
    fun updateName(firstName: String, lastName: String) {
        prefs.putString(KEY_FIRST_NAME, firstName)
        prefs.putString(KEY_LAST_NAME, lastName)
    }

    /** Writes the stored profile to disk now rather than in the background. */
    fun saveLocally() {
        prefs.sharedPreferences.edit().commit()
    }

    /** After the platform turned the account down (a 4xx on user/current), nothing is synced. */
    fun isSyncBlocked(): Boolean = prefs.getBoolean(KEY_ACCOUNT_ERROR)

    /** The users whose data a sync has stored here: the logged-in user, once a login stored its id. */
    val syncedUserIds: List<Int> get() = if (isLoggedIn()) listOf(getUserId()) else emptyList()

    fun isClubSwitchLocked(): Boolean = prefs.getBoolean(KEY_CLUB_SWITCH_LOCKED)

    fun usesDefaultHomeScreen(): Boolean = prefs.getBoolean(KEY_DEFAULT_HOME_SCREEN)

    fun excludesCustomHomeScreen(): Boolean = prefs.getBoolean(KEY_EXCLUDE_CUSTOM_HOME_SCREEN)

    fun excludesClubHomeScreen(): Boolean = prefs.getBoolean(KEY_EXCLUDE_CLUB_HOME_SCREEN)

    fun excludesMemberHomeScreen(): Boolean = prefs.getBoolean(KEY_EXCLUDE_MEMBER_HOME_SCREEN)

    /** The coach app keeps the list of clubs only: no club entities and no club sync timestamp. */
    fun shouldOnlyDownloadClubs(): Boolean = isCoachApp()

    /** Banners and app settings make the club's home screen; a user on the default one needs neither. */
    fun shouldSkipClubCustomization(): Boolean = usesDefaultHomeScreen() || excludesCustomHomeScreen()

    /** Club goals are members' goals; a coach has none. */
    fun shouldSkipClubGoals(): Boolean = isCoach()

    fun getSyncScopeId(): Long = Companion.getSyncScopeId()

    /** The club that the user acts in is a fitness club (ClubPrefsDataMapper writes its flag). */
    fun hasFitnessClubsAccess(): Boolean = getPrimaryClubId() > 0L && !prefs.getBoolean("primary_club.is_nonfitness")

    /** A non-fitness club has no fitness activities to log or sync. */
    fun isFitnessActivityEnabled(): Boolean = !prefs.getBoolean("primary_club.is_nonfitness")

    /** A coach who has picked one of their clients acts for that client. */
    fun isClient(): Boolean = hasSelectedCoachClient()

    /** Pro users make and follow their own plans, so My Plan is open to them. */
    fun hasMyPlanAccess(): Boolean = hasProAccess()

    /** Whether a plan that isn't deleted is scheduled for the user (one of their own or a coach's). */
    fun hasPlanInstances(): Boolean {
        val query = SqlQueryBuilder().selectCount().from("plan_instance").where("deleted").value(0).build()
        return SelectDatabaseOperation(query).execute().use { it.moveToFirst() && it.getInt(0) > 0 }
    }

    /** A club member is a client of the club's coaches, who hand out plans. */
    fun isCoachClient(): Boolean = isClubMember()

    /** Syncing needs a logged in user whose account has no pending error. */
    fun isSyncAllowed(): Boolean = isLoggedIn() && !isSyncBlocked()

    /** Club members sync their progress data only where a club enables it. */
    fun requiresSyncPermission(): Boolean = isClubMember()

    fun hasSyncPermission(): Boolean =
        prefs.getStringSet("club_features_enabled_by_any_club", emptySet()).contains("PROGRESS_TRACKER")

    /** The user's own activities sync when syncing is allowed and, for club members, permitted. */
    fun isActivitySyncEnabled(): Boolean = isSyncAllowed() && (!requiresSyncPermission() || hasSyncPermission())

    /** Coaches follow their clients closely, so their background sync runs more often. */
    fun isFrequentSync(): Boolean = isCoach()

    /**
     * Guest and limited accounts may not report content; the server refuses their reports, and
     * the app thanks them all the same.
     */
    fun isReportFailureIgnored(): Boolean = isRestrictedUser()

    /** Whether the device has a network that reaches the internet. */
    fun hasConnection(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** The user's club handles support itself: support mail goes to its link, not to a regional address. */
    fun hasCustomSupport(): Boolean = prefs.getBoolean("profile.has_custom_support")

    /** The login that Smart Lock stores: the email where there is one, else the user name. */
    val bestPossibleUsernameForGoogle: String? get() = email.ifEmpty { userName }.ifEmpty { null }

    val bestPossiblePasswordForGoogle: String? get() = password?.ifEmpty { null }

    /** The condition the account settings store under "profile.physical_condition"; NORMAL until one is set. */
    val physicalCondition: PhysicalCondition
        get() = prefs.getString("profile.physical_condition").let { name ->
            PhysicalCondition.entries.firstOrNull { it.technicalName == name } ?: PhysicalCondition.NORMAL
        }
}
