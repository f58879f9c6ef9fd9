/*
 * Renders the Google Fit row in the connection overview list and sends its button and tip-card
 * events to a Listener that the adapter owner supplies. onCreateViewHolder inflates the row and
 * hands the current listener to a new ViewHolder, and bindViewHolder casts the item and calls
 * ViewHolder.bind. bind switches the row between connected and disconnected layouts based on
 * isEnabled(). It then decides whether to show a dismissible tip card, using the item's Google Fit
 * state and a stored preference.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionListItemViewHolder
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.virtuagym.client.android.databinding.ViewHolderConnectionsGoogleFitItemBinding
import javax.inject.Inject

class GoogleFitConnectionItemDelegateAdapter @Inject constructor() : ViewTypeDelegateAdapter {

    interface Listener {
        fun onGoogleSignInClicked()
        fun onDisableClicked()
        fun onTipDismissed()
    }

    /**
     * Must be assigned before the first onCreateViewHolder call, or the lateinit read throws. Each
     * holder keeps the listener it was created with, so reassigning it later does not reach
     * holders that already exist.
     */
    lateinit var listener: Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            binding = ViewHolderConnectionsGoogleFitItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener = listener,
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate is given a holder or item of
        // another type.
        holder as ViewHolder
        holder.bind(item as ConnectionListItem)
    }

    class ViewHolder(
        val binding: ViewHolderConnectionsGoogleFitItemBinding,
        val listener: Listener
    ) : ConnectionListItemViewHolder(binding) {

        /**
         * Always true, so whether the tip shows depends only on tipDetails below.
         */
        private val tipEnabled = true

        override fun bind(item: ConnectionListItem) {
            // Must run first, because the code below reads this.item and timestampText from the
            // base holder.
            super.bind(item)

            if (this.item.isEnabled()) {
                binding.layoutConnectedCheckmark.show()
                binding.connectionSubtitle.hide()
                binding.connectionUpdatedAt.show()
                binding.connectionUpdatedAt.text = timestampText
                // A non-Google-Fit item gives null here, so the else branch shows the
                // distance-info icon and text.
                val distanceItem = this.item as? GoogleFitConnectionListItem
                if (distanceItem?.hasLocationPermission == true) {
                    binding.connectionDistanceInfoIcon.hide()
                    binding.connectionDistanceInfo.hide()
                } else {
                    binding.connectionDistanceInfoIcon.show()
                    binding.connectionDistanceInfo.show()
                }
                binding.connectButton.hide()
                binding.disableButton.show()
                // The click listener is set again on every bind, so a recycled holder fires the
                // action for its current state, not an earlier one.
                binding.disableButton.setThrottledClickListener { listener.onDisableClicked() }
            } else {
                binding.layoutConnectedCheckmark.hide()
                binding.connectionUpdatedAt.hide()
                binding.connectionSubtitle.show()

                binding.connectionDistanceInfoIcon.hide()
                binding.connectionDistanceInfo.hide()

                binding.disableButton.hide()
                binding.connectButton.show()
                binding.connectButton.setThrottledClickListener { listener.onGoogleSignInClicked() }
            }

            // Yields null for items that are not GoogleFitConnectionListItem. Otherwise
            // dismissible is true only when the Google Fit connection is enabled and the
            // preference "google_fit.tip_enabled" is true, which is its default when unset.
            val tipDetails = (this.item as? GoogleFitConnectionListItem)?.let {
                GoogleFitConnectionListItem.TipDetails(
                    dismissible = it.googleFit.isConnectionEnabled() &&
                        VelratoAppBase.prefs.getBoolean("google_fit.tip_enabled", true)
                )
            }

            // Example: if the connection is enabled but the preference was set to false,
            // dismissible is false and the card is hidden.
            if (tipEnabled && tipDetails?.dismissible == true) {
                binding.deviceTipCard.showCard(
                    title = itemView.resources.getString(tipDetails.titleResId),
                    explanation = itemView.resources.getString(tipDetails.messageResId),
                    listener = object : TipCard.Listener {
                        override fun onDismiss() {
                            listener.onTipDismissed()
                        }
                    }
                )
                binding.deviceTipCard.setSpacerWeights(1, 1)
            } else {
                // An explicit hide is needed because a recycled holder may still show a card from
                // an earlier bind.
                binding.deviceTipCard.hide()
            }
        }
    }
}
