/*
 * Shows a coach's view of one client's performance as a stack of cards that each refresh
 * themselves, driven by an injected presenter that calls back through the View interface this
 * fragment implements. Injection runs in onCreateView, the presenter receives this fragment as its
 * view in onViewCreated, and club feature flags decide there which cards get hidden. onResume
 * refreshes the cards, asks for the tab tip and subscribes to sync events; onPause drops the
 * presenter's and every card's subscriptions. Pull-to-refresh starts a core sync, and
 * hideSyncProgress stops the spinner.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.performance.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.hide
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientPerformanceBinding

import javax.inject.Inject

class CoachClientPerformanceFragment : Fragment(), CoachClientPerformancePresenter.View {

    @Inject
    lateinit var presenter: CoachClientPerformancePresenter

    /**
     * Inflated once from the fragment's own layoutInflater, ignoring the container passed to
     * onCreateView, and kept for the life of this fragment instance; NONE skips locking, so it
     * must only be touched on the main thread.
     */
    val binding: FragmentCoachClientPerformanceBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentCoachClientPerformanceBinding.inflate(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must run before any use of presenter, because onViewCreated and the lifecycle callbacks
        // below read it.
        Injector.getFragmentComponent(this).inject(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefreshLayout.setOnRefreshListener {
            presenter.syncCore()
        }
        // Keep the scroll content clear of the navigation bar.
        val bottomPadding = getNavigationBarHeight(requireContext())
        // Adds the bar height to the padding already set, e.g. 16 px existing plus a 48 px bar
        // gives 64 px.
        binding.scrollView.setPadding(
            binding.scrollView.paddingLeft,
            binding.scrollView.paddingTop,
            binding.scrollView.paddingRight,
            bottomPadding + binding.scrollView.paddingBottom
        )
        binding.progressCard.setTargetDestination(ProgressCard.Destination.PROGRESS_OVERVIEW)

        // Assigned before the feature checks below, which call back through presenter.view.
        presenter.view = this
        // With the activity calendar off, hideEmptyState hides the history card.
        if (!presenter.clubFeatures.isActivityCalendarEnabled()) {
            presenter.view.hideEmptyState()
        }

        // With the progress tracker off, showError hides the progress and body composition cards.
        if (!presenter.clubFeatures.isProgressTrackerEnabled()) {
            presenter.view.showError()
        }
    }

    /**
     * Refreshes all six cards; refreshPerformance does the same without the nutrition history
     * card.
     */
    override fun showPerformanceList() {
        binding.nutritionHistoryCard.refresh()
        binding.activateCoachClientCard.refresh()
        binding.progressCard.refresh()
        binding.historyCard.refresh()
        binding.statisticsCard.refresh()
        binding.bodyCompositionCard.refresh()
    }

    override fun showTabTipView() {
        val listener: TipCard.Listener = object : TipCard.Listener {
            override fun onDismiss() {
                // Persists that this tip was dismissed.
                presenter.tabTipPrefsInteractor.setCoachTabTipCoachPerformanceEnabled(false)
            }
        }
        binding.tipCard.showCard(
            resources.getString(R.string.coach_tab_tips_general_title),
            resources.getString(R.string.coach_tab_tips_coach_client_performance_description),
            listener
        )
        binding.tipCard.setSpacerWeights(2, 5)
    }

    override fun hideSyncProgress() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun showError() {
        binding.progressCard.hide()
        binding.bodyCompositionCard.hide()
    }

    override fun showEmptyState() {
        binding.activateCoachClientCard.hide()
    }

    override fun hideEmptyState() {
        binding.historyCard.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 with a success result: unsubscribing first avoids a second sync
        // subscription, then showEmptyState hides the activate card.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            presenter.unSubscribe()
            presenter.subscribeToSyncEvents()
            presenter.view.showEmptyState()
        }
    }

    override fun refreshPerformance() {
        binding.activateCoachClientCard.refresh()
        binding.progressCard.refresh()
        binding.historyCard.refresh()
        binding.statisticsCard.refresh()
        binding.bodyCompositionCard.refresh()
    }

    /**
     * Each resume re-refreshes the cards and resubscribes, matching the unsubscribes in onPause.
     */
    override fun onResume() {
        super.onResume()
        presenter.view.showPerformanceList()
        presenter.showTabTip()
        presenter.subscribeToSyncEvents()
    }

    override fun onPause() {
        super.onPause()
        // Every card that refreshes above also unsubscribes here, so nothing listens while paused.
        presenter.unSubscribe()
        binding.nutritionHistoryCard.unsubscribe()
        binding.progressCard.unsubscribe()
        binding.historyCard.unsubscribe()
        binding.statisticsCard.unsubscribe()
        binding.bodyCompositionCard.unsubscribe()
        binding.activateCoachClientCard.unsubscribe()
    }
}
