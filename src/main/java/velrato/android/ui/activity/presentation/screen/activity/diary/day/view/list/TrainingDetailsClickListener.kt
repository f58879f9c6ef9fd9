/*
 * Sends a click on a training details row to the holder's listeners, passing the holder's current
 * item: code 0 goes to the thumbnail listener and every other code to the item listener.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.View

class TrainingDetailsClickListener(val holder: TrainingDetailsActivityItemViewHolder, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A listener that is null makes the click do nothing.
        when(action) {
            0 -> {
                holder.onThumbnailClickedListener?.onThumbnailClicked(holder.currentItem)
            }
            1 -> {
                holder.onItemClickedListener?.onItemClicked(holder.currentItem)
            }
            else -> {
                holder.onItemClickedListener?.onItemClicked(holder.currentItem)
            }
        }
    }

}
