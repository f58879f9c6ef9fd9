package velrato.android.common.presentation.widget.filterbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetFilterButtonBinding
import javax.inject.Inject

/*
    Filter button that shows its selected state in the brand's primary color
    and its unselected state in the default colors
 */
class BrandAwareFilterButton : FrameLayout {

    /**
     * Injection is skipped in the layout editor, so primaryColor stays uninitialised there and a
     * selected draw would throw.
     */
    constructor(context: Context) : super(context) {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
        }
    }

    fun setText(text: String) {
        binding.label.setText(text)
    }

    fun setText(textResId: Int) {
        binding.label.setText(resources.getString(textResId))
    }
    /**
     * The layout is inflated and attached to this view on first access of binding, not at
     * construction.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        WidgetFilterButtonBinding.inflate(inflaterFrom(), this, true)
    }

    private val binding: WidgetFilterButtonBinding by bindingLazy

    /** The label, as the filter bars set it. */
    var text: CharSequence
        get() = binding.label.text
        set(value) {
            binding.label.text = value
        }

    private fun inflaterFrom(): LayoutInflater = LayoutInflater.from(context)

    @Inject
    lateinit var primaryColor: PrimaryColor
    private var selected = false

    fun applyStyle() {
        if (selected) {
            // Obtain the GradientDrawable from the background's RippleDrawable
            val color = primaryColor.resolveColor()

            // The cast assumes the container background is a RippleDrawable whose first layer is a
            // GradientDrawable; any other background throws ClassCastException here.
            val gradientDrawable = (binding.container.background as RippleDrawable).getDrawable(0) as GradientDrawable

            // Set border color and width
            gradientDrawable.setStroke(UIExtensionsUtils.dpToPx(1, context), color)

            binding.label.setTextColor(color)
            binding.label.typeface =
                ResourcesCompat.getFont(context, R.font.roboto_medium)
        } else {
            val rippleDefaultColor = ContextCompat.getColor(context, R.color.default_stroke)
            // Obtain the GradientDrawable from the background's RippleDrawable
            val gradientDrawable = (binding.container.background as RippleDrawable).getDrawable(0) as GradientDrawable

            // Set border color and width
            gradientDrawable.setStroke(UIExtensionsUtils.dpToPx(1, context), rippleDefaultColor)
            binding.label.setTextColor(ContextCompat.getColor(context, R.color.foreground_primary))

            binding.label.typeface = ResourcesCompat.getFont(
                context,
                R.font.roboto_regular
            )
        }
    }

    fun select() {
        selected = true
        // While not visible only the flag changes; onDraw applies the style once the view is drawn
        // again.
        if (visibility == VISIBLE) {
            applyStyle()
        }
    }

    fun deselect() {
        selected = false
        if (visibility == VISIBLE) {
            applyStyle()
        }
    }

    /** The unselected look, as the filter bars name it. */
    fun setDefaultStyle() = deselect()

    /** The selected look, as the filter bars name it. */
    fun setSelectedStyle() = select()

    /** The selected and unselected looks, as the activity browser's filter bar names them. */
    fun activate() = select()

    fun deactivate() = deselect()

    val isActive: Boolean
        get() = selected

    /** True while the button shows the unselected look. */
    val isDefaultStyle: Boolean
        get() = !selected

    /**
     * Style is reapplied on every draw so it follows the current selected flag even when select or
     * deselect ran while the view was hidden.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        applyStyle()
    }
}
