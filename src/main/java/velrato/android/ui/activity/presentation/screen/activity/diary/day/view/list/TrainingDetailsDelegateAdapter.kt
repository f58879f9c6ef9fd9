/*
 * Creates and binds the list rows for diary-day items. onCreateViewHolder inflates the
 * training-details row layout without attaching it to the parent, then wraps it in a
 * TrainingDetailsActivityItemViewHolder that shares the injected builder. onBindViewHolder casts
 * the holder and the item back to those types before binding.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderTrainingDetailsActivityListItemBinding
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

class TrainingDetailsDelegateAdapter(val viewHolderBuilder: TrainingDetailsActivityItemViewHolderBuilder) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding: ViewHolderTrainingDetailsActivityListItemBinding =
            ViewHolderTrainingDetailsActivityListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TrainingDetailsActivityItemViewHolder(binding, viewHolderBuilder)
    }

    /**
     * Both casts throw ClassCastException if this delegate gets a view type whose holder or item
     * is of another type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as TrainingDetailsActivityItemViewHolder).bind(item as ActivityDiaryDayItem)
    }
}
