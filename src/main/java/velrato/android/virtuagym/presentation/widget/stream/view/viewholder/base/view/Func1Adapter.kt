/*
 * Routes a tap on one of a stream item's views to the holder's presenter, choosing the presenter
 * call by a fixed action code given when the listener is built.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.view.View

// Click listener for the stream item's tappable areas, the action code selects what happens.
class Func1Adapter(
    private val holder: StreamItemBaseViewHolder,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Codes 3 and 4 both open the user profile. Code 5, and any other code not listed, opens
        // the likers list.
        when (action) {
            0 -> {
                holder.presenter.toggleLike()
            }

            1 -> {
                holder.presenter.openPostDetail()
            }

            2 -> {
                holder.presenter.onItemClicked()
            }

            3 -> {
                holder.presenter.viewUserProfile()
            }

            4 -> {
                holder.presenter.viewUserProfile()
            }

            else -> {
                holder.presenter.openStreamItemLikers()
            }
        }
    }

}
