/*
 * Shows progress statistics by hosting a ProgressMetricsFragment for an optional selected date,
 * under a toolbar with an add-metric action. onCreate sets the layout, injects the presenter,
 * configures the toolbar and then builds the fragment, so injection happens before the presenter
 * is first used. Adding a metric and screen tracking are delegated to the presenter. The tab-click
 * event is tracked once per onCreate, while trackScreen runs on every resume. finish plays a
 * slide-down exit animation.
 */
package velrato.android.virtuagym.presentation.screen.progress.overview.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricsFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.progress.overview.presenter.ProgressOverviewPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityProgressMetricOverviewBinding
import javax.inject.Inject

class ProgressOverviewActivity : BaseActivity(), ProgressOverviewPresenter.View {

    @Inject
    lateinit var presenter: ProgressOverviewPresenter

    /**
     * Inflated on first access, which is setContentView in onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityProgressMetricOverviewBinding.inflate(layoutInflater)
    }
    /**
     * Always true, so the add-metric item is always made visible.
     */
    val selectorMenuVisible: Boolean = true

    override fun finish() {
        super.finish()
        // Called after super.finish so this pair of animations is used for the closing transition.
        overridePendingTransition(velrato.android.common.R.anim.animation_none, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.title = getString(R.string.stats)
        binding.toolbar.setStatusBarPadding()
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // A missing extra gives null, which is passed on to the fragment unchanged.
        val selectedDate = intent.getSerializableExtra("extra_date") as Timestamp?
        val fragment = ProgressMetricsFragment()
        // The same date is stored under a different key, the one this fragment's arguments use.
        fragment.arguments = Bundle().apply { putSerializable("extra_selected_date", selectedDate) }
        // replace runs on every onCreate, so a recreated activity swaps in a new fragment instead
        // of keeping a restored one.
        supportFragmentManager.beginTransaction().replace(R.id.progress_overview_detail_frame_layout, fragment).commit()

        presenter.trackClickedBodyCompositionTab()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Load the menu resource
        binding.toolbar.inflateMenu(R.menu.menu_progress_metrics)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the add-metric tap, while every other item, such as the back
        // arrow, falls through to the base class.
        return if (item.itemId == R.id.action_add_metric) {
            presenter.startEditingStats()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // With a null menu the safe calls skip this step.
        menu?.findItem(R.id.action_add_metric)?.isVisible = selectorMenuVisible

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        presenter.trackScreen()
    }

    companion object
}
