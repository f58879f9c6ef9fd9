/*
 * Binds a fixed list of challenges into RecyclerView rows. Each row shows the name and a
 * thumbnail, a right-hand time label, and a left-hand progress text with a progress bar. A divider
 * appears only when both texts are visible. ChallengeItemViewHolder injects its own image loader,
 * primary color and time formatter, so the adapter only casts the holder and reads them. A tap
 * passes the bound challenge to onItemClick.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderChallengeItemBinding
import kotlin.LazyThreadSafetyMode
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.round

class ChallengeItemAdapter(
    private val challenges: List<Challenge>,
    private val onItemClick: (challenge: Challenge) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return challenges.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The unsynchronized lazy is read straight away when it is passed to the holder, so each
        // call inflates one binding; it is not attached to the parent, because RecyclerView adds
        // the row itself.
        val binding: ViewHolderChallengeItemBinding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderChallengeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ChallengeItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ChallengeItemViewHolder.
        val viewHolder = holder as ChallengeItemViewHolder
        val challenge = challenges[position]

        // The listener is replaced on every bind, so a recycled row reports the challenge now at
        // its position.
        viewHolder.itemView.setOnClickListener {
            onItemClick(challenge)
        }

        with(viewHolder.binding) {
            challengeName.text = challenge.name
            val imageLoaderBuilder = viewHolder.imageLoader
                .load(challenge.image, ImageQualityPath.CHALLENGE_THUMB_600_600)
            imageLoaderBuilder.placeholder()
            imageLoaderBuilder.into(backgroundPicture)

            val showDuration = challenge.hasStarted() && challenge.isSpecialEvent.not()

            // && binds tighter than ||, so the label shows for an upcoming challenge with
            // participants, or for a started challenge that is not a special event.
            if (challenge.participantCount > 0 && challenge.secondsUntilStart() > 0 || showDuration) {
                // Remaining time in whole hours, rounded up.
                val duration: Int =
                    ceil(if (challenge.isUpcoming()) challenge.secondsUntilStart() / 3600f else challenge.secondsUntilEnd() / 3600f).toInt()
                // Rounds to the nearest day: 50 hours gives 2.08, which becomes 2; 37 hours gives
                // 1.54, which becomes 2; 30 hours gives 1.25, which becomes 1.
                val daysDuration = round(duration / 24f).toInt()

                // Upcoming challenges show days through the formatter. Otherwise, more than 24
                // hours shows days (30 hours shows 1 day), 2 to 24 hours shows hours, and 1 hour
                // or less shows the one-hour string.
                textRight.text = when {
                    challenge.isUpcoming() -> viewHolder.itemView.resources.getString(
                        R.string.challenge_daily_duration_type,
                        viewHolder.challengeTimeFormatter.getDuration(daysDuration)
                    )
                    duration > 24 -> viewHolder.itemView.resources.getQuantityString(R.plurals.plural_days, daysDuration, daysDuration)
                    duration > 1 -> viewHolder.itemView.resources.getQuantityString(R.plurals.ag_challenge_hours_header, duration, duration)
                    else -> viewHolder.itemView.resources.getString(R.string.one_hour)
                }
                show(textRight)
            } else {
                // It is hidden explicitly because a recycled row keeps the visibility left by its
                // previous challenge.
                textRight.isVisible = false
            }

            val showProgress: Boolean = challenge.isJoined && challenge.secondsUntilStart() <= 0
            if (showProgress) {
                val registerText: String = challenge.progressText()
                textLeft.apply {
                    setTextColor(viewHolder.primaryColor.resolveColor())
                    text = registerText
                    show(textLeft)
                }
                // Any progress at all is shown as at least 4 so that it stays visible.
                val progress = challenge.progressPercentage().let { if (it > 0) max(it, 4) else 0 }
                challengeProgress.apply {
                    setProgress(progress)
                    progressTintList = ColorStateList.valueOf(viewHolder.primaryColor.resolveColor())
                    show(challengeProgress)
                }
            } else {
                textLeft.isVisible = false
                challengeProgress.isVisible = false
            }
            // This depends on the visibility that was just set in this bind for both texts.
            if (textLeft.isVisible && textRight.isVisible) {
                show(divider)
            } else {
                divider.isVisible = false
            }
        }
    }
}
