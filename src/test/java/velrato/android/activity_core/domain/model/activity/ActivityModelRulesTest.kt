/*
 * Plain JVM tests of model rules, with no database or Robolectric runner: StrengthSet.changeType's
 * conversion between seconds and reps, ActivityRpe's two lookups and ExternalOrigin's parsing of
 * technical names.
 */
package velrato.android.activity_core.domain.model.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit

class ActivityModelRulesTest {

    /**
     * Only value and type vary. The weight and the last argument are the same for every set.
     */
    private fun set(value: Int, type: SetType) = StrengthSet(value, Weight(10f, WeightUnit.KG), type, 30)

    @Test
    fun changeTypeConvertsAtFourSecondsPerRepAndCaps() {
        // 10 seconds at 4 per rep is 2.5, and 3 is expected.
        val seconds = set(10, SetType.SECONDS).apply { changeType(SetType.REPS) }
        assertEquals(3, seconds.value)
        assertEquals(SetType.REPS, seconds.type)

        val manyReps = set(300, SetType.REPS).apply { changeType(SetType.SECONDS) }
        // 300 reps at 4 seconds is 1,200 seconds, but 900 is expected, so the seconds are capped.
        assertEquals(900, manyReps.value)

        val longSet = set(4000, SetType.SECONDS).apply { changeType(SetType.REPS) }
        // 4,000 seconds over 4 is 1,000 reps, but 500 is expected, so the reps are capped too.
        assertEquals(500, longSet.value)

        val unchanged = set(12, SetType.REPS).apply { changeType(SetType.REPS) }
        // Changing to the same type leaves the value as it is.
        assertEquals(12, unchanged.value)
    }

    @Test
    fun rpeIsFoundByEitherOfItsDisplayValues() {
        assertEquals(ActivityRpe.EASY, ActivityRpe.findByDisplayId(4))
        assertEquals(ActivityRpe.TOO_DIFFICULT, ActivityRpe.fromInt(9))
        // 11 is outside the display values, and null is returned instead of an error.
        assertNull(ActivityRpe.findByDisplayId(11))
    }

    @Test
    fun externalOriginIsReadCaseInsensitivelyAndUnknownGivesNull() {
        assertEquals(ExternalOrigin.APPLE_HEALTH_KIT, ExternalOrigin.fromTechnicalName("HealthKit"))
        assertNull(ExternalOrigin.fromTechnicalName("strava"))
        // A null name gives null rather than throwing.
        assertNull(ExternalOrigin.fromTechnicalName(null))
    }
}
