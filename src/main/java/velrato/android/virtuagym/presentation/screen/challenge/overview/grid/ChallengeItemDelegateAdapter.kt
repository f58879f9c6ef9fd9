/*
 * Binds challenge entries to grid cells for a delegating RecyclerView adapter. onCreateViewHolder
 * inflates the cell and can size its width as a fraction of the parent's measured width.
 * onBindViewHolder stores the challenge on the holder, then fills the image, the pro and joined
 * markers, the right-hand text, the title, the level and the click action. For challenges the user
 * has not joined, the holder's ChallengeTimeFormatter fills the right-hand text through callbacks,
 * so the formatter is cancelled before each rebind.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.ExtensionsUtils.formatTrimmed
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderChallengeGridItemBinding

import kotlin.LazyThreadSafetyMode

class ChallengeItemDelegateAdapter(
    private val widthRatio: Float?,
    private val onItemClick: (Challenge) -> Unit
) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy delegate inflates the binding on first access, without thread synchronization.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderChallengeGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        widthRatio?.let {
            // For example, a 1000 px parent with ratio 0.45 gives a 450 px cell. A null ratio
            // keeps the layout's own width.
            binding.root.layoutParams.width = (parent.measuredWidth * widthRatio).toInt()
        }
        return ChallengeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ChallengeViewHolder
        item as ChallengeItem
        val itemOnClick = onItemClick

        // This stops the formatter left over from the holder's previous bind before the holder
        // takes a new challenge, because the formatter's callbacks write into this reused view.
        holder.challengeTimeFormatter.cancel()
        // This must run before the setters below, which read the lateinit challenge and would
        // throw if it were unset.
        holder.challenge = item.challenge
        setImage(holder)
        setSubtitle(holder, item)
        setTitle(holder)
        setClickListener(holder, itemOnClick)
    }

    private fun setImage(holder: ChallengeViewHolder) {
        holder.imageLoader.load(holder.challenge.image, ImageQualityPath.CHALLENGE_THUMB_600_600).centerCrop().into(holder.binding.backgroundPicture)
    }

    private fun setSubtitle(holder: ChallengeViewHolder, item: ChallengeItem) {
        val binding = holder.binding
        val showProIcon = holder.challenge.isPro
        if (showProIcon) {
            binding.proIcon.show()
        } else {
            binding.proIcon.hide()
        }
        // The check mark needs both the joined state and the item's own showJoinedCheckMark flag.
        if (item.challenge.isJoined && item.showJoinedCheckMark) {
            binding.joinedCheckMark.show()
        } else {
            binding.joinedCheckMark.hide()
        }
        if (holder.challenge.isJoined) {
            binding.divider.show()
            binding.textRight.show()
            // The text takes the form "<progress> / <goal> <unit>"; the goal part is added only
            // when hasGoal() is true.
            var cardioSubtitle = formatTrimmed(holder.challenge.progress, 1)
            if (holder.challenge.hasGoal()) {
                val strengthSubtitle = " / " + formatTrimmed(holder.challenge.goal, 1)
                cardioSubtitle += strengthSubtitle
            }
            val subtitle = "$cardioSubtitle ${holder.challenge.unit}"
            binding.textRight.text = subtitle
        } else {
            // For challenges not joined, the formatter decides which callback runs, and each
            // callback sets or hides the divider and the right-hand text.
            holder.challengeTimeFormatter.formatRemainingTime(
                holder.challenge,
                isSuperActive = false,
                onDaysUntilStartCallback = { days ->
                    with(binding) {
                        divider.show()
                        textRight.show()
                        textRight.text = holder.itemView.resources.getString(R.string.tab_challenges_start_in_days, holder.challengeTimeFormatter.formatDays(days))
                    }
                },
                onDaysUntilEndCallback = { days ->
                    with(binding) {
                        divider.show()
                        textRight.show()
                        // getQuantityString uses days both to choose the plural form and as the
                        // format argument.
                        textRight.text = holder.itemView.resources.getQuantityString(R.plurals.tab_challenges_ends_in_days, days, days)
                    }
                },
                onChallengeFinishedCallback = {
                    with(binding) {
                        // A finished challenge shows no right-hand text, and the formatter is then
                        // cancelled.
                        divider.hide()
                        textRight.hide()
                    }
                    holder.challengeTimeFormatter.cancel()
                },
                onNoEndDateCallback = {
                    with(binding) {
                        divider.hide()
                        textRight.hide()
                    }
                    holder.challengeTimeFormatter.cancel()
                },
                onSuperActiveCallback = { superActiveString ->
                    with(binding) {
                        divider.show()
                        textRight.show()
                        textRight.text = superActiveString
                    }
                }
            )
        }
        // The challenge name goes into the title view here; setTitle only writes the level into
        // textLeft.
        binding.title.text = holder.challenge.name
    }

    private fun setTitle(holder: ChallengeViewHolder) {
        val binding = holder.binding
        // The level text is tinted with the branding primary color.
        val color = holder.primaryColor.resolveColor()
        binding.textLeft.setTextColor(color)
        val levelText = holder.challenge.level.toString()
        binding.textLeft.text = levelText
    }

    private fun setClickListener(holder: ChallengeViewHolder, onItemClick: (Challenge) -> Unit) {
        // The listener reads holder.challenge when the click happens, so it reports whatever
        // challenge the holder currently holds.
        holder.binding.root.setThrottledClickListener {
            onItemClick(holder.challenge)
        }
    }
}
