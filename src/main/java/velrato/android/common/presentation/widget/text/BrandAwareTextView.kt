/*
 * Chooses primary or accent color once, from the view's attributes, then reapplies the matching
 * injected color as the text color on every draw. In the layout editor nothing is injected, and a
 * fixed preview color is set instead.
 */
package velrato.android.common.presentation.widget.text

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.injection.CommonInjector

import javax.inject.Inject

/**
 * A `TextView` whose text color follows the branding: the primary color or the accent color,
 * depending on its attributes.
 */
public class BrandAwareTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    /**
     * Read at construction by a helper from attrs and fixed for the view's lifetime.
     */
    public val usePrimaryColor: Boolean =
        UIExtensionsUtils.getUsePrimaryColor(
            getContext(),
            attrs
        )

    private fun setColor(color: Int) {
        setTextColor(color)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Resolved anew at each draw, so a changed branding color shows on the next redraw.
        val color = if (usePrimaryColor) primaryColor.resolveColor() else accentColor.resolveColor()
        setColor(color)
    }

    init {

        // The layout editor preview gets holo blue, because injection cannot run there.
        if (isInEditMode) {
            setColor(resources.getColor(android.R.color.holo_blue_light))
        } else {
            CommonInjector.viewComponent(this).inject(this)
        }
    }
}
