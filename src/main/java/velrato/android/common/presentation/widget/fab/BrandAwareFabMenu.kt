/*
 * Colors the menu's main button with the accent color, resolved once when the view is built, and
 * sets the per-item animation delay and closing on an outside touch.
 */
package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.clans.fab.FloatingActionMenu
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.color.ColorConverter
import javax.inject.Inject

class BrandAwareFabMenu(context: Context?, attrs: AttributeSet?) : FloatingActionMenu(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        // Injection must run before accentColor is read below, because reading an unset lateinit
        // property throws.
        CommonInjector.viewComponent(this).inject(this)

        // Apply the accent color to the menu button.
        val colorValue = accentColor.resolveColor()
        setMenuButtonColorNormal(colorValue)
        setMenuButtonColorPressed(colorValue)
        setMenuButtonColorRipple(ColorConverter.withAlphaPercent(Color.WHITE, 25))

        // Set any other common params here
        setAnimationDelayPerItem(20)
        setClosedOnTouchOutside(true)
    }
}
