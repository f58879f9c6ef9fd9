package io.reactivex.internal.operators.flowable

import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util

/**
 * The project's helpers that its files import from this package: app preference
 * reads (the same as com.dravanex.scale.wsp.ble.a_2, whose first argument only names where the
 * preferences live) and the error collection of the generated JSON adapters.
 */
object JsonAdapterHelpers {

    @JvmStatic
    fun readString(prefsHolder: Any?, key: String, defaultValue: String): String =
        com.dravanex.scale.wsp.ble.a_2.readString(prefsHolder, key, defaultValue)

    @JvmStatic
    fun readBoolean(prefsHolder: Any?, key: String, defaultValue: Boolean): Boolean =
        com.dravanex.scale.wsp.ble.a_2.y(prefsHolder, key, defaultValue)

    /** Adds the message for a JSON null in a property that must not be null. */
    @JvmStatic
    fun addUnexpectedNull(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<String>): Set<String> =
        errors + (Util.unexpectedNull(propertyName, jsonName, reader).message ?: propertyName)
}
