/*
 * Binds a footer row in a training list that offers an add-activity button and, when enabled, a
 * QR-code button, passing taps to an optional listener. onCreateViewHolder inflates the layout and
 * builds a ViewHolder, whose init injects ClubFeatures through the view component reached from the
 * root view. onBindViewHolder expects a TrainingDetailsButtonListItem. It shows the row only when
 * the item's action mode is DEFAULT and hides it in every other mode.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.button.add

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListenerWithDelay
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderTrainingFooterActionsBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder
import javax.inject.Inject

/**
 * The listener may be null, and taps are then ignored.
 */
class TrainingDetailsButtonDelegateAdapter(val listener: OnTrainingDetailsButtonClickedListener?) : ViewTypeDelegateAdapter {
    interface OnTrainingDetailsButtonClickedListener {
        fun onAddActivityButtonClicked()

        fun onQrCodeButtonClicked()
    }

    inner class ViewHolder(val binding: ViewHolderTrainingFooterActionsBinding) : RecyclerView.ViewHolder(binding.root), SwipeableViewHolder {
        @Inject
        lateinit var clubFeatures: ClubFeatures

        /**
         * Injection runs at construction, so clubFeatures is already set by the time
         * onBindViewHolder reads it.
         */
        init {
            InjectorActivityUI.viewComponent(binding.root).inject(this)
        }

        override fun canSwipeLeft(): Boolean {
            return false
        }

        override fun canSwipeRight(): Boolean {
            return false
        }

        override fun isSwipeable(): Boolean {
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderTrainingFooterActionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ViewHolder
        // Both casts assume this delegate only receives its own holders and
        // TrainingDetailsButtonListItem; any other type throws ClassCastException.
        if ((item as TrainingDetailsButtonListItem).actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
            val binding = viewHolder.binding
            binding.root.show()
            // Passes 1500 as the throttle delay, the same value used for the QR-code button.
            binding.addActivityButton.setThrottledClickListenerWithDelay(1500) {
                listener?.onAddActivityButtonClicked()
            }
            // The stored preference wins; the club's feature flag is only the default.
            if (VelratoAppBase.prefs.getBoolean("feature.enable_qrcodes", viewHolder.clubFeatures.getResourceBoolean(R.bool.feature_qr_codes_enabled))) {
                val qrCodeButton = binding.qrCodeButton
                qrCodeButton.setThrottledClickListenerWithDelay(1500) {
                    listener?.onQrCodeButtonClicked()
                }
                qrCodeButton.show()
            }
        } else {
            viewHolder.itemView.hide()
        }
    }
}
