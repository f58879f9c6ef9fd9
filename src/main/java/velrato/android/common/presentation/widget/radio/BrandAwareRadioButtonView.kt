/*
 * Tints the radio button's circle with the brand's accent color once, when the view is built; in
 * the layout editor's preview nothing is injected and the theme's tint stays.
 */
package velrato.android.common.presentation.widget.radio

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Radio button whose button takes the brand's accent color. */
class BrandAwareRadioButtonView(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            // One colour for every state, so checked and unchecked circles both take the accent.
            CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(accentColor.resolveColor()))
        }
    }
}
