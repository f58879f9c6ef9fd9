/*
 * Tints the edit text's underline and its selected-text highlight with the brand's accent color
 * once, when the view is built; later accent changes are not picked up.
 */
package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Edit text whose underline and cursor take the brand's accent color. */
class BrandAwareEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        // In the layout editor's preview injection is skipped, so accentColor stays unset and the
        // view keeps the theme's colours.
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(accentColor.resolveColor()))
            highlightColor = accentColor.resolveColor()
        }
    }
}
