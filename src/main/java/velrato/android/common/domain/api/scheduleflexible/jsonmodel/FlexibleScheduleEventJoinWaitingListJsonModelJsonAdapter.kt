/*
 * Converts JSON objects with the keys day, time_end, time_start, booked, reason and staff_guid to
 * and from FlexibleScheduleEventJoinWaitingListJsonModel using Moshi. fromJson reads the object in
 * one pass. It matches each key against a fixed option list and hands each value to a per-type
 * adapter taken from the Moshi instance at construction. Problems with required fields are
 * gathered as messages instead of failing at the first one, and are then thrown together in one
 * JsonDataException. toJson writes the same six keys in a fixed order.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class FlexibleScheduleEventJoinWaitingListJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FlexibleScheduleEventJoinWaitingListJsonModel>() {

    /**
     * The position of each name here is the index that selectName returns, "day" being 0 through
     * "staff_guid" 5, so any reordering must be matched in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("day", "time_end", "time_start",
            "booked", "reason", "staff_guid")

    /**
     * One adapter serves day, time_end and time_start, and it yields null when the JSON value is
     * null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "day")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, kotlin.collections.emptySet(), "booked")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, kotlin.collections.emptySet(), "reason")

    /**
     * Only staff_guid uses this adapter, so it is the only field where a JSON null or an absent
     * key is accepted without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "staff_guid")

    override fun toString(): String = "GeneratedJsonAdapter(FlexibleScheduleEventJoinWaitingListJsonModel)"

    override fun fromJson(reader: JsonReader): FlexibleScheduleEventJoinWaitingListJsonModel {
        // Collects both unexpected-null and missing-property errors
        var missingProperty: Set<Any?> = kotlin.collections.emptySet()

        // Each value stays null until its key is read, so after the loop a null can mean either a
        // JSON null or an absent key.
        var day: String? = null
        var timeEnd: String? = null
        var timeStart: String? = null
        var booked: Boolean? = null
        var reason: Int? = null
        var staffGuid: String? = null

        // These flags are set only when a key was present with a null value, so that the post-loop
        // checks add no second "missing" message for the same field.
        var dayMissing = false
        var timeEndMissing = false
        var timeStartMissing = false
        var bookedMissing = false
        var reasonMissing = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching option, or -1 for a key not in the
            // list.
            when (reader.selectName(options)) {
            0 -> {
                day = stringAdapter.fromJson(reader)
                if (day == null) {
                    // Reading carries on after a null so that later problems are reported in the
                    // same exception.
                    missingProperty = missingProperty + Util.unexpectedNull("day", "day", reader).message
                    dayMissing = true
                }
            }
            1 -> {
                timeEnd = stringAdapter.fromJson(reader)
                if (timeEnd == null) {
                    missingProperty = missingProperty + Util.unexpectedNull("time_end", "time_end", reader).message
                    timeEndMissing = true
                }
            }
            2 -> {
                timeStart = stringAdapter.fromJson(reader)
                if (timeStart == null) {
                    missingProperty = missingProperty + Util.unexpectedNull("time_start", "time_start", reader).message
                    timeStartMissing = true
                }
            }
            3 -> {
                booked = booleanAdapter.fromJson(reader)
                if (booked == null) {
                    missingProperty = missingProperty + Util.unexpectedNull("booked", "booked", reader).message
                    bookedMissing = true
                }
            }
            4 -> {
                reason = intAdapter.fromJson(reader)
                if (reason == null) {
                    missingProperty = missingProperty + Util.unexpectedNull("reason", "reason", reader).message
                    reasonMissing = true
                }
            }
            // A repeated key simply overwrites the earlier value, which holds for every branch
            // here.
            5 -> staffGuid = nullableStringAdapter.fromJson(reader)
            -1 -> {
                // Unknown keys are skipped, both name and value, so extra fields in the payload do
                // not break parsing.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()

        // Example: {"day":null,"booked":true,"reason":2} gives an unexpected-null message for day,
        // plus missing messages for time_end and time_start, joined by newlines into one
        // exception.
        if (!dayMissing && day == null) {
            missingProperty = missingProperty + Util.missingProperty("day", "day", reader).message
        }
        if (!timeEndMissing && timeEnd == null) {
            missingProperty = missingProperty + Util.missingProperty("time_end", "time_end", reader).message
        }
        if (!timeStartMissing && timeStart == null) {
            missingProperty = missingProperty + Util.missingProperty("time_start", "time_start", reader).message
        }
        if (!bookedMissing && booked == null) {
            missingProperty = missingProperty + Util.missingProperty("booked", "booked", reader).message
        }
        if (!reasonMissing && reason == null) {
            missingProperty = missingProperty + Util.missingProperty("reason", "reason", reader).message
        }
        if (missingProperty.size != 0) {
            throw JsonDataException(missingProperty.joinToString("\n"))
        }

        // None of the !! assertions can fail here, because every null required field has added a
        // message and thrown above.
        return FlexibleScheduleEventJoinWaitingListJsonModel(
                day!!,
                timeEnd!!,
                timeStart!!,
                booked!!,
                reason!!,
                staffGuid
        )

    }

    override fun toJson(writer: JsonWriter, value_: FlexibleScheduleEventJoinWaitingListJsonModel?) {
        // The adapter itself rejects null, so callers that need nullable values must wrap it with
        // nullSafe().
        if (value_ == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("day")
        stringAdapter.toJson(writer, value_.day)
        writer.name("time_end")
        stringAdapter.toJson(writer, value_.time_end)
        writer.name("time_start")
        stringAdapter.toJson(writer, value_.time_start)
        writer.name("booked")
        booleanAdapter.toJson(writer, value_.booked)
        writer.name("reason")
        intAdapter.toJson(writer, value_.reason)
        writer.name("staff_guid")
        nullableStringAdapter.toJson(writer, value_.staff_guid)
        writer.endObject()
    }

}
