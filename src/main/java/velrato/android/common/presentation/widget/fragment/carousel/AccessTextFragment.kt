/*
 * Shows a carousel page's text in one of two layouts, chosen by dualColumn. The caller sets
 * dualColumn, primaryText and secondaryText before the view is created, because onViewCreated
 * copies them into the views only once.
 */
package velrato.android.common.presentation.widget.fragment.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.features.common.databinding.FragmentAccessTextBinding
import kotlin.LazyThreadSafetyMode

class AccessTextFragment : Fragment() {
    var dualColumn: Boolean = false
    /**
     * The binding is inflated without a parent on first access, which is in onCreateView. NONE
     * means no locking, so that access must come from one thread.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        FragmentAccessTextBinding.inflate(layoutInflater)
    }
    private val binding: FragmentAccessTextBinding by bindingLazy
    var primaryText: String = ""
    var secondaryText: String = ""
    private val footerText: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the chosen layout's views get text; the other set keeps its layout defaults.
        if (dualColumn) {
            binding.dualTitle.text = primaryText
            binding.dualSubtitle.text = secondaryText
            binding.dualFooter.text = footerText
        } else {
            binding.title.text = primaryText
            binding.subtitle.text = secondaryText
        }
    }
}
