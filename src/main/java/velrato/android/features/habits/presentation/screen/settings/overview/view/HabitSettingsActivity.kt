/*
 * Hosts the habit settings list and implements the presenter's View. onCreate inflates the layout,
 * injects dependencies, styles the toolbar and list, and wires the adapter callbacks to the
 * presenter. Only at the end does it attach itself as the presenter's view. Each onResume then
 * asks the presenter to reload, and the presenter answers through showHabits. Tapping a row opens
 * that habit's settings, and toggling its switch enables or disables the habit.
 */
package velrato.android.features.habits.presentation.screen.settings.overview.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.features.habits.R
import velrato.android.features.habits.databinding.ActivityHabitsSettingsBinding
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsItem
import velrato.android.features.habits.presentation.screen.settings.overview.presenter.HabitSettingsPresenter
import javax.inject.Inject

class HabitSettingsActivity : BaseActivity(), HabitSettingsPresenter.View {
    @Inject
    lateinit var presenter: HabitSettingsPresenter

    private lateinit var adapter: HabitSettingsAdapter
    /**
     * Created on first access, which happens in onCreate; NONE skips locking for this
     * lifecycle-bound property.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityHabitsSettingsBinding.inflate(layoutInflater) }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        (CommonInjector.factory.provideForActivity(HabitActivityComponent::class, this) as HabitActivityComponent).injectHabitSettings(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setTitle(R.string.title_activity_quick_add_settings)

        binding.toolbar.setStatusBarPadding()
        // Toolbar elevation follows how far the list is scrolled.
        binding.list.linkScrollHeightToViewElevation(binding.toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        binding.list.layoutManager = LinearLayoutManager(this)
        // Adds vertical spacing of the large dimension between rows; the float dimension is
        // truncated to whole pixels.
        binding.list.addItemDecoration(
            VerticalSpaceItemDecoration(
                resources.getDimension(velrato.android.common.R.dimen.large).toInt(),
                false
            )
        )

        adapter = HabitSettingsAdapter(object : HabitSettingsAdapter.Listener {
            override fun onItemClick(item: HabitSettingsItem) {
                // Navigation goes straight through the presenter's injected navigator rather than
                // through a presenter method.
                presenter.navigator.openHabitSettings(item.habit)
            }

            override fun onItemCheckedChange(item: HabitSettingsItem, enabled: Boolean) {
                presenter.setHabitEnabled(item, enabled)
            }
        })
        binding.list.adapter = adapter
        binding.list.applyWindowInsetsTop()

        // Assigned at the end of onCreate, which runs before onResume, so loadHabits finds a view
        // already set.
        presenter.view = this
    }

    override fun onPause() {
        super.onPause()
        // Clears the presenter's subscriptions whenever the screen leaves the foreground.
        presenter.compositeSubscription.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made while the screen was in the background show up
        // on return.
        presenter.loadHabits()
    }

    override fun showHabits(items: List<HabitSettingsItem>) {
        // Replaces the whole list and redraws every row instead of computing a diff.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit uses a slide-out animation instead of the default
        // transition.
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out_from_left)
    }

    /**
     * Looks up the habit type's string resource in the activity's current configuration.
     */
    override fun getHabitName(habit: Habit): String =
        this.resources.getString(habit.habitType.nameResId)

    companion object
}
