/*
 * Handles a popup menu choice: it copies the chosen item's title into the spinner text and passes
 * that item's index to the selection listener.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.view.MenuItem
import android.widget.PopupMenu

class SpinnerMenuItemClickListener(
    private val activity: ActivityHistoryActivity,
    private val onItemSelectedListener: ActivityHistoryActivity.SpinnerOnItemSelectedListener
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        activity.binding.spinnerText.text = menuItem.title
        val menu = activity.popupMenu.menu
        // Items are matched by title, so selectPosition is called once for every item whose title
        // equals the chosen one.
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).title == menuItem.title) {
                onItemSelectedListener.selectPosition(i)
            }
        }

        // Returning true marks the click as handled.
        return true
    }
}
