package velrato.android.common.extensions

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import velrato.android.common.data.Language
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.InvalidJsonModelException
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.logging.Logger
import velrato.android.networking.api.response.GetResponseWithListResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

inline fun Bitmap.toJpegBytes(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    byteArrayOutputStream.use {
        this.compress(Bitmap.CompressFormat.JPEG, 100, it)

        return it.toByteArray()
    }
}

fun String.capitalize(): String {
    return if (!isEmpty()) {
        buildString {
            val firstCharacter = this@capitalize[0]

            if (firstCharacter.isLowerCase()) {
                append(firstCharacter.uppercase(Locale.getDefault()))
            } else {
                append(firstCharacter)
            }

            // substring(1) keeps the rest unchanged, so "hELLO" becomes "HELLO".
            append(this@capitalize.substring(1))
        }
    } else {
        this
    }
}

fun Uri.loadBitmap(context: BaseActivity): Bitmap {
    return when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> MediaStore.Images.Media.getBitmap(context.contentResolver, this)
        else -> {
            val source = ImageDecoder.createSource(context.contentResolver, this)
            ImageDecoder.decodeBitmap(source)
        }
    }
}

fun loadBitmap(resolver: ContentResolver, url: Uri): Bitmap {
    return when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> MediaStore.Images.Media.getBitmap(resolver, url)
        else -> {
            val source = ImageDecoder.createSource(resolver, url)
            ImageDecoder.decodeBitmap(source)
        }
    }
}

// Similar to for each with the difference of having his for loop parallel.
inline fun <T> Iterable<T>.forEachParallel(crossinline x: suspend (T) -> Unit) {
    // runBlocking blocks the calling thread until every element's task finishes, so calling this
    // on the main thread freezes it for the whole run.
    runBlocking {
        // The tasks start in the runBlocking scope, and a failure in one cancels the others and is
        // rethrown here.
        map { async { x(it) } }.awaitAll()
    }
}

inline fun LinkedHashMap<String, Int>.forEachParallel(crossinline x: suspend (MutableMap.MutableEntry<String, Int>) -> Unit) {
    runBlocking {
        entries.map { async { x(it) } }.awaitAll()
    }
}

inline fun <T> Array<T>.forEachParallel(crossinline x: suspend (T) -> Unit) {
    runBlocking {
        map { async { x(it) } }.awaitAll()
    }
}

/**
 * Round a Number to [roundDigits] places after comma and cut of unused trailing zeros.
 */
fun Number.formatTrimmed(roundDigits: Int): String {
    val formatted = String.format(Language.getAppLocale(), "%.${roundDigits}f", toDouble())

    // Without decimals there are no trailing zeros after the separator to cut off
    if (roundDigits <= 0) {
        return formatted
    }

    // Zeros are trimmed only when roundDigits is positive, so the string always has a separator
    // and integer zeros such as in "100" survive; "2.50" becomes "2.5" and "3.00" becomes "3".
    return formatted
        .trimEnd('0')
        .trimEnd('.', ',')
}

fun Date.getAge(): Int {
    val today = Calendar.getInstance()
    val dateOfBirth = Calendar.getInstance()
    dateOfBirth.time = this

    var age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR)

    // Compares day of year rather than month and day, so in a leap year a birthday after February
    // can be counted a day early; with equal days the birthday counts as reached.
    if (today.get(Calendar.DAY_OF_YEAR) < dateOfBirth.get(Calendar.DAY_OF_YEAR)) {
        age--
    }

    return age
}

/**
 * Check if a JSON response's body contains a value, before returning that to the caller.
 */
inline fun <T : Any> Response<T>.mapResponseBody(mapFunc: (body: T) -> Long): Long? {
    // Any failure, including one thrown by mapFunc, is logged and turns into null, the same result
    // as an empty body.
    try {
        body()?.let { body: T ->
            Logger.logMessage("Response " + raw().code + " : " + body)
            return mapFunc(body)
        }

        return null
    } catch (e: Throwable) {
        Logger.logException(e)
    }

    return null
}

/**
 * Check if a JSON response's body contains a list, before returning that to the caller.
 */
