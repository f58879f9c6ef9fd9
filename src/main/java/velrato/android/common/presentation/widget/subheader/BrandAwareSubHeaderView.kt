/*
 * Colours the header's text with the brand's accent color once, when the view is built; in the
 * layout editor's preview injection is skipped and the text keeps its theme colour.
 */
package velrato.android.common.presentation.widget.subheader

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A list section header in the brand's accent color. */
class BrandAwareSubHeaderView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            setTextColor(accentColor.resolveColor())
        }
    }
}
