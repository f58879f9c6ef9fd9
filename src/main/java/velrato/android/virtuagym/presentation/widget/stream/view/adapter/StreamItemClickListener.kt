/*
 * Handles clicks on a stream item. Mode 0 opens the bound update's YouTube video through the
 * holder's navigator. Any other mode opens ImageZoomActivity on that update's image. The holder's
 * fields are read at click time, so the action follows the item the holder was last bound to.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.content.Intent
import android.view.View
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity

class StreamItemClickListener(
    private val holder: StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> holder.navigator.openYoutubeVideo(holder.streamItem.socialUpdate.youtubeVideoId)
            else -> {
                val navigator = holder.navigator
                // Non-zero modes need the update to carry an image; the !! throws
                // NullPointerException when it is null.
                val imageUrl = holder.streamItem.socialUpdate.image!!

                val intent = Intent(navigator.activity, ImageZoomActivity::class.java)
                // ImageZoomActivity reads the image URL back under this extra key, so both sides
                // must use the same string.
                intent.putExtra("extra_image_id", imageUrl)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
        }
    }
}
