package velrato.android.features.heartrate.domain

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The user's maximum heart rate: the one measured in sessions is stored (under the profile's
 * key, which UserDetails reads too); until then it comes from the age.
 */
class MaxHeartRateManager @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    private fun age(): Int = UserDetails.calculateAge(userDetails.getBirthday())

    /** 220 less the age; 190 when the age is unknown. */
    fun getCalculatedMaxHeartRate(): Int = age().let { if (it > 0) 220 - it else DEFAULT_MAX_HEART_RATE }

    /** The age-based estimate of Tanaka et al. (208 - 0.7 x age), a floor for a stored value. */
    fun getEstimatedMaxHeartRate(): Int =
        age().let { if (it > 0) (208 - 0.7 * it).roundToInt() else DEFAULT_MAX_HEART_RATE }

    /** The stored maximum; the calculated one when none is stored. */
    fun getStoredMaxHeartRate(): Int =
        VelratoAppBase.prefs.getInt(UserDetails.KEY_MAX_HEART_RATE, 0).takeIf { it > 0 } ?: getCalculatedMaxHeartRate()

    fun getMaxHeartRate(): Int = getStoredMaxHeartRate()

    fun persist(maxHeartRate: Int) = VelratoAppBase.prefs.putInt(maxHeartRate, UserDetails.KEY_MAX_HEART_RATE)

    /** A new fitness test gives a new maximum, so the stored one goes. */
    fun clearCachedMaxHeartRateBecauseNewFitnessTestExists() = VelratoAppBase.prefs.remove(UserDetails.KEY_MAX_HEART_RATE)

    companion object {
        const val DEFAULT_MAX_HEART_RATE = 190
    }
}
