/*
 * Shows the clubs a member can switch between, with a toolbar and an optional floating action
 * button. onCreate injects dependencies, wires row clicks and the fab to the presenter, and sets
 * fab visibility from a feature flag. Each onResume subscribes to the presenter's item source and
 * passes results to showItems, while onPause clears the presenter's subscriptions so a paused
 * screen gets no updates.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.presenter.ClubSwitcherPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityClubSwitcherBinding

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class ClubSwitcherActivity : BaseActivity(), ClubSwitcherPresenter.View {

    companion object

    @Inject lateinit var presenter: ClubSwitcherPresenter
    @Inject lateinit var adapter: ClubSwitcherAdapter

    /**
     * NONE mode skips synchronization, so this assumes the binding is only touched from one
     * thread; first access is setContentView in onCreate.
     */
    val binding: ActivityClubSwitcherBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityClubSwitcherBinding.inflate(layoutInflater)
    }

    override fun finish() {
        // The transition override runs after super.finish() so it replaces the default exit
        // animation for this finish.
        super.finish()
        overridePendingTransition(2130772035, 2130772042)
    }

    override fun showFab() {
        binding.fab.show()
    }

    override fun hideFab() {
        // Cast so the view extension is used instead of the fab's own animated hide
        (binding.fab as View).hide()
    }

    override fun showItems(items: List<ClubSwitcherItem>) {
        // No diff is computed, so every row is rebound each time a new list arrives.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup view
        setContentView(binding.root)
        // Must come before any use of presenter or adapter below, since reading those lateinit
        // fields earlier throws.
        Injector.getActivityComponent(this).inject(this)

        // Setup toolbar
        setSupportActionBar(binding.toolbar)

        // Add a title and back arrow
        supportActionBar?.setTitle(R.string.choose_club)
        displayBackArrow(binding.toolbar)

        binding.list.linkScrollHeightToViewElevation(binding.toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        binding.list.layoutManager = LinearLayoutManager(this)

        // The adapter's listener is lateinit, so it has to be set here before any row can be
        // tapped.
        adapter.listener = object : ClubSwitcherAdapter.Listener {
            override fun onItemClick(item: ClubSwitcherItem) {
                presenter.onItemClicked(item)
            }
        }
        binding.list.adapter = adapter

        binding.fab.setOnClickListener { presenter.onFabClicked() }
        binding.fab.applyWindowInsetsBottom()

        // Has to be assigned before the fab visibility calls below, which go through
        // presenter.view.
        presenter.view = this

        // A stored preference wins, and the resource value is only the default, e.g. no saved key
        // and a true resource shows the fab.
        val enableClubPicker = VelratoAppBase.getPrefs().getBoolean(
                "feature.enable_club_picker",
                presenter.clubFeatures.getResourceBoolean(R.bool.launch_enable_club_picker)
        )

        if (enableClubPicker) {
            presenter.view.showFab()
        } else {
            presenter.view.hideFab()
        }
    }

    public override fun onPause() {
        super.onPause()
        // Pairs with the add in onResume, so each resume holds one live item subscription.
        presenter.subscriptions.clear()
    }

    public override fun onResume() {
        super.onResume()
        // Errors are only logged, so a failed load never calls showItems and the current list
        // stays on screen.
        val subscription = presenter
                .retrieveInteractor
                .retrieveItems()
                .subscribe(
                        { items -> presenter.view.showItems(items) },
                        OnErrorLogException()
                )
        presenter.subscriptions.add(subscription)

        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.CLUB_SWITCHER)
    }
}
