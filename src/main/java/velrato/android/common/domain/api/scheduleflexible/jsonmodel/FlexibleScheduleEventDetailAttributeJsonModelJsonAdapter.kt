/*
 * Reads and writes FlexibleScheduleEventDetailAttributeJsonModel with Moshi's streaming API.
 * fromJson scans the object key by key and stores values in nullable locals. amount, club_id,
 * credit_name and credit_priority are required, while credit_type may be absent or null. Problems
 * are collected rather than thrown at once, and after the object ends a single JsonDataException
 * reports them all. toJson emits the five keys in the order the read table lists them.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import kotlin.KotlinNullPointerException

class FlexibleScheduleEventDetailAttributeJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FlexibleScheduleEventDetailAttributeJsonModel>() {
    /**
     * Positions 0 to 4 match the when branches in fromJson; credit_type at position 4 is the one
     * key with no required check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount", "club_id", "credit_name", "credit_priority", "credit_type")

    /**
     * Used for both amount and credit_priority, when reading and when writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "amount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "club_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "credit_name")

    /**
     * Obtained by the same lookup as stringAdapter; credit_type counts as nullable only because
     * fromJson and toJson accept its null result without recording an error.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "credit_type")

    override fun fromJson(reader: JsonReader):
            FlexibleScheduleEventDetailAttributeJsonModel {
        var amount: Int? = null
        var club_id: Long? = null
        var credit_name: String? = null
        var credit_priority: Int? = null
        // credit_type has no null flag, because absence and null both leave it null, which the
        // model accepts.
        var credit_type: String? = null

        // A key read with a null value is reported as such and not again as missing
        var amount_null = false
        var club_id_null = false
        var credit_name_null = false
        var credit_priority_null = false

        // Holds unexpected-null and missing-property messages until the object is fully read;
        // duplicate identical messages collapse into one.
        var errors: Set<*> = emptySet<Any>()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped whole, name and value, so extra server fields do
                    // not break the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("amount", "amount", reader).message
                        amount_null = true
                    } else {
                        amount = value
                    }
                }
                1 -> {
                    // club_id is read as a Long. A JSON null sets the flag and records an error
                    // even if a later duplicate key supplies a value.
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("club_id", "club_id", reader).message
                        club_id_null = true
                    } else {
                        club_id = value
                    }
                }
                2 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("credit_name", "credit_name", reader).message
                        credit_name_null = true
                    } else {
                        credit_name = value
                    }
                }
                3 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("credit_priority", "credit_priority", reader).message
                        credit_priority_null = true
                    } else {
                        credit_priority = value
                    }
                }
                // Assigned directly, so a later duplicate key overwrites an earlier value, whether
                // that value was null or not.
                4 -> credit_type = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"amount":5,"club_id":1,"credit_name":"x"} arrives here with credit_priority
        // unset and unflagged, so one missing-property message for credit_priority is added and
        // the read fails.
        if (!amount_null && amount == null) {
            errors = errors + Util.missingProperty("amount", "amount", reader).message
        }
        if (!club_id_null && club_id == null) {
            errors = errors + Util.missingProperty("club_id", "club_id", reader).message
        }
        if (!credit_name_null && credit_name == null) {
            errors = errors + Util.missingProperty("credit_name", "credit_name", reader).message
        }
        if (!credit_priority_null && credit_priority == null) {
            errors = errors + Util.missingProperty("credit_priority", "credit_priority", reader).message
        }
        // All collected messages are joined one per line into a single exception, so a caller sees
        // every bad field of this object together.
        if (errors.size > 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // Reaching this point means none of the checks added a message, so the required fields are
        // non-null; credit_type passes through as read.
        val result = FlexibleScheduleEventDetailAttributeJsonModel(
                amount!!,
                club_id!!,
                credit_name!!,
                credit_priority!!,
                credit_type
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventDetailAttributeJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("amount")
        intAdapter.toJson(writer, value.amount)
        writer.name("club_id")
        longAdapter.toJson(writer, value.club_id)
        writer.name("credit_name")
        stringAdapter.toJson(writer, value.credit_name)
        writer.name("credit_priority")
        intAdapter.toJson(writer, value.credit_priority)
        writer.name("credit_type")
        nullableStringAdapter.toJson(writer, value.credit_type)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FlexibleScheduleEventDetailAttributeJsonModel)"
    }
}
