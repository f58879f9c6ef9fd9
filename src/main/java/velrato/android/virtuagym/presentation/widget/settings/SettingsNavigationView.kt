/*
 * Shows a settings navigation row with a title, a subtitle, an icon and an error message. The icon
 * can come from the navigationIcon XML attribute during construction. Callers can also set it
 * later or reach the ImageView directly through getNavigationIcon. The binding is inflated lazily,
 * so without an icon attribute the layout appears only once a setter or getNavigationIcon is first
 * called.
 */
package velrato.android.virtuagym.presentation.widget.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.show
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetSettingsNavigationBinding
import javax.inject.Inject

class SettingsNavigationView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { WidgetSettingsNavigationBinding.inflate(LayoutInflater.from(context), this, true) }

    fun setSubtitle(string: String) {
        binding.subtitle.text = string
    }

    /**
     * The error view is made visible first and then given its text, and none of this class's
     * methods hide it again.
     */
    fun setErrorMessage(message: String) {
        binding.errorMessage.show()
        binding.errorMessage.text = message
    }

    /**
     * Returning the ImageView itself lets callers change it beyond a drawable, such as its tint or
     * click handling. Calling this also forces inflation.
     */
    fun getNavigationIcon(): ImageView = binding.icon

    fun setNavigationIcon(drawable: Drawable) {
        binding.icon.setImageDrawable(drawable)
    }

    /**
     * Applies one alpha to the title, subtitle and icon together, while the error message keeps
     * its own alpha.
     */
    private fun setAlphaAllForViews(alpha: Float) {
        binding.title.alpha = alpha
        binding.subtitle.alpha = alpha
        binding.icon.alpha = alpha
    }

    @Inject
    lateinit var primaryColor: PrimaryColor

    init { 
        attrs.getStyleable(context, R.styleable.SettingsNavigationView) { 
            // A missing attribute yields a null drawable, which skips setNavigationIcon and leaves
            // the layout's default icon in place.
            val icon = getDrawable(R.styleable.SettingsNavigationView_navigationIcon)
            if (icon != null) setNavigationIcon(icon)
        }
    }

    companion object
}
