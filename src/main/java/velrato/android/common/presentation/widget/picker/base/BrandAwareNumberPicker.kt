/*
 * Colours the picker's value text with the brand's accent color once, when the view is built,
 * after injection has filled its fields.
 */
package velrato.android.common.presentation.widget.picker.base

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import velrato.android.common.presentation.keyboard.SoftKeyboardController

/** Number picker whose values are drawn in the brand's accent color. */
open class BrandAwareNumberPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {

    /**
     * Both fields stay unset in the layout editor's preview, where init skips injection; reading
     * them there throws.
     */
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var softKeyboardController: SoftKeyboardController

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            textColor = accentColor.resolveColor()
        }
    }
}