fun <T : JsonModel, R : GetResponseWithListResult<T>, E> Response<R>.mapResponseList(
    mapper: Mapper.JsonModelMapper<T, E>
): List<E> {
    try {
        // A non-2xx response yields an empty list, the same result as a missing body or a mapping
        // error.
        if (!raw().isSuccessful) {
            return listOf()
        }

        val body = body()
        val list = body?.result
        if (list != null) {
            return list.mapWith(mapper)
        }
    } catch (e: Throwable) {
        Logger.logException(e)
    }
    return listOf()
}

fun Float.clamp(min: Float, max: Float): Float {
    // If min is greater than max, the result is always max.
    return min(max(this, min), max)
}

/** Whether the app is showing in the night (dark) theme. */
fun Context.isDarkModeEnabled(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

val Context.isFoodTrackerDarkMode: Boolean
    @JvmName("isFoodTrackerDarkModeValue") get() = isFoodTrackerDarkMode()

/**
 * Check whether we're running in Food tracker while having the dark theme is enabled
 */
fun Context.isFoodTrackerDarkMode(): Boolean {
    if (!packageName.contains("velrato.virtuagym.foodtracker", ignoreCase = false)) {
        return false
    }
    val color = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return when (color) {
        Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_YES -> true
        else -> false
    }
}

/** The successful response's body mapped by [map]; null for a failed response or no body. */
fun <T : Any, R> Response<T>.mapBodyOrNull(map: (T) -> R): R? = if (isSuccessful) body()?.let(map) else null

fun <T : Any> Response<T>.isError420(): Boolean {
    return raw().code == 420
}

fun <T : Any> Response<T>.isNotFound(): Boolean {
    return raw().code == 404
}

/**
 * Consumes a cursor using a provided transform function, adding all permitted (i.e. not null) items
 * to the mutable list.
 */
inline fun <T> Cursor.mapCursorRows(crossinline transform: (Cursor) -> T?): ArrayList<T> {
    val result = arrayListOf<T>()
    // Rows whose transform throws are logged and skipped, so one bad row does not abort the
    // mapping.
    while (moveToNext()) {
        try {
            transform(this)
                ?.let(result::add)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
    // The cursor is closed only after every row is read; if moveToNext itself throws, the cursor
    // stays open.
    close()
    return result
}

inline fun <T, E> Iterable<T>.mapNotNullParallel(crossinline x: suspend (T) -> E?): List<E> {
    return runBlocking {
        // Result order follows the input order because awaitAll keeps the order of the deferreds,
        // with nulls removed afterwards.
        map { async { x(it) } }.awaitAll().filterNotNull()
    }
}

/**
 * Maps a cursor to a list using a specific mapper
 */
fun <T> Cursor.mapWith(mapper: Mapper.CursorMapper<T>): ArrayList<T> {
    return this.mapCursorRows { cursor -> mapper.fromCursor(cursor) }
}

inline fun <T : JsonModel, E> List<T>.mapWith(mapper: Mapper.JsonModelMapper<T, E>): List<E> {
    // Above 500 items the list is mapped in chunks of 100 through fromJsonModels, so 1200 models
    // become 12 parallel batches; InvalidJsonModelException is only caught on the per-item path
    // below.
    return if (size > 500) {
        this
            .chunked(100)
            .mapNotNullParallel { mapper.fromJsonModels(it) }
            .flatten()
    } else {
        this
            .mapNotNullParallel {
                // An invalid model yields null and is dropped by mapNotNullParallel, so the result
                // can be shorter than the input.
                try {
                    mapper.fromJsonModel(it)
                } catch (e: InvalidJsonModelException) {
                    null
                }
            }
    }
}

inline fun LiveData<List<WorkInfo>>.observeWorkState(
    activity: FragmentActivity,
    crossinline onRunning: () -> Unit,
    crossinline onSucceeded: () -> Unit,
    noinline onFailed: ((failure: SyncWorker.SyncFailure?) -> Unit)? = null
) {
    // Every WorkInfo in the list triggers its own callback, so several works can invoke
    // onSucceeded or onFailed more than once per update.
    observe(activity) { workInfoList ->
        for (workInfo in workInfoList) {
            when (workInfo.state) {
                // BLOCKED is not a failure: blocked work still runs once its prerequisites finish.
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> onFailed?.invoke(SyncWorker.SyncFailure(workInfo.outputData))
                WorkInfo.State.RUNNING -> onRunning()
                WorkInfo.State.SUCCEEDED -> onSucceeded()
                else -> {}
            }
        }
    }
}

fun LiveData<out List<WorkInfo>?>.observeWorkStateForever(
    onSuccess: () -> Unit,
    onFailure: ((failure: SyncWorker.SyncFailure?) -> Unit)? = null,
    onUpdate: ((workInfo: WorkInfo) -> Unit)? = null,
    onCompletion: (() -> Unit)? = null
) {
    // onCompletion follows either end, success or failure.
    val lifecycleObserver = LifecycleWorkStateObserver(
        this,
        { onSuccess(); onCompletion?.invoke() },
        { failure -> onFailure?.invoke(failure); onCompletion?.invoke() },
        onUpdate
    )
    // observeForever is not tied to a lifecycle, so the observer stays registered until it is
    // removed.
    observeForever(lifecycleObserver)
}

/**
 * Automatically set long value only if bigger than 0
 */
inline fun ContentValues.putPositiveLong(key: String, value: Long?) {
    // Null, zero and negative values leave the key out entirely rather than storing a value.
    if (value != null && value > 0) {
        put(key, value)
    }
}

/**
 * Rounds to [decimalPlace] decimal places using String.format with an English locale.
 */
inline fun Float.roundFloat(decimalPlace: Int): Float {
    // Formatting with Locale.ENGLISH gives a dot separator that toFloat can parse.
    return String.format(Locale.ENGLISH, "%.${decimalPlace}f", this)
        .replace(",", ".")
        .toFloat()
}

/**
 * Calculates the result of a percentage to float (e.g. 20% = 0.2)
 */
inline fun Float.percentToFloat(): Float {
    val value = this / 100f

    // Division by 100 never yields infinity for a finite input; this guard maps NaN and infinite
    // inputs to 0.
    return if (value.isNaN() || value.isInfinite()) {
        0f
    } else {
        value
    }
}

/**
 * Calculates the result of a percentage to float (e.g. 20 = 0.2)
 */
inline fun Int.percentIntToFloat(): Float {
    val value = this / 100f

    return if (value.isNaN() || value.isInfinite()) {
        0f
    } else {
        value
    }
}

/**
 * Takes items while the condition holds, including the first item for which it fails.

 * Input:  [true, true, true, false]
 * Output: [true, true, true, false]

 * Input:  []
 * Output: []

 * Input:  [true, false, true]
 * Output: [true, false]

 * Input:  [false, true]
 * Output: [false]
 */
fun <T> List<T>.takeWhileTrue(condition: (T) -> Boolean): ArrayList<T> {
    val result = arrayListOf<T>()
    var notEnd = true

    for (it in this) {
        // The condition is evaluated for the element after the first failing one before the loop
        // breaks, so it must tolerate being called on that extra element.
        val matches = condition(it)

        // The stop check runs before adding, so the element that failed the condition is still
        // kept and only the one after it is dropped.
        if (!notEnd) {
            break
        }

        result.add(it)
        notEnd = matches
    }

    return result
}

/**
 * The helpers above under the facade name that Kotlin callers write (ExtensionsUtils.x(receiver, ...)).
 */
object ExtensionsUtils {
    fun <T> mapCursorWith(cursor: Cursor, mapper: Mapper.CursorMapper<T>): ArrayList<T> = cursor.mapCursorWith(mapper)

    fun <T> mapToList(cursor: Cursor, mapper: Mapper.CursorMapper<T>): ArrayList<T> = cursor.mapCursorWith(mapper)

    inline fun <T> mapCursorRows(cursor: Cursor, crossinline transform: (Cursor) -> T?): ArrayList<T> = cursor.mapCursorRows(transform)

    inline fun <T> forEachParallel(items: Iterable<T>, crossinline x: suspend (T) -> Unit) = items.forEachParallel(x)

    fun formatTrimmed(value: Number, roundDigits: Int): String = value.formatTrimmed(roundDigits)

    /** The value with exactly [decimals] decimals, in the app's locale. */
    fun formatDecimals(value: Float, decimals: Int): String = String.format(Language.getAppLocale(), "%.${decimals}f", value)

    fun roundFloat(value: Float, decimalPlace: Int): Float = value.roundFloat(decimalPlace)

    fun roundToDecimals(value: Float, decimalPlace: Int): Float = value.roundFloat(decimalPlace)
}
