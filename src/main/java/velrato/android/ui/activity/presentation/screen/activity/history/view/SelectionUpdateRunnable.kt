/*
 * Sets a new selected row position on the list adapter and refreshes the list.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

class SelectionUpdateRunnable(
    private val activity: ActivityHistoryActivity,
    private val position: Int,
    private val mode: Int
) : Runnable {
    /**
     * Every mode sets position on the list adapter and then rebinds all rows with
     * notifyDataSetChanged; position is a list index.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val listAdapter = activity.listAdapter
                listAdapter.selectedPosition = position
                listAdapter.notifyDataSetChanged()
            }
            else -> {
                val listAdapter = activity.listAdapter
                listAdapter.selectedPosition = position
                listAdapter.notifyDataSetChanged()
            }
        }
    }
}
