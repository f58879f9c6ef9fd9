/*
 * Sends a user's spinner pick to HomeCommunityBus as a SocialUpdateApiClient.ContentType and skips
 * picks equal to the holder's selectedPosition.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.view

import android.view.View
import android.widget.AdapterView
import velrato.android.common.domain.api.socialupdate.client.SocialUpdateApiClient
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus

class SpinnerItemSelectedListener(
        val viewHolder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (viewHolder.selectedPosition != position) {
            // The spinner position is used as a ContentType ordinal, so the dropdown string array
            // must list its entries in the enum's declaration order.
            val updateType = SocialUpdateApiClient.ContentType.values()[position]
            HomeCommunityBus.subject.onNext(updateType)
            viewHolder.selectedPosition = position
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
