/*
 * Returns the colour with its alpha set from a 0–100 percentage scaled to 0–255, keeping the RGB
 * channels.
 */
package velrato.android.common.presentation.color

import androidx.annotation.IntRange
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

object ColorConverter {
    @JvmStatic
    fun withAlphaPercent(
        color: Int,
        @IntRange(from = 0, to = 100) alphaPercent: Int,
    ): Int {
        // 50 percent gives 127.5, which rounds to 128; 100 percent gives 255.
        return ColorUtils.setAlphaComponent(color, (alphaPercent * 2.55f).roundToInt())
    }
}
