/*
 * Presenter of the training day tab: it drives a passive View through its interface and keeps no
 * screen state besides the view and the sync subscriptions. attachView must run first, because
 * every other method reads the lateinit view. Background activity syncs reach the view through a
 * SyncBus subscription, while pull to refresh enqueues a full sync through WorkManager and watches
 * its LiveData until every work item has finished. The habit introduction and the notification
 * permission prompt are shown once each, tracked by the preference keys below.
 */
package velrato.android.virtuagym.presentation.screen.home.myplan.presenter

import android.os.Build
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import javax.inject.Inject

/**
 * The training day tab: greets the member by first name, keeps the calendar in step with synced
 * and added activities, and asks once for the notification permission after activities are
 * planned.
 */
class HomeMyPlanPresenter @Inject constructor() : Presenter() {

    /**
     * Preference keys: the first is set true once the habit introduction is acknowledged; the
     * second is read as empty while the member was never asked for the permission.
     */
    companion object {
        const val PREF_HABIT_INTRODUCTION_SHOWN = "habit_introduction_shown"
        const val PREF_NOTIFICATION_PERMISSION = "notification_permission"
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var networkDetector: NetworkDetector

    /**
     * Set by attachView; any other method called before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /** Cleared by the fragment on every pause; subscribeToActivitySyncFinished fills it again. */
    val syncSubscriptions = CompositeSubscription()

    /**
     * E.g. habits enabled and the introduction never acknowledged: subtitle plus dialog; already
     * acknowledged: subtitle only; habits disabled: subtitle hidden and no dialog.
     */
    fun attachView(view: View) {
        this.view = view
        val firstName = userDetails.getFirstName()
        view.setActionBarTitle(firstName, false)
        if (clubFeatures.isHabitsEnabled()) {
            view.showHabitsSubtitle()
            if (!VelratoAppBase.prefs.getBoolean(PREF_HABIT_INTRODUCTION_SHOWN, false)) {
                view.showHabitIntroductionDialog()
            }
        } else {
            view.hideHabitsSubtitle()
        }
    }

    fun onViewSelected() {
        view.reloadViews()
    }

    fun onHabitIntroductionOkClicked() {
        // Saving the flag keeps attachView from showing the introduction again.
        VelratoAppBase.prefs.setBoolean(PREF_HABIT_INTRODUCTION_SHOWN, true)
        view.refreshHabitsWidget()
    }

    /**
     * The greeting follows the name the last sync stored.
     */
    fun loadActivities() {
        view.setActionBarTitle(userDetails.getFirstName(), false)
    }

    /**
     * Activities synced in the background show in the calendar as soon as their sync finishes.
     */
    fun subscribeToActivitySyncFinished() {
        val action = object : OnSyncFinishedAction() {
            override fun onSyncFinished() {
                view.refreshCalendarWidget()
                view.refreshHabitsWidget()
            }
        }
        // Tags the action with the activity option of CommonSyncTimestampTracker.
        action.options = CommonSyncTimestampTracker.Options.ACTIVITY
        // Collected in syncSubscriptions, so clearing that composite stops these callbacks until
        // this method is called again.
        syncSubscriptions.add(syncBus.subscribeSyncFinished(action))
    }

    /**
     * Without a connection the indicator says so and nothing syncs; otherwise a full sync runs and
     * the views reload once it has finished.
     */
    fun onPullToRefresh() {
        // Offline, the refresh spinner stops and the indicator with text is shown; no sync is
        // enqueued.
        if (!networkDetector.isNetworkAvailable()) {
            view.stopRefreshing()
            view.showSyncingIndicatorWithText()
            return
        }
        val workInfos = syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type)
        workInfos.observeForever(object : Observer<MutableList<WorkInfo>?> {
            override fun onChanged(value: MutableList<WorkInfo>?) {
                // A null or empty list is ignored; the views reload only once every WorkInfo has
                // reached a finished state (succeeded, failed or cancelled).
                if (!value.isNullOrEmpty() && value.all { it.state.isFinished }) {
                    // Removing the observer makes this run once; observeForever would otherwise
                    // keep it registered with no lifecycle to end it.
                    workInfos.removeObserver(this)
                    view.stopRefreshing()
                    view.showSyncingIndicator()
                    view.reloadViews()
                }
            }
        })
    }

    fun handleConfirmation(confirmationText: String) {
        view.showConfirmation(confirmationText)
    }

    /**
     * Moves the calendar to the redirected day. Once activities were added, members who were
     * never asked get the notification permission prompt (Android 13 and later).
     */
    fun handleRedirect(redirectData: CalendarWidget.RedirectData) {
        val diaryData = redirectData.diaryData
        view.updateCalendarActivities(diaryData, diaryData.timestamp.isToday())
        view.scrollToCalendar()
        // E.g. 2 activities added on Android 13 with no stored answer shows the dialog; 0
        // activities, an older Android version or any stored answer shows nothing.
        if (diaryData.amountOfActivities > 0 &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            VelratoAppBase.prefs.getString(PREF_NOTIFICATION_PERMISSION, "").isEmpty()
        ) {
            // A PLAN diary type stays PLAN; every other type is passed as TRAINING.
            view.showNotificationPermissionDialog(
                if (diaryData.diaryViewType == DiaryViewType.PLAN) DiaryViewType.PLAN else DiaryViewType.TRAINING
            )
        }
    }

    interface View {
        fun hideMyPlanMenuItem()

        fun showMyPlanMenuItem()

        fun showFabMenu()

        fun reloadViews()

        fun showSyncingIndicator()

        fun showSyncingIndicatorWithText()

        fun stopSyncingAnimation()

        fun refreshCalendarWidget()

        fun refreshHabitsWidget()

        fun setActionBarTitle(title: String, includeComma: Boolean)

        fun updateCalendarActivities(diaryData: DiaryModifiedActivitiesData, isTodayAdded: Boolean)

        fun showHabitIntroductionDialog()

        fun scrollToCalendar()

        fun showNotificationPermissionDialog(diaryViewType: Int)

        fun showHabitsSubtitle()

        fun hideHabitsSubtitle()

        fun isScreenVisible(): Boolean

        fun stopRefreshing()

        fun showConfirmation(confirmationText: String)
    }
}
