package velrato.android.common.domain.prefs

import android.content.SharedPreferences
import velrato.android.common.data.session.AuthType

/**
 * The app's own settings ("VirtuaGym.prefs"): profile, club, member, device and feature values
 * under dotted keys such as "profile.userid" or "feature.enable_google_fit".
 * Setters that take the value first (putInt(value, key)) and those that take the key first
 * (putString(key, value)) are both called as the app has them.
 */
class VelratoPrefs(val sharedPreferences: SharedPreferences) {

    companion object {
        const val AUTH_TYPE_BASIC = "basic"
        const val AUTH_TYPE_OAUTH = "oauth"
        const val AUTHTYPE_OAUTH = AUTH_TYPE_OAUTH

        private const val KEY_AUTH_TYPE = "profile.authtype"

        /**
         * The settings overview compares it with the logged-in user's id; nothing in the app sets it, so it is 0, the
         * id of no user (it read "profile.userid" too, so the two always matched and Log out never reached the access screen).
         */
        val userId: Int = 0

        fun removeKeysWithPrefix(preferences: SharedPreferences, prefix: String) {
            val editor = preferences.edit()
            preferences.all.keys.filter { it.startsWith(prefix) }.forEach { editor.remove(it) }
            editor.apply()
        }
    }

    val preferences: SharedPreferences get() = sharedPreferences

    fun getSharedPrefs(): SharedPreferences = sharedPreferences

    // Reading

    fun contains(key: String): Boolean = sharedPreferences.contains(key)

    fun has(key: String): Boolean = sharedPreferences.contains(key)

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun getString(key: String, defaultValue: String = ""): String = sharedPreferences.getString(key, defaultValue) ?: defaultValue

    fun getStringOrEmpty(key: String): String = getString(key, "")

