/*
 * Renders one challenge leaderboard row inside a RecyclerView built from delegate adapters.
 * onCreateViewHolder inflates the row layout and wraps its binding in a
 * ChallengeLeaderboardUserItemViewHolder. bindViewHolder then fills that holder from a
 * ChallengeLeaderboardUserItem, using the holder's injected image loader, navigator and user
 * details.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderLeaderboardUserItemBinding

class ChallengeLeaderboardUserItemDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChallengeLeaderboardUserItemViewHolder(
            ViewHolderLeaderboardUserItemBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.view_holder_leaderboard_user_item, parent, false),
            ),
        )
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ListItem,
    ) {
        // Both casts throw ClassCastException if this adapter is handed a holder or item of
        // another view type.
        holder as ChallengeLeaderboardUserItemViewHolder
        item as ChallengeLeaderboardUserItem

        val isProfileAccessRestricted = holder.userDetails.isProfileAccessRestricted()

        holder.binding.apply {
            // The click listener is attached only when profile access is not restricted, so
            // restricted users cannot open profiles from this row.
            if (!isProfileAccessRestricted) {
                userCard.setThrottledClickListener {
                    holder.navigator.openUserProfile(item.userId.toInt())
                }
            }

            // Only the first two characters of the name are kept, so "Anna" is shown as "An.".
            val userName = item.firstName.toString().take(2) + "."
            textUserName.text = userName

            // The logo is loaded at the 64x64 thumbnail quality, cropped to a circle, with a
            // placeholder shown until it loads.
            holder.imageLoader.load(item.userLogo, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64).apply {
                circleCrop()
                placeholder(R.drawable.exercise_avatar_placeholder)
                into(image)
            }

            // Blank or missing values are shown as a dash
            textPosition.text = item.rank?.takeIf { !it.isBlank() } ?: "-"

            textScore.text = item.getScoreText()
        }
    }
}
