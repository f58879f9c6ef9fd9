/*
 * Small extension helpers for building strings, summing integers, converting a calendar to a
 * timestamp and working with Compose groups. The string helpers append each argument's string
 * form, so a null argument appears as "null". The Composer helpers end the current replaceable
 * group and open a new one keyed by the given int. Calls to them must therefore happen inside an
 * open replaceable group.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.helpers

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import com.dravanex.qnble.utils.QNLogUtils
import com.dravanex.scale.utils.ConvertUtils
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope

/**
 * Passes the array to QNLogUtils.debug before building; the returned builder starts with s only, not
 * the array.
 */
fun newLoggingBuilder(os: Array<Any?>?, s: String): StringBuilder {
    QNLogUtils.debug(os)
    return StringBuilder(s)
}

/**
 * The scope is read before the group swap. The caller must later end the replaceable group opened
 * here with key i.
 */
fun CompositionScopedCoroutineScopeCanceller.getCoroutineScope(
    composer: Composer,
    i: Int
): CoroutineScope {
    val scope = coroutineScope
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(i)
    return scope
}

/**
 * Calls block with this + a; for example, 3.invokeWithSum(4) passes 7. Int overflow wraps around.
 */
fun Int.invokeWithSum(a: Int, block: (Int) -> Unit) {
    return block(this.plus(a))
}

/**
 * A null receiver or argument is concatenated as "null", e.g. null.joinThree("a", null) gives
 * "nullanull".
 */
fun String?.joinThree(
    str2: String?,
    str3: String?
): String =
    this + str2 + str3

/**
 * Computes (this - min) * max + offset; for example, 5f with min 2, max 3 and offset 1 gives (5 -
 * 2) * 3 + 1 = 10.
 */
fun Float.scaleOffset(min: Float, max: Float, offset: Float): Float =
    minus(min).times(max).plus(offset)

fun Int.sumOfFour(num2: Int, num3: Int, num4: Int): Int = plus(num2).plus(num3).plus(num4)

/**
 * Wraps this scope in a canceller and stores it as the composer's remembered value for the current
 * slot.
 */
fun CoroutineScope.rememberScopeCanceller(composer: Composer): CompositionScopedCoroutineScopeCanceller {
    return CompositionScopedCoroutineScopeCanceller(this).apply {
        composer.updateRememberedValue(this)
    }
}

/**
 * The calendar's epoch milliseconds are passed straight to the factory.
 */
fun Calendar.timestampFromCalendar(factory: Timestamp.Factory): Timestamp = factory.fromMillis(this.timeInMillis)

/**
 * Reads the remembered value from the new group keyed by key, not from the group that was open on
 * entry.
 */
fun Composer.getRememberedValue(key: Int): Any? {
    endReplaceableGroup()
    startReplaceableGroup(key)
    return this.rememberedValue()
}

/**
 * offset counts from the end, so 1 gives the last element. An offset of 0, a negative offset or
 * one above size throws IndexOutOfBoundsException.
 */
fun List<Any?>.getFromEnd(offset: Int) = this[size - offset]

fun String.concatInt(value: Int): String =
    StringBuilder().append(this).append(value).toString()

/**
 * Arguments are appended in order x, y, z, k; for example, "a".concatMixed(1, "b", 2, null) gives
 * "a1b2null".
 */
fun String.concatMixed(x: Int, y: String?, z: Int, k: String?):
        String = StringBuilder().append(this).append(x).append(y).append(z).append(k).toString()

fun String.concatLong(value: Long): String =
    StringBuilder().append(this).append(value).toString()

fun String.concatUri(value: Uri?): String =
    StringBuilder().append(this).append(value).toString()

fun String.concatString(value: String?): String =
    StringBuilder().append(this).append(value).toString()

fun String.concatThree(b: String?, c: String?): String =
    StringBuilder().append(this).append(b).append(c).toString()

/**
 * Appends to the receiver itself, so the builder keeps the added character after it returns the
 * full content.
 */
fun StringBuilder.appendCharToString(c: Char, str2: String?): String {
    append(c)
    return toString()
}

/**
 * Like the other StringBuilder helpers here, it mutates the receiver and returns a snapshot of
 * everything appended so far.
 */
fun StringBuilder.appendIntChar(i: Int, str2: Char): String {
    append(i)
    append(str2)
    return toString()
}

fun StringBuilder.appendLongString(i: Long, c: String?): String {
    append(i)
    append(c)
    return toString()
}

fun StringBuilder.appendObjectString(obj: Any?, str2: String?): String {
    append(obj)
    append(str2)
    return toString()
}

fun StringBuilder.appendListString(list: List<Any>?, value: String?): String {
    append(list)
    append(value)
    return toString()
}

fun StringBuilder.appendBooleanString(boolean: Boolean, str2: String?): String {
    append(boolean)
    append(str2)
    return toString()
}

/**
 * Appends whatever text ConvertUtils.format produces for bArr.
 */
fun StringBuilder.appendConvertedBytes(bArr: ByteArray?): String {
    append(ConvertUtils.format(bArr))
    return toString()
}

/**
 * The result is a fresh builder whose content is only b's string form, with null giving "null".
 */
fun CharSequence.buildFromSequence(
    a: String,
    second: CharSequence,
    secondName: String,
    b: CharSequence?,
): StringBuilder = StringBuilder().append(b)

fun CharSequence.buildFromSequenceChecked(
    a: String,
    block: (CharSequence, CharSequence) -> CharSequence?,
    blockName: String,
    b: CharSequence?,
): StringBuilder = StringBuilder().append(b)

/**
 * These builders are returned open so callers can keep appending before calling toString.
 */
fun String.newBuilderIntString(i: Int, b: String?): StringBuilder =
    StringBuilder().append(this).append(i).append(b)

fun String.newBuilderMixed(x: Int, y: String?, z: Int, k: String?): StringBuilder =
    StringBuilder().append(this).append(x).append(y).append(z).append(k)

fun String?.newBuilderTwo(str2: String?): StringBuilder = StringBuilder().append(this).append(str2)

fun String.newBuilderThree(b: String?, c: String?): StringBuilder =
    StringBuilder().append(this).append(b).append(c)

fun String.newBuilderFour(b: String?, c: String?, i: Int, d: String?): StringBuilder =
    StringBuilder().append(this).append(b).append(c).append(i).append(d)
