/*
 * Inflates a title over a fill view and recolors both on every draw, based on the public selected
 * field. Setting selected does not trigger a redraw by itself, so the new look appears only at the
 * next draw. Primary color comes from view injection in init.
 */
package velrato.android.common.presentation.widget.tabbutton

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetSelectionButtonBinding

import javax.inject.Inject

public class BrandAwareFilledSelectionButton : FrameLayout {
    @Inject lateinit var primaryColor: PrimaryColor

    /**
     * Inflated on first access and attached to this layout; LazyThreadSafetyMode.NONE means
     * initialization is not synchronized.
     */
    private val binding by
        lazy(LazyThreadSafetyMode.NONE) {
            WidgetSelectionButtonBinding.inflate(LayoutInflater.from(context), this, true)
        }

    @JvmField
    public var selected: Boolean = false

    init {
        // Skipped in the layout editor, where primaryColor stays uninitialized; only a selected
        // button reads it.
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
        }
        // A FrameLayout skips onDraw by default, so without this the colors would never be
        // applied.
        setWillNotDraw(false)
    }

    public fun setText(text: String) {
        binding.title.text = text
    }

    public fun setText(textResId: Int) {
        binding.title.text = resources.getString(textResId)
    }

    // Selected buttons get a primary colored background; others have none.
    private fun updateColors() {
        // Despite its name, this holds the title text color: white over the primary fill when
        // selected, primary text color with no fill otherwise.
        val backgroundColor =
            if (selected) {
                binding.filledBackground.setBackgroundColor(primaryColor.resolveColor())
                resources.getColor(R.color.velratoWhite)
            } else {
                binding.filledBackground.background = null
                ContextCompat.getColor(context, R.color.materialTextPrimary)
            }

        binding.title.setTextColor(backgroundColor)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateColors()
    }

    public constructor(
        context: Context
    ) : super(context)
}
