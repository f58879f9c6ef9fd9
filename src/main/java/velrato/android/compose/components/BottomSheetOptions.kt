package velrato.android.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One row of an options bottom sheet: its label, an optional icon, and whether it is destructive. */
interface BottomSheetOptions {
    @StringRes
    fun optionNameResId(): Int

    @DrawableRes
    fun optionImageResId(): Int?

    fun isWarning(): Boolean
}
