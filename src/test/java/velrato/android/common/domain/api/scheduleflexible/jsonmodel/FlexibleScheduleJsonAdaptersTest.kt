/*
 * Parses three flexible schedule models from JSON strings through one shared Moshi instance. The
 * cases are a nested attributes object, unknown and null fields, several bad required properties
 * in one answer, and an absent optional field.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/**
 * The flexible schedule's JSON adapters: Moshi finds them by name, reads nested models, and
 * reports every missing or null required property at once.
 */
class FlexibleScheduleJsonAdaptersTest {

    /**
     * No adapters or factories are added, so every model read here must be handled by Moshi's own
     * lookup.
     */
    private val moshi = Moshi.Builder().build()

    @Test
    fun costWithItsAttributesIsReadThroughTheNestedAdapter() {
        // "extra" is not a model property and has to be skipped; activity_cost_guid is absent and
        // credit_type is null.
        val json = """{"id":"c1","type":"credit","extra":1,"attributes":{"amount":2,"club_id":7,"credit_name":"Yoga","credit_priority":1,"credit_type":null}}"""

        val cost = moshi.adapter(FlexibleScheduleEventDetailCostJsonModel::class.java).fromJson(json)!!

        assertEquals("c1", cost.id)
        assertEquals("credit", cost.type)
        assertNull(cost.activity_cost_guid)
        assertEquals(2, cost.attributes.amount)
        // club_id arrives as a JSON integer and is read as a Long.
        assertEquals(7L, cost.attributes.club_id)
        assertEquals("Yoga", cost.attributes.credit_name)
    }

    @Test
    fun everyMissingOrNullRequiredPropertyIsReportedTogether() {
        try {
            moshi.adapter(FlexibleScheduleEventJoinWaitingListJsonModel::class.java)
                .fromJson("""{"day":null,"time_start":"10:00","booked":true,"reason":0}""")
            // Reached only if the read succeeds, which turns a missing exception into a test
            // failure.
            fail("a join answer without day and time_end was read")
        } catch (e: JsonDataException) {
            val lines = e.message!!.lines()
            // One message line per bad property: day is null and time_end is missing, while
            // time_start, booked and reason are given.
            assertEquals(2, lines.size)
            assertTrue(lines.any { it.contains("day") })
            assertTrue(lines.any { it.contains("time_end") })
        }
    }

    @Test
    fun translationWithoutDescriptionKeepsItsDefault() {
        val translation = moshi.adapter(FlexibleScheduleEventDetailTranslationJsonModel::class.java)
            .fromJson("""{"name":"Spinning"}""")!!

        assertEquals("Spinning", translation.name)
        // description is absent from the JSON, so the model keeps its default, null.
        assertNull(translation.description)
    }
}
