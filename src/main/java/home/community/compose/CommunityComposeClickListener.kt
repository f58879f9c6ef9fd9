/*
 * Click handler for a community compose list item: kind 0 opens the compose-post screen through
 * the navigator, and other kinds pass the click on to the holder's compose text view.
 */
package home.community.compose

import android.view.View
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter

class CommunityComposeClickListener(
    val holder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                holder.presenter.navigator.openComposePost()
            }
            else -> {
                holder.binding.composeText.performClick()
            }
        }
    }

}
