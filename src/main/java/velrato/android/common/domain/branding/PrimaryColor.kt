/*
 * A primary brand color backed by a provider function. The companion holds a fixed cobalt instance
 * and a helper that reads the club gradient start color from preferences, using a resource color
 * when none is stored.
 */
package velrato.android.common.domain.branding

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import velrato.android.common.VelratoAppBase
import velrato.android.common.R

class PrimaryColor(
    override val colorProvider: () -> Int,
) : Color() {

    fun resolveColor() = colorProvider()

    companion object {

        /** The cobalt brand color, for the looks that only it gets. */
        @JvmField
        val COBALT = PrimaryColor { 0xFF0047AB.toInt() }

        fun resolveGradientStartColor(c : Context): Int {
            val startColor = VelratoAppBase.prefs.getInt("primary_club.gradient_start", -1)

            // -1 means no club gradient color is stored
            val color =  when (startColor) {
                -1 -> ResourcesCompat.getColor(c.resources, R.color.design_default_primary_color_gradient_start, null)
                else -> android.graphics.Color.parseColor("#%06X".format(0xFFFFFF and startColor))
            }
            return color
        }

    }
}
