/*
 * Reads and writes QrCodeContentActivityJsonModel as a JSON object with nine short keys, each of
 * them nullable. fromJson matches each key by its index in options, stores the value and clears
 * that key's bit in a mask that starts at -1. Unknown keys are skipped, and a repeated key keeps
 * its last value. When all nine bits are cleared the primary constructor is called; otherwise the
 * model's defaults constructor receives the mask. toJson writes the nine keys in a fixed order and
 * rejects a null model.
 */
package velrato.android.virtuagym.presentation.screen.scanner.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.KotlinNullPointerException
import kotlin.jvm.internal.DefaultConstructorMarker

internal class QrCodeContentActivityJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QrCodeContentActivityJsonModel>() {

    /**
     * The order fixes the index that selectName returns, and the when branches and bit values 1
     * through 256 depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "cal", "dur", "dis", "dis_u",
            "sts", "sts_t", "wei", "wei_u")


    /**
     * Shared by id and dur; the other adapters are shared the same way, integer by cal and sts_t,
     * list by sts and wei, string by dis_u and wei_u.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "id")


    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "cal")


    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
            "dis")


    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "dis_u")


    private val listAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
                emptySet(), "sts")


    override fun toString(): String {
        return "GeneratedJsonAdapter(QrCodeContentActivityJsonModel)"
    }


    override fun fromJson(reader: JsonReader): QrCodeContentActivityJsonModel? {
        reader.beginObject()
        // A set bit n means key n was not seen; only the nine low bits are ever cleared.
        var bitmask: Int = -1
        var id: Long? = null
        var cal: Int? = null
        var dur: Long? = null
        var dis: Float? = null
        var dis_u: String? = null
        var sts: List<Int>? = null
        var sts_t: Int? = null
        var wei: List<Int>? = null
        var wei_u: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null stores null yet still clears the bit, so it differs
                    // from a missing key, which gets the constructor default.
                    id = longAdapter.fromJson(reader)
                    bitmask = bitmask and 1.inv()
                }
                1 -> {
                    cal = integerAdapter.fromJson(reader)
                    bitmask = bitmask and 2.inv()
                }
                2 -> {
                    dur = longAdapter.fromJson(reader)
                    bitmask = bitmask and 4.inv()
                }
                3 -> {
                    dis = floatAdapter.fromJson(reader)
                    bitmask = bitmask and 8.inv()
                }
                4 -> {
                    dis_u = stringAdapter.fromJson(reader)
                    bitmask = bitmask and 16.inv()
                }
                5 -> {
                    sts = listAdapter.fromJson(reader)
                    bitmask = bitmask and 32.inv()
                }
                6 -> {
                    sts_t = integerAdapter.fromJson(reader)
                    bitmask = bitmask and 64.inv()
                }
                7 -> {
                    wei = listAdapter.fromJson(reader)
                    bitmask = bitmask and 128.inv()
                }
                8 -> {
                    wei_u = stringAdapter.fromJson(reader)
                    bitmask = bitmask and 256.inv()
                }
            }
        }
        reader.endObject()
        // -(1 shl 9) is -512, every bit set except the nine low ones, meaning all keys were
        // present; for example JSON with only id and cal ends at -1 and ~1 and ~2 = -4, so the
        // defaults path runs.
        return if (bitmask == -(1 shl 9)) {
            QrCodeContentActivityJsonModel(
                    id = id,
                    cal = cal,
                    dur = dur,
                    dis = dis,
                    dis_u = dis_u,
                    sts = sts,
                    sts_t = sts_t,
                    wei = wei,
                    wei_u = wei_u
            )
        } else {
            // The defaults constructor fills in every property whose bit is still set
            val localConstructor: Constructor<QrCodeContentActivityJsonModel> =
                    QrCodeContentActivityJsonModel::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    Int::class.javaObjectType, Long::class.javaObjectType, Float::class.javaObjectType,
                    String::class.java, List::class.java, Int::class.javaObjectType, List::class.java,
                    String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            // The Int after the nine values is the mask, and the trailing null fills the
            // DefaultConstructorMarker slot of the signature looked up above.
            localConstructor.newInstance(id, cal, dur, dis, dis_u, sts, sts_t, wei, wei_u, bitmask,
                    null)
        }
    }


    override fun toJson(writer: JsonWriter, value: QrCodeContentActivityJsonModel?) {
        if (value == null) {
            // Null models are refused here, so callers that need null have to go through
            // nullSafe().
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are written in options order, each value through the same adapter
        // fromJson uses for that key.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("cal")
        integerAdapter.toJson(writer, value.cal)
        writer.name("dur")
        longAdapter.toJson(writer, value.dur)
        writer.name("dis")
        floatAdapter.toJson(writer, value.dis)
        writer.name("dis_u")
        stringAdapter.toJson(writer, value.dis_u)
        writer.name("sts")
        listAdapter.toJson(writer, value.sts)
        writer.name("sts_t")
        integerAdapter.toJson(writer, value.sts_t)
        writer.name("wei")
        listAdapter.toJson(writer, value.wei)
        writer.name("wei_u")
        stringAdapter.toJson(writer, value.wei_u)
        writer.endObject()
    }
}
