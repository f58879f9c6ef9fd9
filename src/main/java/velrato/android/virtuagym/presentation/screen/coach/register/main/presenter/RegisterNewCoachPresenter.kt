package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.coach.CoachClubSwitcher
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachInteractor
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import javax.inject.Inject

/**
 * A new coach's sign-up, page by page: the basic info page moves on to the survey, the survey's
 * answers create the account, and a confirmed account is filled in with the coach's details and
 * preloaded before the explainer pages start (on [RegisterNewCoachBus.basicInfoCompleted]).
 */
class RegisterNewCoachPresenter @Inject constructor() : Presenter() {

    interface View {
        val basicInfoFragment: RegisterCoachBasicInfoFragment
        val businessInfoFragment: RegisterCoachSurveyFragment
        val coachEmail: String
        val coachPassword: String
        val currentRegistrationPage: Int
        fun showLoadingDialog()
        fun dismissLoadingDialog()
        fun showErrorDialog(errorMessage: String?)
        fun goToNextPage()
        fun showPreviousStep()
        fun showCreateAccountPrompt()
    }

    lateinit var view: View

    @Inject lateinit var interactor: RegisterNewCoachInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var sessionHandler: SessionHandler
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var registerNewCoachBus: RegisterNewCoachBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var coachClubSwitcher: CoachClubSwitcher
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    val subscriptions = CompositeSubscription()

    /** The collected sign-up, set when the survey is sent (RegisterNewCoachAction kind 1). */
    var freemiumCoachSignUp: FreemiumCoachSignUp? = null

    /** The sign-up as the account prompt reads it; only asked for once the account exists. */
    val freemiumCoach: FreemiumCoachSignUp
        get() = freemiumCoachSignUp!!

    fun attachView(view: View) {
        this.view = view
    }

    /** Called on each resume; the activity clears [subscriptions] again on pause. */
    fun monitorRegistrationEvents() {
        // The valid basic info page signals on registrationFailed (ActivityScreenClickListener).
        subscriptions.add(RegisterNewCoachBus.registrationFailed.subscribe(RegisterNewCoachAction(this, 0)))
        subscriptions.add(RegisterNewCoachBus.termsAccepted.subscribe(RegisterNewCoachAction(this, 1)))
    }

    fun showLoadingDialog() = view.showLoadingDialog()

    fun dismissLoadingDialog() = view.dismissLoadingDialog()

    fun showError(message: String?) {
        view.dismissLoadingDialog()
        view.showErrorDialog(message)
    }

    /** After a failed request the coach goes back to the page before to correct it. */
    fun goBack() {
        if (view.currentRegistrationPage > 0) {
            view.showPreviousStep()
        }
    }

    /**
     * The account exists and its credentials are stored: the coach's name and gender go to the
     * user, the account's data is preloaded, and the explainer pages follow.
     */
    fun registerAccount() {
        val signUp = freemiumCoachSignUp ?: return
        presenterScope.launch {
            val user = interactor.userRequesterRepository.getCurrent()
            if (user == null) {
                showError(null)
                return@launch
            }
            user.firstName = signUp.firstName
            user.lastName = signUp.lastName
            user.gender = signUp.gender.initial
            val result = interactor.userRequesterRepository.putCurrent(user)
            if (result is ApiResult.Error) {
                showError(result.exception.message)
                return@launch
            }
            interactor.fitnessPreloader.preload()
            view.dismissLoadingDialog()
            // registrationSucceeded is the close button's signal (CoachOnboardingClickListener).
            RegisterNewCoachBus.basicInfoCompleted.onNext(null)
        }
    }
}
