/*
 * Sends messages and exceptions to the Android log. Info and debug lines use the caller's tag or
 * the default one, while warnings, errors and exceptions always use the default tag. Most members
 * only forward to log, debug, e or logException, so a change to one of those four reaches each
 * alias that calls it.
 */
package velrato.android.logging

import android.util.Log

/**
 * The app's log: messages and caught exceptions go to the Android log under a tag
 * ("Velrato" unless the caller names one).
 */
object Logger {

    private const val TAG = "Velrato"

    /**
     * A null or empty tag falls back to TAG, so callers can leave the tag out.
     */
    private fun tagOf(tag: String?) = if (tag.isNullOrEmpty()) TAG else tag

    @JvmStatic
    @JvmOverloads
    fun log(message: String?, tag: String? = null) {
        // Kotlin's toString on a null String? gives the text "null", so a null message still
        // writes a line instead of failing.
        Log.i(tagOf(tag), message.toString())
    }

    @JvmStatic
    fun log(throwable: Throwable?) = logException(throwable)

    @JvmStatic
    fun logException(throwable: Throwable?) {
        // The throwable is handed to Log.e as well, so its stack trace follows the message in the
        // log.
        Log.e(TAG, throwable?.message.toString(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun logMessage(message: String?, tag: String? = null) = log(message, tag)

    @JvmStatic
    @JvmOverloads
    fun debug(message: String?, tag: String? = null) {
        Log.d(tagOf(tag), message.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun logDebug(message: Any?, tag: String? = null) = debug(message?.toString(), tag)

    @JvmStatic
    fun d(message: String?) = debug(message)

    @JvmStatic
    fun i(message: String?) = log(message)

    @JvmStatic
    fun info(message: String?) = log(message)

    @JvmStatic
    fun w(message: String?) {
        Log.w(TAG, message.toString())
    }

    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun e(throwable: Throwable?) = logException(throwable)

    @JvmStatic
    fun error(throwable: Throwable?) = logException(throwable)

    @JvmStatic
    fun error(message: String?) = e(message)

    @JvmStatic
    fun logError(throwable: Throwable?) = logException(throwable)

    @JvmStatic
    fun captureException(throwable: Throwable?) = logException(throwable)

    @JvmStatic
    fun send(throwable: Throwable?) = logException(throwable)

    @JvmStatic
    fun capture(message: String?) = e(message)

    @JvmStatic
    fun record(message: String?) = log(message)
}
