/*
 * Holds the header row's binding, injected helpers and the pager state that the delegate adapter
 * reads and writes on each bind. Injection runs in the constructor from the root view.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailHeaderTouchBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import javax.inject.Inject

class TouchWorkoutDetailHeaderItemViewHolder(
    val binding: ViewHolderWorkoutDetailHeaderTouchBinding,
) : RecyclerView.ViewHolder(binding.root) {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var activity: AppCompatActivity
    @Inject lateinit var accentColor: AccentColor
    /**
     * The delegate adapter assigns this on each bind with a new item. Reading it earlier throws.
     */
    lateinit var tabAdapter: TabPagerAdapter
    /**
     * Holds the last bound item, and stays null until the first bind.
     */
    var item: WorkoutDetailHeaderItem? = null

    init {
        InjectorActivityUI.fromView(binding.root).inject(this)
    }

    /**
     * Both flags are constant vals, so every instance hides the QR code and shows the duration.
     */
    class DetailHeaderBuilder {
        val showQrCode: Boolean = false
        val showDuration: Boolean = true
    }
}
