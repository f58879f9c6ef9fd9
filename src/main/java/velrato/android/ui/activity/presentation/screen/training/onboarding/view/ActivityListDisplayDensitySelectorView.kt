/*
 * Lets the user choose a list display density with a slider and previews the choice on a single
 * sample activity row. On construction the view injects its lifecycle and interactor, takes the
 * current density from the interactor, places the slider at that density's enum index, and loads
 * the sample item in a lifecycle coroutine. Slider drag and selection events go to an optional
 * Listener. Each selection writes the new density into the preview item and redraws the list.
 * Slider positions match DisplayDensity declaration order, so labels, the start position and the
 * selection lookup all rely on that same order.
 */
package velrato.android.ui.activity.presentation.screen.training.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.features.ui.activity.databinding.WidgetActivityListDisplayDensitySelectorBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailClickListener
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsDelegateAdapter
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class ActivityListDisplayDensitySelectorView
constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Listener {
        fun onTrackingStarted()
        fun onTrackingStopped()
        fun onDisplayDensityChanged(displayDensity: DisplayDensity)
    }

    @Inject
    lateinit var lifecycle: Lifecycle

    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    val binding: WidgetActivityListDisplayDensitySelectorBinding by viewBinding()

    // Starts as the interactor's value and changes only when the slider reports a selection;
    // outside code can read it but not set it.
    lateinit var displayDensity: DisplayDensity
        private set

    private lateinit var adapter: MultiViewTypeAdapter
    private var listener: Listener? = null

    init {
        // Injection has to run first, because the lateinit fields read below are unset until then.
        InjectorActivityUI.fromView(this).inject(this)

        val availableDisplayDensities = enumValues<DisplayDensity>()
        val densityLabels = availableDisplayDensities.map { it.nameResId }

        displayDensity = displayDensityInteractor.getDisplayDensity()

        // Uses enum declaration order, so the third constant gives start position 2, matching the
        // third label.
        val startPosition = availableDisplayDensities.indexOf(displayDensity)
        binding.slider.setOptions(startPosition, densityLabels)
        binding.slider.setListener(object : SliderView.Listener {

            override fun onDragStarted() {
                listener?.onTrackingStarted()
            }

            override fun onDragEnded() {
                listener?.onTrackingStopped()
            }

            override fun onOptionSelected(position: Int) {
                // Maps the slider position back through the same enum order, so position 0 is the
                // first constant.
                displayDensity = enumValues<DisplayDensity>()[position]
                // Re-render the preview item with the newly selected density.
                if (adapter.items.size > 0) {
                    // The preview list holds only the example item, so index 0 is that item, cast
                    // to the type whose density it carries.
                    val item = adapter.getItem(0) as ActivityDiaryDayItem
                    item.displayDensity = displayDensity
                    adapter.notifyDataSetChanged()
                }

                // Called after the preview has been updated; with no listener set, a selection
                // only changes the preview.
                listener?.onDisplayDensityChanged(displayDensity)
            }
        })

        adapter = object : MultiViewTypeAdapter() {
            private val delegates = SparseArray<ViewTypeDelegateAdapter>()

            override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegates

            init {
                val holderBuilder = TrainingDetailsActivityItemViewHolderBuilder(null, null, null, null, null, false)
                delegates.put(1, TrainingDetailsDelegateAdapter(holderBuilder))
            }
        }

        binding.listOverlay.setOnClickListener(ActivityDetailClickListener(2))
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter

        // Loads the sample activity item shown as density preview.
        lifecycle.coroutineScope.launch {
            // Loads asynchronously, so the adapter stays empty until this finishes, which is why a
            // selection first checks that the list has items.
            val exampleItem = displayDensityInteractor.getExampleActivityItem()
            adapter.setItems(mutableListOf<ListItem>(exampleItem))
        }
    }

    // Holds one listener, and each call replaces it; events that happen before a listener is set
    // are dropped.
    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
