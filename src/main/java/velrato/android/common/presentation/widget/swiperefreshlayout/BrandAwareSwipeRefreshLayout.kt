/*
 * Colours the refresh spinner with the brand's accent color once, when the layout is built; the
 * layout editor's preview skips injection and keeps the default spinner colours.
 */
package velrato.android.common.presentation.widget.swiperefreshlayout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Pull-to-refresh layout whose spinner takes the brand's accent color. */
class BrandAwareSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            // A single colour, so the spinner keeps that one colour throughout.
            setColorSchemeColors(accentColor.resolveColor())
        }
    }
}
