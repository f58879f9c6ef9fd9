/*
 * Feeds GoogleFitActivityMapper.fromBucket hand-built Fit buckets holding one data set: a summary
 * point with an activity type and a 2,700,000 ms duration, plus a separate calories point. A known
 * type with modest calories gives an activity with the mapped definition id, whole calories, the
 * duration in seconds and the Google Fit origin. An unknown type, too many calories or a missing
 * summary each give null.
 */
package velrato.android.features.connections.domain.model.googlefit

import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.DevicesTestApp

/** A Fit bucket becomes an activity only with a known activity type and values within the limits. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DevicesTestApp::class)
class GoogleFitActivityMapperTest {

    /**
     * The mapper's dependencies are set as fields: default user details and metric speed and
     * distance units.
     */
    private val mapper = GoogleFitActivityMapper().apply {
        userDetails = UserDetails()
        speedUnit = SpeedUnit.KPH
        distanceUnit = DistanceUnit.KM
    }

    /**
     * A summary point at timestamp 0 whose activity field holds fitType as a float and whose
     * duration field holds 2,700,000 ms.
     */
    private fun summary(fitType: Int) = DataPoint(
        DataSource(DataType("com.google.activity.summary", listOf(Field.FIELD_ACTIVITY, Field.FIELD_DURATION))),
        0L,
        mapOf(Field.FIELD_ACTIVITY to Value(fitType.toFloat()), Field.FIELD_DURATION to Value(2_700_000f))
    )

    private fun calories(kcal: Float): DataPoint {
        // Built by hand: the field is named "calories" and sits inside a calories-expended data
        // type.
        val field = Field("calories")
        return DataPoint(DataSource(DataType("com.google.calories.expended", listOf(field))), 0L, mapOf(field to Value(kcal)))
    }

    @Test
    fun knownTypeWithinLimitsGivesAGoogleFitActivity() = runBlocking {
        // The test expects Fit type 8 to map to ACTIVITY_RUNNING.
        val activity = mapper.fromBucket(Bucket(listOf(DataSet(listOf(summary(8), calories(320.4f))))))!!
        assertEquals(GoogleFitActivityTypes.ACTIVITY_RUNNING.virtuagymActDefId.toLong(), activity.definitionId)
        // 320.4 kcal comes out as 320.
        assertEquals(320, activity.calories)
        // 2,700,000 ms / 1000 = 2700 s, which is 45 minutes.
        assertEquals(2700L, activity.duration.inSeconds())
        assertEquals(ExternalOrigin.GOOGLE_FIT, activity.externalOrigin)
    }

    @Test
    fun unknownTypeOrCaloriesBeyondTheLimitGiveNothing() = runBlocking {
        // Three cases each give null: the unknown type -1, 10,000 kcal beyond the limit, and a
        // bucket with no summary point.
        assertNull(mapper.fromBucket(Bucket(listOf(DataSet(listOf(summary(-1), calories(100f)))))))
        assertNull(mapper.fromBucket(Bucket(listOf(DataSet(listOf(summary(8), calories(10_000f)))))))
        assertNull(mapper.fromBucket(Bucket(listOf(DataSet(listOf(calories(100f)))))))
    }
}
