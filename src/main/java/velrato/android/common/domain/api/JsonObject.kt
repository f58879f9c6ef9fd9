/*
 * Extends JSONObject with put helpers that skip absent values, so optional fields are left out of
 * the request body rather than sent as null, empty or zero.
 */
package velrato.android.common.domain.api

import velrato.android.common.data.unit.Timestamp
import org.json.JSONObject

/**
 * use instead of org.json.JSONObject
 * provides utility methods handling null values
 * this class allows to only add optional fields if they are not empty
 */
open class JsonObject: JSONObject() {

    /**
     * Only null is skipped; an empty string is still written.
     */
    fun putOptStringAllowEmpty(key: String, value: String?) {
        if (value == null) {
            return
        }
        put(key, value)
    }

    fun putOptString(key: String, value: String?) {
        // Null and "" are both skipped, unlike putOptStringAllowEmpty.
        if (value.isNullOrEmpty()) {
            return
        }
        put(key, value)
    }

    fun putOptLong(key: String, value: Long?) {
        // Zero and negatives are treated as absent: -1 or 0 is omitted, 5 is stored.
        if (value == null || value <= 0) {
            return
        }
        put(key, value)
    }

    fun putOptInt(key: String, value: Int?) {
        if (value == null || value <= 0) {
            return
        }
        put(key, value)
    }

    fun putOptFloat(key: String, value: Float?) {
        if (value == null || value <= 0F) {
            return
        }
        put(key, value)
    }

    fun putOptTimestampAsMillis(key: String, timestamp: Timestamp?) {
        // A timestamp whose millis are zero or negative is omitted like a null one.
        if (timestamp == null || timestamp.getMillis() <= 0) {
            return
        }
        put(key, timestamp.getMillis())
    }

    fun putOptTimestampAsSeconds(key: String, timestamp: Timestamp?) {
        // Checks the seconds value itself, so the key is written only when that value is positive.
        if (timestamp == null || timestamp.getSeconds() <= 0) {
            return
        }
        put(key, timestamp.getSeconds())
    }
}
