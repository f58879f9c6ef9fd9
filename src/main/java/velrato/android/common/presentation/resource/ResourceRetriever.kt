/*
 * Declares resource lookups backed by resources; the members with bodies build on that property or
 * on sibling members, so an implementer must supply only the property and the abstract methods.
 */
package velrato.android.common.presentation.resource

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

/**
 * Reads the app's resources for code that holds no Context.
 */
interface ResourceRetriever {
    val resources: Resources

    fun getBoolean(@BoolRes id: Int): Boolean

    fun getColor(@ColorRes resId: Int): Int

    fun getDrawable(@DrawableRes resId: Int): Drawable

    fun getQuantityString(@PluralsRes id: Int, quantity: Int, formatArg: String?): String

    /**
     * Reads the plural straight from resources: quantity picks the plural form and number fills
     * its format argument, so quantity 3 with number 3 gives the form the locale uses for 3, with
     * 3 inserted.
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int, number: Int): String =
        resources.getQuantityString(id, quantity, number)

    /**
     * Routes through getQuantityStringWithNumberAndArgument, so overriding that method also
     * changes this overload.
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int, number: Int, argument: Any?): String =
        getQuantityStringWithNumberAndArgument(id, quantity, number, argument)

    fun getString(@StringRes resId: Int): String

    fun getString(@StringRes resId: Int, quantity: Int): String

    /**
     * Routes to getStringWithArgument; a null argument still selects this overload over the Int
     * one, since Int cannot be null.
     */
    fun getString(@StringRes resId: Int, argument: String?): String = getStringWithArgument(resId, argument)

    /**
     * Spreads arguments into the format arguments of Resources.getString, so (id, "Ann", 2) would
     * fill %1$s with Ann and %2$d with 2.
     */
    fun getFormattedString(@StringRes resId: Int, vararg arguments: Any?): String =
        resources.getString(resId, *arguments)

    fun getStringArray(@ArrayRes array: Int): Array<String>

    fun getStringFromMultipleStrings(hour: String?, minute: String?, second: String?): String

    fun obtainTypedArray(@ArrayRes arrayId: Int): TypedArray

    fun getStringWithArgument(@StringRes resId: Int, argument: String?): String

    fun getStringWithArguments(@StringRes resId: Int, firstArgument: String?, secondArgument: String?): String

    fun getStringWithNumbers(@StringRes resId: Int, firstNumber: Int, secondNumber: Int): String

    fun getQuantityStringWithNumber(@PluralsRes id: Int, quantity: Int, number: Int): String

    fun getQuantityStringWithNumberAndArgument(@PluralsRes id: Int, quantity: Int, number: Int, argument: Any?): String

    fun getQuantityStringForTwo(): String

    fun getFormattedLongString(value: Long): String

    /** A whole number of minutes with the short unit, e.g. "2 min". */
    fun getMinutesText(minutes: Long): String = "$minutes ${getMinutesAbbreviation()}"

    /** The short unit of minutes, e.g. "min". */
    fun getMinutesAbbreviation(): String = getString(R.string.minutes_abbrev)
}