    fun getInt(key: String, defaultValue: Int = 0): Int = sharedPreferences.getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long = 0L): Long = sharedPreferences.getLong(key, defaultValue)

    fun getFloat(key: String, defaultValue: Float = 0f): Float = sharedPreferences.getFloat(key, defaultValue)

    /** A base feature of one club ("club.<id>.base_feature.<name>"); on while that club stores no flag. */
    fun isBaseFeatureEnabled(clubId: Long, feature: String): Boolean =
        getBoolean("club.$clubId.base_feature.$feature", true)

    fun getStringSet(key: String, defaultValue: Set<String> = emptySet()): MutableSet<String> =
        HashSet(sharedPreferences.getStringSet(key, defaultValue) ?: defaultValue)

    fun fetchString(key: String, defaultValue: String = ""): String = getString(key, defaultValue)

    fun fetchInt(key: String, defaultValue: Int = 0): Int = getInt(key, defaultValue)

    fun fetchLong(key: String, defaultValue: Long = 0L): Long = getLong(key, defaultValue)

    fun getAppPreference(key: String, defaultValue: String): String = getString(key, defaultValue)

    fun readBoolean(key: String, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)

    /** The logged in user's id as a Long; 0 when logged out. */
    fun readLong(): Long = getLocalUserId().toLong()

    // Writing: key first

    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    fun setString(key: String, value: String?) = putString(key, value)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun writeBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun putStringSet(key: String, value: Set<String>) = sharedPreferences.edit().putStringSet(key, value).apply()

    fun setStringSet(key: String, value: Set<String>) = putStringSet(key, value)

    // Writing: value first

    fun putInt(value: Int, key: String) = sharedPreferences.edit().putInt(key, value).apply()

    fun setInt(value: Int, key: String) = putInt(value, key)

    fun saveInt(value: Int, key: String) = putInt(value, key)

    fun putLong(value: Long, key: String) = sharedPreferences.edit().putLong(key, value).apply()

    fun setLong(value: Long, key: String) = putLong(value, key)

    fun putFloat(value: Float, key: String) = sharedPreferences.edit().putFloat(key, value).apply()

    /** Stores a Boolean, Int, Long, Float or String under the key; null removes it. */
    fun put(value: Any?, key: String) {
        val editor = sharedPreferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putFloat(key, value.toFloat())
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    // Removing

    fun remove(key: String) = sharedPreferences.edit().remove(key).apply()

    fun removeValue(key: String) = remove(key)

    fun removeSetting(key: String) = remove(key)

    fun removeKeysWithPrefix(prefix: String) = removeKeysWithPrefix(sharedPreferences, prefix)

    fun removeAllWithPrefix(prefix: String) = removeKeysWithPrefix(sharedPreferences, prefix)

    fun reset() = sharedPreferences.edit().clear().apply()

    // Named values

    fun getAuthType(): String = getString(KEY_AUTH_TYPE, "")

    fun setAuthenticationType(type: AuthType) = putString(KEY_AUTH_TYPE, type.toString())

    var email: String
        get() = getString("profile.email")
        @JvmName("emailValue") set(value) = putString("profile.email", value)

    fun setEmail(email: String) {
        this.email = email
    }

    fun setPassword(password: String) = putString("profile.password", password)

    /** Kept where the request credentials read it back (see UserDetails.KEY_PASSWORD). */
    fun setSecureString(key: String, value: String) = putString(key, value)

    fun setCredentialsTimestampNow() {
        credentialsTimeStamp = System.currentTimeMillis()
    }

    var credentialsTimeStamp: Long
        get() = getLong("profile.credentials_timestamp")
        set(value) = putLong(value, "profile.credentials_timestamp")

    val deviceServerTimeOffsetSeconds: Long
        get() = getLong("device_server_time_offset_seconds")

    fun isLoggedIn(): Boolean = getInt("profile.userid", 0) > 0

    fun getLocalUserId(): Int = getInt("profile.userid", 0)

    fun getUserId(): Int = getLocalUserId()

    fun getPrimaryClubId(): Long = getLong("profile.primary_club", 0L)

    fun getClubId(): Long = getPrimaryClubId()

    var memberId: Long
        get() = getLong("member.member_id")
        set(value) = putLong(value, "member.member_id")

    var externalMemberId: String
        get() = getString("member.external_member_id")
        set(value) = putString("member.external_member_id", value)

    var clubMemberId: String
        get() = getString("member.club_member_id")
        set(value) = putString("member.club_member_id", value)

    var resamaniaIdentificator: String
        get() = getString("primary_club.resamania_identificator")
        set(value) = putString("primary_club.resamania_identificator", value)

    var resamaniaBadgeNumber: String
        get() = getString("primary_club.resamania_badge_number")
        set(value) = putString("primary_club.resamania_badge_number", value)

    val isPendingCoachClient: Boolean
        get() = getBoolean("selected_coach_client.is_pending")

    fun isWeightInKg(): Boolean = getString("profile.weight_unit", "kg") == "kg"

    fun isDistanceInKm(): Boolean = getString("profile.distance_unit", "km") == "km"

    fun usesMetricWeightUnits(): Boolean = isWeightInKg()

    fun usesMetricLengthUnits(): Boolean = isDistanceInKm()

    fun usesMetricSystem(): Boolean = isDistanceInKm()

    fun isMetric(): Boolean = isDistanceInKm()

    fun getCoachClientSortingOption(): String = getString("coach.client_sorting_option", "")

    fun getTrackedBodyMetrics(): MutableSet<String> = getStringSet("progress.tracked_body_metrics")

    fun setTrackedBodyMetrics(metrics: Set<String>) = putStringSet("progress.tracked_body_metrics", metrics)

    /** The body metric types the member chose for the progress cards (selector screen). */
    var memberBodyMetricsProgress: MutableSet<String>
        get() = getStringSet("progress.member_body_metrics")
        set(value) = putStringSet("progress.member_body_metrics", value)

    /** The chosen types; weight while the member chose none, as the progress card takes the first. */
    fun getSelectableTypes(): List<String> = memberBodyMetricsProgress.toList().ifEmpty { listOf("weight") }

    fun getFitnessProgressTrackerKeys(): MutableSet<String> = getStringSet("progress.fitness_tracker_keys")

    fun setFitnessProgressTrackerKeys(keys: Set<String>) = putStringSet("progress.fitness_tracker_keys", keys)

    fun setCoachTabTipCoachAccountEnabled(enabled: Boolean) = putBoolean("tab_tip.coach_account_enabled", enabled)

    fun isLimitedDevicesGuardSkipped(): Boolean = getBoolean("dev.skip_limited_devices_guard")

    fun isOpenInBrowserDisabled(): Boolean = getBoolean("feature.disable_open_in_browser")

    fun hasTestAccountClubId(): Boolean = contains("test_account_club_id")

    /** Stores the current version under the key; the tables version key holds the database tables' version. */
    fun syncPrefs(version: Int, key: String) = putInt(version, key)
}
