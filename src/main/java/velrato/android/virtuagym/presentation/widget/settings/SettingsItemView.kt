/*
 * Shows a settings row with a title and a subtitle. Their text comes from the settingsItemTitle
 * and settingsItemSubtitle XML attributes during construction, or later from setTitle and
 * setSubtitle. The binding is inflated lazily. If neither attribute is present, the row's layout
 * is only inflated on the first setter call.
 */
package velrato.android.virtuagym.presentation.widget.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.getStyleable
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetSettingsItemBinding

class SettingsItemView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { WidgetSettingsItemBinding.inflate(LayoutInflater.from(context), this, true) }

    fun setTitle(string: String) {
        binding.title.text = string
    }

    fun setSubtitle(string: String) {
        binding.subtitle.text = string
    }

    init { 
        // A missing attribute makes getString return null, so that text is left untouched rather
        // than cleared.
        attrs.getStyleable(context, R.styleable.SettingsItemView) { 
            val title = getString(R.styleable.SettingsItemView_settingsItemTitle)
            if (title != null) setTitle(title)
    
            val subtitle = getString(R.styleable.SettingsItemView_settingsItemSubtitle)
            if (subtitle != null) setSubtitle(subtitle)
        }
    }
}
