/*
 * Drives a screen that turns a coach client's pro status on or off and picks its start and end
 * dates. attachView stores the View, then loads the client in a coroutine on the presenter's scope
 * and fills the screen. The other methods assume that has run, because view and coachClient are
 * lateinit. The switch and picker methods change only isPro, startDate, endDate and the view.
 * saveProStatus passes those three values to the update interactor, then tracks an analytics event
 * and closes the screen, or shows an error if anything throws.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.client.pro.model.CoachClientUpdateProInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class ClubMemberProDetailPresenter
@Inject constructor() : ScreenPresenter() {
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientUpdateProInteractor: CoachClientUpdateProInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    val subscriptions = CompositeSubscription()
    private lateinit var view: View
    private lateinit var coachClient: CoachClient
    // Mirrors the switch. It is set when the client loads and by enableProState and
    // disableProState, and saveProStatus sends it unchanged.
    private var isPro = false

    // Null means an open-ended pro period; setEndDate shows the clear button only while this is
    // set.
    private var endDate: Calendar? = null
    // Holds now until attachView replaces it with the client's stored start.
    private var startDate: Calendar = Calendar.getInstance()

    fun attachView(view: View) {
        this.view = view
        scope.launch {
            val coachClient = coachClientRepository.findByLocalMemberId(view.getCoachClientId())
            // If no client matches the id, nothing is shown and coachClient stays unset, so a
            // later save throws inside its try block and ends in the save error.
            coachClient?.let {
                this@ClubMemberProDetailPresenter.coachClient = coachClient
                this@ClubMemberProDetailPresenter.view.showClientPicture(
                    VelratoAppBase.prefs.getString("selected_coach_client.picture", "")
                )

                // A client whose pro period has not started yet still counts as pro, so its
                // scheduled dates can be edited.
                isPro = coachClient.isPro ||
                        coachClient.proStart?.isInFuture() == true

                if (isPro) {
                    this@ClubMemberProDetailPresenter.view.showProEnabled()
                    this@ClubMemberProDetailPresenter.view.enableDateSelection()
                    this@ClubMemberProDetailPresenter.view.showProDatesSection()
                    // A missing stored start falls back to now, while a missing end stays null.
                    val startDate = coachClient.proStart?.toCalendar() ?: Calendar.getInstance()
                    setStartDate(startDate)
                    val endDate = coachClient.proEnd?.toCalendar()
                    setEndDate(endDate)
                } else {
                    this@ClubMemberProDetailPresenter.view.showProDisabled()
                    this@ClubMemberProDetailPresenter.view.disableDateSelection()
                    this@ClubMemberProDetailPresenter.view.hideProDatesSection()
                    setStartDate(Calendar.getInstance())
                    setEndDate(null)
                }
            }
        }
    }

    /** The pro switch was turned on: the client becomes pro from the chosen dates, which become editable. */
    fun enableProState() {
        isPro = true
        view.showProEnabled()
        view.enableDateSelection()
        view.showProDatesSection()
    }

    /** The pro switch was turned off: no dates apply any more. */
    fun disableProState() {
        isPro = false
        view.showProDisabled()
        view.disableDateSelection()
        view.hideProDatesSection()
    }

    fun setEndDate(date: Calendar?) {
        endDate = date
        view.showEndDate(date?.time)

        if (date == null) {
            view.hideEndDateClearButton()
        } else {
            view.showEndDateClearButton()
        }
    }

    fun setStartDate(date: Calendar) {
        startDate = date
        view.showStartDate(date.time)
    }

    fun openStartDatePicker() {
        val startDate = startDate
        // The start date may be picked from now up to the day before the end date.
        view.showStartDatePicker(startDate, Timestamp.now(), endDate?.let {
            // endDate is copied into a fresh Calendar before a day is subtracted, so the stored
            // end date is not shifted; for example, an end of 10 March gives a latest start of 9
            // March.
            Calendar.getInstance().apply { timeInMillis = it.timeInMillis }
        }?.also { it.add(Calendar.DAY_OF_YEAR, -1) }?.let {
            Timestamp.fromMillis(it.timeInMillis)
        })
    }

    fun openEndDatePicker() {
        if (endDate != null) {
            view.showEndDatePicker(endDate!!, getEarliestSelectableDate())
        } else {
            // Without an end date, the picker opens on the earliest allowed day itself.
            val timestamp = getEarliestSelectableDate()
            val calendar = Calendar.getInstance().apply { timeInMillis = timestamp.toMillis() }
            view.showEndDatePicker(calendar, timestamp)
        }
    }

    // One day after the start date, or one day after today when the start date is not in the future.
    private fun getEarliestSelectableDate(): Timestamp {
        // after() compares against the current moment. For example, a start of 5 June when today
        // is 1 June gives 6 June, while a start of today or earlier gives tomorrow.
        return if (startDate.after(Calendar.getInstance())) {
            Timestamp.fromMillis(
                Calendar.getInstance().apply {
                    timeInMillis = startDate.timeInMillis
                    add(Calendar.DAY_OF_YEAR, 1)
                }.timeInMillis
            )
        } else {
            Timestamp.fromMillis(
                Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis
            )
        }
    }

    fun saveProStatus() {
        view.showLoadingDialog()

        scope.launch {
            try {
                // The dialog is hidden and the screen closed only after tracking succeeds. Any
                // exception, including one from tracking, keeps the screen open with an error.
                coachClientUpdateProInteractor.updatePro(coachClient, isPro, startDate, endDate)
                trackProStatus()
                view.hideLoadingDialog()
                view.close()
            } catch (exception: Exception) {
                view.hideLoadingDialog()
                view.showSaveError()
                Logger.logException(exception)
            }
        }
    }

    private fun trackProStatus() {
        val analyticsParameterBuilder = AnalyticsParameterBuilder()
        // Pro status is sent as the string "1" or "0". The dates below come from coachClient, not
        // from the presenter's startDate and endDate fields. Each date is added in seconds, and
        // only when it is non-null.
        analyticsParameterBuilder.add(AnalyticsParameterEvent.IS_PRO, if (isPro) 1.toString() else 0.toString())
        coachClient.proStart?.let {
            analyticsParameterBuilder.add(AnalyticsParameterEvent.PRO_START, it.toSeconds().toString())
        }
        coachClient.proEnd?.let {
            analyticsParameterBuilder.add(AnalyticsParameterEvent.PRO_END, it.toSeconds().toString())
        }
        analyticsInteractor.track(
            AnalyticsEvent.ACTION_CLIENT_PRO_SET,
            analyticsParameterBuilder
        )
    }

    // Implemented by the screen. getCoachClientId supplies the local member id that attachView
    // uses to look up the client.
    interface View {
        fun getCoachClientId(): Long
        fun showClientPicture(url: String)
        fun showProEnabled()
        fun showProDisabled()
        fun enableDateSelection()
        fun disableDateSelection()
        fun showStartDatePicker(calendar: Calendar, min: Timestamp, max: Timestamp?)
        fun showProDatesSection()
        fun hideProDatesSection()
        fun showStartDate(date: Date?)
        fun showEndDate(date: Date?)
        fun showEndDatePicker(calendar: Calendar, earliestSelectableDate: Timestamp)
        fun showStartDateError()
        fun hideStartDateError()
        fun showEndDateError()
        fun hideEndDateError()
        fun hideEndDateClearButton()
        fun showEndDateClearButton()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun showSaveError()
        fun close()
    }
}
