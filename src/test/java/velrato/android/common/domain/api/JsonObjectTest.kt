/*
 * Checks JsonObject's optional put methods, each of which writes its key only when the value
 * counts as present. Strings must be non-null and, unless empty is allowed, non-empty. Numbers
 * must be above zero, and timestamps must be non-null and after the epoch. Every test builds one
 * object and reads it back through has, keys and the typed getters.
 */
package velrato.android.common.domain.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.unit.Timestamp

/**
 * The optional puts of request bodies: which values count as absent.
 */
@RunWith(RobolectricTestRunner::class)
class JsonObjectTest {

    @Test
    fun optionalStringsLeaveOutNullAndEmptyUnlessEmptyIsAllowed() {
        val json = JsonObject()
        json.putOptString("null", null)
        json.putOptString("empty", "")
        json.putOptString("name", "Ann")
        // The AllowEmpty variant keeps the empty string but still skips null.
        json.putOptStringAllowEmpty("allowedEmpty", "")
        json.putOptStringAllowEmpty("allowedNull", null)

        assertFalse(json.has("null"))
        assertFalse(json.has("empty"))
        assertEquals("Ann", json.getString("name"))
        assertEquals("", json.getString("allowedEmpty"))
        assertFalse(json.has("allowedNull"))
    }

    @Test
    fun optionalNumbersLeaveOutZeroAndNegatives() {
        val json = JsonObject()
        json.putOptLong("zeroLong", 0L)
        // Negative values are left out as well, not only zero.
        json.putOptLong("negativeLong", -5L)
        json.putOptInt("zeroInt", 0)
        json.putOptFloat("zeroFloat", 0f)
        json.putOptLong("long", 7L)
        json.putOptInt("int", 3)
        json.putOptFloat("float", 1.5f)

        // keys() has no fixed order, so the keys are sorted before comparing; only the three
        // positive values remain.
        assertEquals(listOf("float", "int", "long"), json.keys().asSequence().sorted().toList())
        assertEquals(7L, json.getLong("long"))
        assertEquals(3, json.getInt("int"))
        // The float is read back as a double; 1.5 is exact in both, and the delta only covers the
        // conversion.
        assertEquals(1.5, json.getDouble("float"), 0.0001)
    }

    @Test
    fun timestampsAreWrittenAsMillisOrSecondsAndSkippedWhenNotPositive() {
        val json = JsonObject()
        json.putOptTimestampAsMillis("millis", Timestamp.fromMillis(90_500L))
        json.putOptTimestampAsSeconds("seconds", Timestamp.fromMillis(90_500L))
        // A zero timestamp is left out just like a null one.
        json.putOptTimestampAsMillis("zero", Timestamp.fromMillis(0L))
        json.putOptTimestampAsSeconds("none", null)

        assertEquals(90_500L, json.getLong("millis"))
        // Seconds are truncated: 90,500 ms gives 90 s, not 91.
        assertEquals(90L, json.getLong("seconds"))
        assertFalse(json.has("zero"))
        assertFalse(json.has("none"))
    }
}
