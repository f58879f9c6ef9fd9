/*
 * Implements ResourceRetriever by reading from the given context's Resources on each call. Several
 * string methods format the raw template with String.format under Locale.ENGLISH, so numbers and
 * arguments come out the same on any device locale. The getStringWithNumbers and getQuantityString
 * methods instead let Resources do the formatting.
 */
package velrato.android.common.presentation.resource

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import velrato.android.common.R
import java.util.Locale

class ResourceRetrieverImpl constructor(
    val context: Context
) : ResourceRetriever {

    /**
     * Fetched from the context on each access, not cached.
     */
    override val resources: Resources
        get() = context.resources

    override fun getBoolean(@BoolRes id: Int): Boolean {
        return resources.getBoolean(id)
    }

    override fun getColor(@ColorRes resId: Int): Int {
        return resources.getColor(resId)
    }

    override fun getDrawable(@DrawableRes resId: Int): Drawable {
        return resources.getDrawable(resId)
    }

    /**
     * The plural form is chosen by quantity, and formatArg fills the template's placeholder.
     */
    override fun getQuantityString(@PluralsRes id: Int, quantity: Int, formatArg: String?): String {
        return resources.getQuantityString(id, quantity, formatArg)
    }

    override fun getString(@StringRes resId: Int): String {
        return resources.getString(resId)
    }

    override fun getString(@StringRes resId: Int, quantity: Int): String {
        // The quantity is only a format argument here, not a plural selector; a template "%d" with
        // 5 gives "5".
        val template = resources.getString(resId)
        return String.format(Locale.ENGLISH, template, quantity)
    }

    override fun getStringArray(@ArrayRes array: Int): Array<String> {
        return resources.getStringArray(array)
    }

    override fun getStringFromMultipleStrings(hour: String?, minute: String?, second: String?): String {
        // Arguments go into the template in the order hour, minute, second.
        val template = resources.getString(R.string.time_review_duration_format)
        return String.format(Locale.ENGLISH, template, hour, minute, second)
    }

    /**
     * Callers must recycle the returned TypedArray when done with it.
     */
    override fun obtainTypedArray(@ArrayRes arrayId: Int): TypedArray {
        return resources.obtainTypedArray(arrayId)
    }

    override fun getStringWithArgument(@StringRes resId: Int, argument: String?): String {
        val template = resources.getString(resId)
        return String.format(Locale.ENGLISH, template, argument)
    }

    override fun getStringWithArguments(@StringRes resId: Int, firstArgument: String?, secondArgument: String?): String {
        val template = resources.getString(resId)
        return String.format(Locale.ENGLISH, template, firstArgument, secondArgument)
    }

    override fun getStringWithNumbers(@StringRes resId: Int, firstNumber: Int, secondNumber: Int): String {
        // Formatted by Resources, not with Locale.ENGLISH like the methods above.
        return resources.getString(resId, firstNumber, secondNumber)
    }

    override fun getQuantityStringWithNumber(@PluralsRes id: Int, quantity: Int, number: Int): String {
        return resources.getQuantityString(id, quantity, number)
    }

    override fun getQuantityStringWithNumberAndArgument(
        @PluralsRes id: Int,
        quantity: Int,
        number: Int,
        argument: Any?
    ): String {
        return resources.getQuantityString(id, quantity, number, argument)
    }

    override fun getQuantityStringForTwo(): String {
        // Quantity 2 picks the plural form, and 2 is also passed as the format argument.
        return resources.getQuantityString(R.plurals.items_count, 2, 2)
    }

    override fun getFormattedLongString(value: Long): String {
        val template = resources.getString(R.string.long_number_format)
        return String.format(Locale.ENGLISH, template, value)
    }
}
