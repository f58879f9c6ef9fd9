/*
 * Drives the coach's client intake screen. On resume it loads the goal options and the client's
 * current main goal in a coroutine. It also queries the saved main-goal extra info and, when
 * questionnaires are enabled, the latest mandatory-intake answer, passing each result to
 * MedicalInfoAction, which writes it back into this presenter's fields and the view. On save,
 * those fields and the view's selections decide which replace, delete and insert operations are
 * zipped together before the activity finishes. The view must be set before onViewResumed, because
 * both loading paths call it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class IntakePresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var model: IntakeModel
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var factory: MedicalInfoFactory
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var goalInteractor: GoalRetrieveInteractor
    @Inject lateinit var clientGoalInteractor: CoachClientGoalInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var prefs: VelratoPrefs

    lateinit var view: View
    val subscriptions = CompositeSubscription()
    /**
     * Set by MedicalInfoAction with kind 0. While null, saving creates a new record instead of
     * updating this one.
     */
    internal var mandatoryIntakeInfo: MedicalInfo? = null
    /**
     * Set by MedicalInfoAction for the extra info query. While null, saving creates a new record.
     */
    internal var mainGoalExtraInfo: MedicalInfo? = null
    /**
     * While null, onSaveButtonPressed writes no extra info and uses Single.just(0) in its place.
     */
    internal var mainGoalExtraText: String? = null
    internal var mandatoryAnswer: Boolean = false
    /**
     * Holds the active goals plus the client's current goal. View positions are offset by one,
     * with position 0 meaning no goal, so goalOptions[i] is view position i + 1.
     */
    private var goalOptions = ArrayList<Goal>()
    var clientGoal: CoachClientGoalInteractor.CoachClientGoal? = null
    var shouldTrackScreen = false

    fun onViewResumed() {
        // Goals load in a coroutine while the queries below run as Rx subscriptions, so the two
        // finish in no fixed order.
        presenterScope.launch {
            loadMainGoal()
        }

        // Fetches at most one MAIN_GOAL_EXTRA_INFO record; kind 1 routes it to mainGoalExtraInfo.
        val mainGoalExtraInfoFetchSubscription = model.medicalInfoRepository.queryByType(MedicalInfoType.MAIN_GOAL_EXTRA_INFO)
                .run {
                    limit(1)
                    build()
                }
                .let { model.medicalInfoRepository.queryMedicalInfo(it) }
                .applySchedulers()
                .subscribe(MedicalInfoAction(this, 1), OnErrorLogException())
        subscriptions.add(mainGoalExtraInfoFetchSubscription)

        if (clubFeatures.isQuestionnairesEnabled()) {
            view.showMandatoryQuestionnaire()
            // Sorting newest edit first lets limit(1) pick the latest MANDATORY_INTAKE answer.
            subscriptions.add(model.medicalInfoRepository.queryByType(MedicalInfoType.MANDATORY_INTAKE)
                    .run {
                        orderBy("timestamp_edit DESC")
                        limit(1)
                        build()
                    }
                    .let { model.medicalInfoRepository.queryMedicalInfo(it) }
                    .applySchedulers()
                    .subscribe(MedicalInfoAction(this, 0), OnErrorLogException()))
        }

        if (shouldTrackScreen) {
            analyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_INTAKE)
        }
    }

    /** The coach's answer to "is the questionnaire mandatory", stored on save. */
    fun onIsQuestionnaireMandatoryChanged(isMandatory: Boolean) {
        mandatoryAnswer = isMandatory
    }

    fun onSaveButtonPressed() {
        val actions = ArrayList<Single<Int>>()
        // A false answer is stored only when a saved answer exists, so turning the answer from
        // yes to no overwrites the saved "1".
        val questionnaireIntakeAction = if (!mandatoryAnswer && mandatoryIntakeInfo == null) {
            Single.just(0)
        } else {
            // The answer is stored as "1" for yes and "0" for no.
            val mandatoryAnswerAsString = if (mandatoryAnswer) "1" else "0"
            // Skips the write when the answer is unchanged. For example, a saved "1" with the
            // answer true gives "1" == "1", so nothing is written.
            if (mandatoryIntakeInfo != null && mandatoryIntakeInfo!!.value == mandatoryAnswerAsString) {
                Single.just(0)
            } else {
                // Reuses the fetched record when present so the replace overwrites it; otherwise
                // it creates a record for the current user.
                val mandatoryIntakeReplaceAction = (mandatoryIntakeInfo?.apply { updateValue(mandatoryAnswerAsString) } ?: factory.create(
                        MedicalInfoType.MANDATORY_INTAKE,
                        mandatoryAnswerAsString,
                        model.appPrefs.getUserId()))
                        .let { ReplaceMedicalInfo(listOf(it), model.dataMapper.mapper).toSingle() }
                mandatoryIntakeReplaceAction
            }
        }
        // Every action emits an Int, so all the actions can be zipped into one result.
        actions.add(questionnaireIntakeAction)

        val clientGoalActions = ArrayList<Single<Int>>()
        // The loaded goal record is deleted whenever one exists, even if the same goal is chosen
        // again, because the selection below is always inserted as a new record.
        if (clientGoal != null) {
            val deleteOldGoalAction = model.dataMapper.delete(clientGoal!!.info)
            clientGoalActions.add(deleteOldGoalAction)
        }

        val selectedPosition = view.getSelectedGoalPosition()
        if (selectedPosition > 0) {
            // For example, view position 3 picks goalOptions[2]. At position 0 nothing is
            // inserted, so an existing goal is only deleted.
            val newMainGoalInfo = factory.create(MedicalInfoType.MAIN_GOAL, goalOptions[selectedPosition - 1].key, model.appPrefs.getUserId())
            val insertNewMainGoalAction = InsertMedicalInfo(listOf(newMainGoalInfo), model.dataMapper.mapper).toSingle()
            clientGoalActions.add(insertNewMainGoalAction)
        }

        actions.addAll(clientGoalActions.toList())

        val detailedGoalActions = mainGoalExtraText?.let {
            // Uses the same reuse-or-create pattern as the mandatory answer, applied to
            // MAIN_GOAL_EXTRA_INFO.
            val mainGoalDetailReplaceAction = (mainGoalExtraInfo?.apply { updateValue(mainGoalExtraText ?: "") } ?: factory.create(
                    MedicalInfoType.MAIN_GOAL_EXTRA_INFO,
                    mainGoalExtraText!!,
                    model.appPrefs.getUserId()))
                    .let { ReplaceMedicalInfo(listOf(it), model.dataMapper.mapper).toSingle() }
            mainGoalDetailReplaceAction
        }?: Single.just(0)
        actions.add(detailedGoalActions)

        // Any failed action only gets logged, so the activity stays open. The analytics event
        // below is tracked at once, whatever the outcome.
        Single.create(ZipSinglesAction(actions))
                .subscribe(Action1<Number> {
                    navigator.finishActivity()
                }, OnErrorLogException())
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_CLIENT_INTAKE_SAVE_CLICKED)
    }

    private suspend fun loadMainGoal() {
        val globalGoalOptions = goalInteractor.getGoalsAsync()
        clientGoal = clientGoalInteractor.getSelectedMainGoal()
        // Keeps the client's current goal even when it is inactive, so it can still be shown as
        // selected.
        goalOptions = globalGoalOptions.filterTo(ArrayList()) { it.isActive || it.id == clientGoal?.goal?.id }
        view.setGoalOptions(goalOptions.toList())

        if (clientGoal?.goal != null) {
            // If the goal is not found in the list, indexOf returns -1, so position -1 + 1 = 0 is
            // selected.
            val position = goalOptions.indexOf(clientGoal?.goal!!)
            view.setSelectedMainGoal(position + 1)
            view.setMainGoalText(clientGoal?.goal?.name!!)
        } else {
            view.setSelectedMainGoal(0)
            view.clearMainGoalText()
        }
    }

    /**
     * getSelectedGoalPosition is read synchronously when save is pressed.
     */
    interface View {
        fun setMainGoalText(name: String)
        fun clearMainGoalText()
        fun setMainGoalDescription(description: String?)
        fun setMandatoryQuestionnaire(isYes: Boolean)
        fun showMandatoryQuestionnaire()
        fun setGoalOptions(goalOptions: List<Goal>)
        fun getSelectedGoalPosition(): Int
        fun setSelectedMainGoal(position: Int)
    }
}
