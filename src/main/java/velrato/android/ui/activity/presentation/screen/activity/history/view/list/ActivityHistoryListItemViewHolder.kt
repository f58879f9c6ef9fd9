/*
 * Base holder for history list cards. It wraps the shared item binding and has its dependencies
 * injected from the view's injector during construction. Filling each card type is left to
 * subclasses through bindTypeData and bindRpe.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import androidx.recyclerview.widget.RecyclerView

import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus

import javax.inject.Inject

abstract class ActivityHistoryListItemViewHolder(
    val binding: ViewHolderActivityHistoryListItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // This runs in the base constructor, before any subclass constructor body, so the three
        // injected fields are already set when subclass code first uses them.
        InjectorActivityUI.fromView(itemView).inject(this)
    }

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var activityHistoryBus: ActivityHistoryBus
    @Inject lateinit var clubFeatures: ClubFeatures

    data class ListItemClicked(val position: Int)

    abstract fun bindTypeData(typeData: ActivityHistoryItem.TypeData)

    abstract fun bindRpe(rpe: ActivityRpe?)

}
