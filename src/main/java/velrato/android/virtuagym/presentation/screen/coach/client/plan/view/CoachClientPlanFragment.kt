/*
 * Shows the coach's plan tab for one client: a scroll view of cards and a calendar, driven by a
 * CoachClientPlanPresenter injected in onCreate. The binding is inflated lazily on first use and
 * returned from onCreateView, so one binding serves the fragment for its whole life. onViewCreated
 * wires swipe-refresh, the bottom padding and the calendar listener, then registers the fragment
 * as the presenter's view. onResume refreshes the cards and has the presenter load data, and
 * onPause clears the presenter and card subscriptions. The presenter calls back through the View
 * methods to refresh, scroll, confirm or show the tip card.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.plan.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.CoachClientPlanPresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientPlanBinding
import javax.inject.Inject
import kotlin.math.max

class CoachClientPlanFragment : Fragment(), CoachClientPlanPresenter.View {

    @Inject
    lateinit var presenter: CoachClientPlanPresenter

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentCoachClientPlanBinding.inflate(layoutInflater)
    }

    /**
     * Read first in onViewCreated, before the padding is changed, so it keeps the layout's own
     * padding; because the binding is reused, a second onViewCreated adds the navigation bar
     * height to this base instead of stacking it again.
     */
    private val scrollViewBasePaddingBottom by lazy(LazyThreadSafetyMode.NONE) { binding.scrollView.paddingBottom }

    /** The presenter, for callers that hand it data before this tab has been shown. */
    fun requirePresenter(): CoachClientPlanPresenter = presenter

    override fun enableCalendar() {
        binding.calendar.ignoreNextResume = true
    }

    override fun showClientDetail() {
        // The cast expects the host to be CoachClientDetailActivity and throws ClassCastException
        // otherwise; with no attached activity nothing happens.
        activity?.let { (it as CoachClientDetailActivity).presenter.showClientDetail() }
    }

    override fun refreshCards() {
        binding.activateCoachClientCard.refresh()
        binding.workoutsCard.refresh()
        binding.challengeCard.refresh()
        binding.calendar.refresh()
        binding.nutritionPlanCard.refresh()
    }

    override fun showDiaryData(diaryData: DiaryModifiedActivitiesData, redirect: Boolean) {
        binding.calendar.redirectToDiary(diaryData, redirect)
    }

    override fun scrollToCalendar() {

        fun calculoScrollPos(): Int {
            // Scrolls so the calendar sits just below the status bar: a calendar at y 800 with a
            // 60 px status bar gives 740, and one at y 40 gives -20, clamped to 0.
            return max(0, binding.calendar.y.toInt() - UIExtensionsUtils.getStatusBarHeight(resources))
        }

        val scrollPosition: Int = calculoScrollPos()
        binding.scrollView.scrollTo(0, scrollPosition)
    }

    override fun hideRefreshing() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun showConfirmation(confirmationText: String) {
        with(binding.confirmationView) {
            setTitle(confirmationText)
            show()
        }
    }

    override fun showTipCard() {
        val listener = object : TipCard.Listener {
            override fun onDismiss() {
                // Accessed for its injection check; the preference is written directly
                presenter.tabTipPrefsInteractor
                // Stores false under the tab tip key in VelratoAppBase.prefs when the card is
                // dismissed.
                a_2.writeBoolean(VelratoAppBase.prefs, "coach.tab_tip_coach_plan_enabled", false)
            }
        }
        with(binding.tipCardCoachPlan) {
            showCard(
                this@CoachClientPlanFragment.resources.getString(R.string.tip_card_coach_plan_title),
                this@CoachClientPlanFragment.resources.getString(R.string.tip_card_coach_plan_text),
                listener
            )
            setSpacerWeights(1, 5)
        }
    }

    override fun showActivateCoachClientCard() {
        UIExtensionsUtils.hide(binding.activateCoachClientCard)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onPause() {
        // Clears the presenter's and each card's subscriptions before super.onPause; the work they
        // drop is started again by the refresh and load in onResume.
        presenter.subscriptions.clear()
        binding.confirmationView.reset()
        binding.activateCoachClientCard.presenter.subscriptions.clear()
        binding.challengeCard.presenter.subscriptions.clear()
        binding.workoutsCard.cardPresenter.subscriptions.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Cards are refreshed before the presenter reloads, so each return to the tab refreshes
        // them as well as the plan data.
        presenter.view.refreshCards()
        presenter.onResume()
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefreshLayout.setOnRefreshListener { presenter.loadData() }
        with(binding.confirmationView) {
            setBottomMargin(R.dimen.card_snackbar_margin_bottom)
        }
        with(binding.scrollView) {
            // Adds the navigation bar height to the layout's bottom padding so the last card can
            // scroll clear of the navigation bar.
            updatePadding(bottom = scrollViewBasePaddingBottom + UIExtensionsUtils.getNavigationBarHeight(requireContext()))
        }
        binding.calendar.listener = (object : CalendarDayPageFragment.Listener {
            override fun onConfirmation(confirmationText: String) {
                presenter.onConfirmation(confirmationText)
                // After the presenter handles the calendar's confirmation, every card is refreshed
                // so it shows the change.
                presenter.view.refreshCards()
            }

            override fun onDismissed() {
                presenter.view.showClientDetail()
            }
        })

        // onResume calls presenter.view, so this has to be set here; onViewCreated always runs
        // before onResume.
        presenter.view = this
    }
}
