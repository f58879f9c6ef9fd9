package velrato.android.common.domain.branding

import androidx.annotation.ColorInt

/** A brand color (primary, accent, ...) whose ARGB value comes from its provider on each read. */
abstract class Color {

    abstract val colorProvider: () -> Int

    @ColorInt
    fun get(): Int = colorProvider()

    @ColorInt
    fun getColor(): Int = colorProvider()

    /** Colors of the same kind are equal when they resolve to the same value now. */
    override fun equals(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && (other as Color).colorProvider() == colorProvider()

    override fun hashCode(): Int = colorProvider()
}
