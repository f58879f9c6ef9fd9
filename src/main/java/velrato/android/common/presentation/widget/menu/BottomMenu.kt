/*
 * Builds a row of bottom menu items from a Menu. rebuildItems clears the row, adds one inflated
 * view for each visible MenuItem, and routes clicks on enabled items to listener. Both menu and
 * listener must be assigned before rebuildItems runs, and listener is read again on each click.
 */
package velrato.android.common.presentation.widget.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetBottomMenuBinding
import velrato.android.features.common.databinding.WidgetBottomMenuItemBinding

import kotlin.LazyThreadSafetyMode

@StabilityInferred(parameters = 0)
class BottomMenu(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Inflated and attached to this layout on first access; NONE means no synchronization, so only
     * one thread may touch it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetBottomMenuBinding.inflate(LayoutInflater.from(context), this@BottomMenu, true)
    }

    lateinit var menu: Menu

    lateinit var listener: OnMenuItemClickedListener

    fun rebuildItems() {
        val menuItems = ArrayList<MenuItem?>()

        for (i in 0 until menu.size()) {
            menuItems.add(menu.getItem(i))
        }

        var count = 0
        binding.bottomMenuItems.removeAllViews()

        for (menuItem in menuItems) {
            if (menuItem!!.isVisible) {
                count++
            }
        }
        // weightSum equals the visible item count: for example, 5 items with 2 hidden gives 3f. An
        // empty or all-hidden menu gives 0f and no children.
        binding.bottomMenuItems.weightSum = count.toFloat()

        for (menuItem in menuItems.filter { it!!.isVisible }) {

            val view = LayoutInflater.from(context).inflate(R.layout.widget_bottom_menu_item, this, false)
            // This local binding shadows the property, so the addView below uses this.binding to
            // reach the menu's container.
            val binding = WidgetBottomMenuItemBinding.bind(view)
            if (menuItem!!.isEnabled) {
                binding.itemBottomMenuItemWrapper.setOnClickListener {
                    listener.onMenuItemClicked(menuItem)
                }
            } else {
                // Consume all touches so a disabled item cannot be clicked
                binding.itemBottomMenuItemWrapper.setOnTouchListener { v, event -> true }
                view.alpha = 0.5f
            }

            binding.itemBottomMenuItemIcon.setImageDrawable(menuItem.icon)
            binding.itemBottomMenuItemTitle.text = menuItem.title
            // Each item gets bottom padding equal to the height returned by
            // getNavigationBarHeight.
            view.setPadding(0, 0, 0, getNavigationBarHeight(context))

            this.binding.bottomMenuItems.addView(view)
        }
    }

    fun setTitle(title: String) {
        binding.bottomMenuTitle.text = title
    }

    interface OnMenuItemClickedListener {
        fun onMenuItemClicked(menuItem: MenuItem)
    }
}
