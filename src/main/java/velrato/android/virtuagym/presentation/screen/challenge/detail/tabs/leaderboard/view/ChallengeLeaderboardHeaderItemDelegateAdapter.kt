/*
 * Binds the leaderboard header row of a RecyclerView, which holds the selected rank filter, a
 * three-place podium of featured users, an optional card for the current user and a no-results
 * message. onCreateViewHolder inflates the layout into a ChallengeLeaderboardHeaderItemViewHolder.
 * onBindViewHolder then draws the row with that holder's injected image loader, navigator, brand
 * color and user details. Each bind rewrites the name and image of every podium slot and shows or
 * hides both the user block and the no-results view.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderLeaderboardHeaderItemBinding

class ChallengeLeaderboardHeaderItemDelegateAdapter :
    ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderLeaderboardHeaderItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ChallengeLeaderboardHeaderItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts assume this delegate is only paired with its own holder and item type; any
        // other pairing throws ClassCastException.
        holder as ChallengeLeaderboardHeaderItemViewHolder
        val currentItem = item as ChallengeLeaderboardHeaderItem

        // A tap on the filter only notifies the item's listener; when the listener is null the tap
        // does nothing.
        holder.binding.selectedFilter.setThrottledClickListener {
            currentItem.listener?.onRankTypeChanged()
        }
        holder.binding.filterText.text = holder.itemView.resources.getString(currentItem.selectedFilter.textResId)

        val profileImageViews = listOf(holder.binding.rank1Profile, holder.binding.rank2Profile, holder.binding.rank3Profile)
        val profileNameViews = listOf(holder.binding.rank1ProfileName, holder.binding.rank2ProfileName, holder.binding.rank3ProfileName)

        (0..2).forEach { index ->
            val user = currentItem.featuredLeaderboardUsers.getOrNull(index)
            // getOrNull turns missing places into null. For example, with two featured users index
            // 2 is null and third place is drawn empty, and users past the third are never shown.
            val profileImageView = profileImageViews[index]
            val profileNameView = profileNameViews[index]

            if (user == null) {
                profileNameView.text = "-"

                // The empty avatar is the background drawable tinted slate, not image content, so
                // the image itself is cleared below.
                val defaultAvatarDrawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_avatar_default)
                val tintColor = ContextCompat.getColor(holder.itemView.context, R.color.slate_light_5)
                // Show an empty podium place when there is no user for this position
                profileImageView.setImageResource(0)
                profileImageView.isClickable = false
                profileImageView.background = defaultAvatarDrawable
                profileImageView.backgroundTintList = ColorStateList.valueOf(tintColor)
            } else {
                // A null or blank nickname shows "-", otherwise only the first space-separated
                // word is shown, so "Anna Maria Lopez" becomes "Anna".
                profileNameView.text = (user.nickname?.takeIf { it.isNotBlank() } ?: "-").split(" ").first()

                profileImageView.setThrottledClickListener {
                    holder.navigator.openUserProfile(user.userId.toInt())
                }

                holder.imageLoader.load(user.avatar, ImageQualityPath.CHALLENGE_PODIUM_USER_600_600)
                    .fadeTransform()
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .into(profileImageView)
            }
        }

        // The current-user block is filled and shown only when the item carries a user; otherwise
        // the elvis branch hides it.
        currentItem.user?.let { user ->
            if (!holder.userDetails.isProfileNavigationDisabled()) {
                holder.binding.userLayout.userCard.setThrottledClickListener {
                    holder.navigator.openUserProfile(user.userId.toInt())
                }
            }

            // A known rank becomes e.g. "7.", and a null rank falls back to "100+".
            val positionTag = user.rank?.let {
                buildString {
                    append(it.toString())
                    append(".")
                }
            } ?: "100+"

            holder.binding.userLayout.tvUserRank.text = positionTag

            // Set primary color's value to the user's position tag
            val primaryColor = holder.primaryColor.resolveColor()
            holder.binding.userLayout.tvUserRank.setTextColor(primaryColor)

            // Set semibold font to the user's position tag
            holder.binding.userLayout.tvUserRank.typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.semibold)

            holder.imageLoader.load(user.avatar, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64)
                .fadeTransform()
                .placeholder(R.drawable.ic_avatar_placeholder)
                .into(holder.binding.userLayout.image)

            holder.binding.userLayout.tvUserName.text = user.nickname

            // The achievement label is only overwritten when both fields are non-blank; otherwise
            // it keeps whatever text the layout or an earlier bind left in it.
            if (user.totalNumberOfAchievement.isNotBlank() && user.achievementGoal.isNotBlank()) {
                holder.binding.userLayout.achievedPointLabel.text = user.achievedPointLabel

                val achievedValueColor = ContextCompat.getColor(holder.itemView.context, R.color.slate_dark_1)
                holder.binding.userLayout.achievedPointLabel.setTextColor(achievedValueColor)
            }

            val primaryColorResolver = holder.primaryColor.resolveColor()
            val separatorResource = holder.binding.userLayout.divider
            separatorResource.setBackgroundColor(primaryColorResolver)
            // The divider takes the brand color at 15% opacity.
            separatorResource.alpha = 0.15f

            holder.binding.userRankPositionHeader.show()
        } ?: holder.binding.userRankPositionHeader.hide()

        // The empty state depends only on the featured users, so it can appear together with the
        // current-user block.
        if (currentItem.featuredLeaderboardUsers.isEmpty()) {
            holder.binding.noResults.show()
        } else {
            holder.binding.noResults.hide()
        }
    }
}
