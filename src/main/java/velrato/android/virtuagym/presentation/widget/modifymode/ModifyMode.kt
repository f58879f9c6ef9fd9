/*
 * Tracks one ActionMode for an activity: onCreateActionMode inflates the modify_mode menu and
 * keeps a reference to it, and a non-null actionMode is what counts as active. actionMode is
 * assigned outside these methods. On destroy the reference is cleared before the listener is told,
 * so isActive is already false inside onModeDestroyed.
 */
package velrato.android.virtuagym.presentation.widget.modifymode

import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import velrato.virtuagym.client.android.R

/**
 * A ModifyMode handles Android ActionMode state.
 */
abstract class ModifyMode<ListenerType : ModifyMode.Listener>(val activity: AppCompatActivity) : ActionMode.Callback {

    var actionMode: ActionMode? = null
    var menu: Menu? = null

    var listener: ListenerType? = null

    interface Listener {
        fun onModeDestroyed()
    }

    fun invalidateActionMode() {
        if (isActive()) {
            actionMode!!.invalidate()
        }
    }

    fun isActive(): Boolean {
        return actionMode != null
    }


    final override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.modify_mode, menu)
        this.menu = menu
        return true
    }

    final override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        // listener must be set before the mode ends, or this !! throws.
        listener!!.onModeDestroyed()
    }
}
