/*
 * Groups converter interfaces that map entities to and from JSON models, database cursors and
 * ContentValues. It also has helpers that turn lists into comma-separated or JSON strings and
 * back. The JSON helpers share the Moshi instance from MoshiInstance; on a parse or write failure
 * they log the exception and return null. The comma helpers return null for null or empty input.
 * The class is abstract, so these helpers reach callers through subclasses.
 */
package velrato.android.common.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.logging.Logger

abstract class Mapper {

    interface JsonModelMapper<JsonModelType : JsonModel, Entity> {

        fun fromJsonModel(model: JsonModelType): Entity

        fun fromJsonModels(models: List<JsonModelType>): List<Entity>
    }

    interface JsonRequestBodyMapper<JsonRequestBodyType, Entity>

    interface CursorMapper<Entity> {

        fun fromCursor(cursor: Cursor): Entity
    }

    interface ContentValuesMapper<Entity> {

        fun toContentValues(entity: Entity): ContentValues
    }

    /**
     * Keeps empty pieces at both ends and between adjacent separators: "a,,b," yields "a", "",
     * "b", "". Each character is compared alone, so only a one-character separator can match.
     */
    private fun splitIncludeEmpty(data: String, separator: String): List<String> {
        val ls = ArrayList<String>()
        var currSubStr = ""
        var char: String
        for (i in 0..data.length - 1) {
            char = data[i].toString()
            if (char == separator) {
                ls.add(currSubStr)
                currSubStr = ""
                continue
            }
            currSubStr += char
        }
        ls.add(currSubStr)
        return ls.toList()
    }

    /**
     * Takes an comma separated list of objects in the form of a string and returns a list
     * containing the object's string representation, or null if the string is null or empty or something went wrong
     */
    fun commaSeperatedStringToList(commaString: String?): List<String>? {
        // Empty input returns null rather than a list holding one empty string.
        if (commaString == null || commaString.length == 0) return null
        try {
            return splitIncludeEmpty(commaString, ",")
        } catch (e: Exception) {
            return null
        }
    }

    fun jsonFormattedStringToList(jsonString: String?): List<String>? {
        if (jsonString == null) return null
        var ls: List<String>?  = null
        try {
            val moshi = MoshiInstance.getInstance()
            // Parses a JSON array of strings such as ["x","y"]. Malformed input is logged and
            // gives null.
            val listType = Types.newParameterizedType(MutableList::class.java, String::class.java)
            val adapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(listType)
            ls = adapter.fromJson(jsonString)
        }catch (e: Exception) {
            Logger.logException(e);
        }
        return ls;
    }

    fun listToJsonFormattedString(items: List<*>?): String? {
        if (items == null) return null;
        var res: String? = null;
        try {
            val moshi = MoshiInstance.getInstance()
            // Moshi's adapter for Any writes each element by its runtime type. If an element's
            // type cannot be written, the exception is logged and the result is null.
            val listType = Types.newParameterizedType(MutableList::class.java, Any::class.java)
            val adapter: JsonAdapter<List<*>> = moshi.adapter<List<*>>(listType)
            res = adapter.toJson(items)
        }catch (e: Exception) {
            Logger.logException(e);
        }
        return res;
    }

    fun toCommaSeparatedString(items: List<*>?) : String? {
        if (items == null || items.isEmpty()) return null
        // Items are joined by their string form without escaping, so [1, 2] gives "1,2". An item
        // that itself contains a comma reads back as several pieces.
        return TextUtils.join(",", items)
    }
}
