/*
 * A list row titled by a string resource, whose fixed view type 0 picks the delegate that draws
 * it.
 */
package velrato.android.common.presentation.adapter.subheader

import androidx.annotation.StringRes
import velrato.android.common.presentation.adapter.ListItem

class SubHeaderItem(override val uniqueId: Long, @StringRes val title: Int) : ListItem {
    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 0
    }
}
