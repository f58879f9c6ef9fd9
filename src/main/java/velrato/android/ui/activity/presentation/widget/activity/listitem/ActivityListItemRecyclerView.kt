/*
 * A RecyclerView set up with a LinearLayoutManager in init, with a setAdapter overload typed to
 * ActivityListItemAdapter and optional drag-and-drop support.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback

class ActivityListItemRecyclerView(context: Context?, attrs: AttributeSet?) : RecyclerView(context!!, attrs) {

    var itemTouchHelper: ItemTouchHelper? = null

    init {
        layoutManager = LinearLayoutManager(this.context)
    }

    fun setAdapter(adapter: ActivityListItemAdapter<*>?) {
        super.setAdapter(adapter)
    }

    /**
     * Each call builds a new MovableItemTouchHelperCallback and ItemTouchHelper around the
     * listener and attaches them to this view; itemTouchHelper holds the most recent one.
     */
    fun setDragAndDropListener(listener: MovableItemTouchHelperCallback.Listener) {
        val callback = MovableItemTouchHelperCallback(listener)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(this)
    }
}
