/*
 * Custom frame layout that inflates a search-bar layout into itself and lets callers set its query
 * field's hint.
 */
package velrato.android.virtuagym.presentation.widget.card.searchbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import velrato.virtuagym.client.android.databinding.WidgetSearchBarCardBinding

class SearchBarCard(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Inflation and attachment to this frame happen on first access, which is the first setHint
     * call; unsynchronized, so use from one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { WidgetSearchBarCardBinding.inflate(LayoutInflater.from(context), this, true) }

    fun setHint(text: String) {
        binding.searchQuery.hint = text
    }
}
