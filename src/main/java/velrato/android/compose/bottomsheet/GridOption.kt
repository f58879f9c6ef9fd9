package velrato.android.compose.bottomsheet

import androidx.annotation.DrawableRes

/** One tile of the single-choice grid sheet: icon, title, subtitle and whether it is the current choice. */
data class GridOption(
    @DrawableRes val iconRes: Int,
    val isSelected: Boolean,
    val name: String,
    val summary: String,
) {
    val title: String get() = name
    val subtitle: String get() = summary
}
