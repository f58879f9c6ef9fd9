/*
 * Clears the list's selected row in mode 0, or turns off graph animation in any other mode.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

class ResetSelectionRunnable(private val activity: ActivityHistoryActivity, private val mode: Int) :
    Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val listAdapter = activity.listAdapter
                // The value -1 marks no selected row, and notifyDataSetChanged rebinds every row
                // so the old highlight is redrawn.
                listAdapter.selectedPosition = -1
                listAdapter.notifyDataSetChanged()
            }
            else -> activity.graphAdapter.animate = false
        }
    }
}
