/*
 * Styles a text view once, at construction, with centred white text over an oval background in the
 * injected accent colour.
 */
package velrato.android.common.presentation.widget.circle

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A character (such as an initial) in white on a circle of the brand's accent color. */
class BrandAwareCircledCharacter(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            // An oval on a square view is a circle. In the layout editor no background is set, so
            // only the white text shows.
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(accentColor.resolveColor())
            }
        }
    }
}
