package velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter

import android.app.Activity
import android.content.Intent
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import javax.inject.Inject

/**
 * The plan tab of the coach's client screen: the tip card until the coach dismisses it, the cards
 * refreshed on each load, and the calendar moved to a day that another screen asked to show.
 */
class CoachClientPlanPresenter @Inject constructor() {

    interface View {
        fun enableCalendar()
        fun showClientDetail()
        fun refreshCards()
        fun showDiaryData(diaryData: DiaryModifiedActivitiesData, redirect: Boolean)
        fun scrollToCalendar()
        fun hideRefreshing()
        fun showConfirmation(confirmationText: String)
        fun showTipCard()
        fun showActivateCoachClientCard()
    }

    lateinit var view: View

    val tabTipPrefsInteractor = TabTipPrefsInteractor()

    /** Queues the client's sync on a pull to refresh; the fragment component builds this presenter bare, so it is made here. */
    val syncWorkerManager = SyncWorkerManager().apply { context = VelratoAppBase.getInstance() }

    val subscriptions = CompositeSubscription()

    /** A day to show that arrived before the tab's view was ready; shown on the next resume. */
    private var redirectData: CalendarWidget.RedirectData? = null

    fun setRedirectDataAfterFragmentCreation(redirectData: CalendarWidget.RedirectData) {
        this.redirectData = redirectData
    }

    fun onResume() {
        if (VelratoAppBase.prefs.getBoolean(KEY_TAB_TIP, true)) {
            view.showTipCard()
        }
        redirectData?.let {
            redirectData = null
            view.enableCalendar()
            view.showDiaryData(it.diaryData, it.openMonthView)
            view.scrollToCalendar()
        }
    }

    fun loadData() {
        view.refreshCards()
        view.hideRefreshing()
    }

    fun onConfirmation(confirmationText: String) {
        view.showConfirmation(confirmationText)
    }

    /** A screen opened from the plan that changed something hands back RESULT_OK: the cards reload. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            view.refreshCards()
        }
    }

    companion object {
        private const val KEY_TAB_TIP = "coach.tab_tip_coach_plan_enabled"
    }
}
