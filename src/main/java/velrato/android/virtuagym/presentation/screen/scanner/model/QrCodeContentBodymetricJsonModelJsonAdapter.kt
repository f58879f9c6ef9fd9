/*
 * Converts QrCodeContentBodymetricJsonModel to and from a JSON object with the keys typ, val and
 * val_u. fromJson tracks the keys it has seen in a mask. It collects null-value errors for the two
 * non-null properties instead of throwing at once, then throws them together after the object is
 * closed. With all three keys present it calls the primary constructor; otherwise the defaults
 * constructor supplies typ = "", val = 0 and val_u = null for the missing keys.
 */
package velrato.android.virtuagym.presentation.screen.scanner.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException
import kotlin.jvm.internal.DefaultConstructorMarker

internal class QrCodeContentBodymetricJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QrCodeContentBodymetricJsonModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("typ",
            "val", "val_u")


    /**
     * A non-null String adapter used for typ, while val_u has its own nullable one, so a null typ
     * can be reported.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "typ")


    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "val")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "val_u")


    override fun toString(): String {
        return "GeneratedJsonAdapter(QrCodeContentBodymetricJsonModel)"
    }


    override fun fromJson(reader: JsonReader): QrCodeContentBodymetricJsonModel? {
        var result: QrCodeContentBodymetricJsonModel? = null
        var errors: Set<Throwable> = emptySet()
        reader.beginObject()
        var bitmask: Int = -1
        var typ: String? = null
        // Starts at 0 because a Float local cannot be null; the mask, not this value, decides
        // whether the default applies.
        var `val`: Float = 0.0f
        var val_u: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    // A null typ is recorded rather than thrown, and its bit is cleared anyway.
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("typ", "typ", reader)
                    } else {
                        typ = value
                    }
                    bitmask = bitmask and 1.inv()
                }
                1 -> {
                    val value = floatAdapter.fromJson(reader)
                    if (value == null) {
                        // The error names the property val_ and the JSON key val.
                        errors = errors + Util.unexpectedNull("val_", "val", reader)
                    } else {
                        `val` = value
                    }
                    bitmask = bitmask and 2.inv()
                }
                2 -> {
                    val_u = nullableStringAdapter.fromJson(reader)
                    bitmask = bitmask and 4.inv()
                }
            }
        }
        reader.endObject()
        // Every error collected from the object goes into one exception, one message per line.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // -(1 shl 3) is -8, the three low bits cleared; for example an object with only typ and
        // val ends at -1 and ~1 and ~2 = -4, so the defaults constructor runs and val_u becomes
        // null.
        if (bitmask == -(1 shl 3)) {
            result = QrCodeContentBodymetricJsonModel(
                    typ = typ!!,
                    `val` = `val`,
                    val_u = val_u
            )
        } else {
            @Suppress("LocalVariableName")
            val _mask = intArrayOf(bitmask)
            val _result = QrCodeContentBodymetricJsonModel::class.java.getDeclaredConstructor(String::class.java,
                    Float::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java)
            // A missing typ is passed as null, and its still-set bit makes the constructor use ""
            // instead.
            result = _result.newInstance(typ, `val`, val_u, _mask[0], null)
        }
        return result
    }


    override fun toJson(writer: JsonWriter, value: QrCodeContentBodymetricJsonModel?) {
        if (value == null) {
            // Null models are refused here, so callers that need null have to go through
            // nullSafe().
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("typ")
        stringAdapter.toJson(writer, value.typ)
        writer.name("val")
        floatAdapter.toJson(writer, value.`val`)
        writer.name("val_u")
        nullableStringAdapter.toJson(writer, value.val_u)
        writer.endObject()
    }
}
