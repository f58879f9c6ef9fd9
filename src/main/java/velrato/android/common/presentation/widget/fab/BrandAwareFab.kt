package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.getStyleable
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.features.common.R
import javax.inject.Inject
import velrato.android.common.presentation.resource.ResourceRetriever

/**
 * The nullable context is forced non-null here, so constructing this view with a null context
 * throws before anything else runs.
 */
class BrandAwareFab(context: Context?, attrs: AttributeSet?) : FloatingActionButton(context!!, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dimensionConverter: DimensionConverter

    var tintImage = false

    init {
        attrs.getStyleable(this.context, R.styleable.BrandAwareFab) {
            // Index 0 is the first attribute of the BrandAwareFab styleable; unset means the image
            // keeps its own colors.
            tintImage = getBoolean(0, false)
        }

        // Inject the Dagger dependencies. The layout editor in Android Studio does not recognize injectable views
        // and will not display them, so we need to disable this when we are using the layout editor:
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
        }
    }

    /** The planning (calendar) icon. */
    fun setPlanIcon() = setImageResource(R.drawable.ic_fab_plan)

    /**
     * Tints the background with the accent color. When [tintImage] is set the image is tinted white,
     * otherwise a translucent white ripple is used.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The color is resolved on every draw, so a change in the accent color shows on the next
        // redraw without recreating the view.
        val color = accentColor.resolveColor()

        if (tintImage) {
            backgroundTintList = ColorStateList.valueOf(color)
            imageTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            backgroundTintList = ColorStateList.valueOf(color)

            rippleColor = ColorConverter.withAlphaPercent(Color.WHITE, 25)
        }
    }
}
