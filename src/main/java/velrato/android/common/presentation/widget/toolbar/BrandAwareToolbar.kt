/*
 * Provides a toolbar that keeps a white background and recolors its menu with the injected accent
 * color. Menu styling happens only inside inflateMenu, so items added to the menu by other means
 * keep their default colors.
 */
package velrato.android.common.presentation.widget.toolbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class BrandAwareToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {
    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            // The title is cleared and the background set only outside the layout editor, where
            // injection is possible.
            CommonInjector.viewComponent(this).inject(this)
            title = ""
            setBackgroundColor(Color.WHITE)
        }
    }

    override fun inflateMenu(@MenuRes menuResId: Int) {
        super.inflateMenu(menuResId)

        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val icon = item.icon

            if (icon != null) {
                // Mutating first keeps the tint on this item's icon instead of on every user of
                // the shared drawable. SRC_IN paints the icon's shape in solid accent color.
                icon.mutate()
                icon.colorFilter = PorterDuffColorFilter(accentColor.resolveColor(), PorterDuff.Mode.SRC_IN)
                item.icon = icon
            }

            // For text-only items, a TextView found with the item's id is colored directly.
            // Otherwise the title is wrapped in a span covering its full length, e.g. indices 0 to
            // 4 for "Save".
            if (icon == null && !item.title.isNullOrBlank()) {
                val itemView = findViewById<View>(item.itemId)
                if (itemView is TextView) {
                    itemView.setTextColor(accentColor.resolveColor())
                } else {
                    val spanString = SpannableString(item.title)
                    spanString.setSpan(
                        ForegroundColorSpan(accentColor.resolveColor()),
                        0,
                        spanString.length,
                        0
                    )
                    item.title = spanString
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background is set back to white after each draw, so any other background applied to
        // this toolbar is replaced.
        setBackgroundColor(Color.WHITE)
    }
}
