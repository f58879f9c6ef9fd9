/*
 * Binds a steps diary entry into a card that shows a goal checkmark, the step count, an optional
 * origin icon, and, when a goal is set, a goal subtitle with a tinted progress bar.
 * onCreateViewHolder inflates the layout and injects this adapter, which supplies primaryColor
 * before any bind reads it. The holder keeps the bound item so the card's click handler reports
 * whichever entry it currently shows.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryStepsItem
import velrato.virtuagym.client.android.databinding.ViewHolderDiaryStepsBinding
import javax.inject.Inject
import kotlin.math.roundToInt

class DiaryDayStepsDelegateAdapter(val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    /**
     * Filled by the injection in onCreateViewHolder, so it is only safe to read after at least one
     * holder has been created.
     */
    @Inject
    lateinit var primaryColor: PrimaryColor

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderDiaryStepsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        Injector.viewComponent(binding.root).inject(this)
        return ViewHolder(binding)
    }

    inner class ViewHolder(
        val binding: ViewHolderDiaryStepsBinding
    ) : DiaryDayViewHolder(binding.root) {
        /**
         * Overwritten on each bind, so the click lambda below reads the current entry rather than
         * the one from an earlier bind.
         */
        lateinit var item: DiaryStepsItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val holder = holder as ViewHolder
        item as DiaryStepsItem

        holder.item = item

        // A reached goal is indicated by this checkmark.
        item.goalReached.run {
            if (this) {
                holder.binding.doneIcon.show()
            } else {
                holder.binding.doneIcon.hide()
            }
        }

        // Load data.
        holder.binding.run {
            holder.setCardLeftMargin(card, item.isFullGrid)
            title.text = holder.itemView.resources.getString(R.string.diary_steps_count, holder.item.steps)
            originIcon.run {
                holder.item.externalOrigin?.let {
                    setImageResource(ExternalOriginResources.getIconResourceId(it))
                } ?: setImageResource(0)
            }
            holder.item.run {
                // A goal of zero or less hides the subtitle and bar, which also keeps the division
                // below from using a zero goal.
                if (stepsGoal > 0) {
                    subtitle.show()
                    subtitle.text = holder.itemView.resources.getString(R.string.diary_steps_goal, holder.item.stepsGoal.toString())
                    // For example, 500 of 10000 steps gives 5, raised to 8, while 12000 of 10000
                    // gives 120, capped at 100.
                    val progress = (holder.item.steps.toFloat() / holder.item.stepsGoal * 100).roundToInt().coerceIn(8, 100)
                    progressBar.show()
                    progressBar.setProgress(progress, false)
                    progressBar.progressTintList = ColorStateList.valueOf(primaryColor.resolveColor())
                    progressBar.progressBackgroundTintList = ColorStateList.valueOf(
                        ResourcesCompat.getColor(holder.itemView.resources, R.color.diary_steps_progress_background, null)
                    )
                } else {
                    subtitle.hide()
                    progressBar.hide()
                }
            }
            // The listener is replaced on every bind, and it forwards the holder's item as read at
            // click time.
            card.setThrottledClickListener {
                listener.onStepsItemClicked(holder.item)
            }
        }
    }
}
