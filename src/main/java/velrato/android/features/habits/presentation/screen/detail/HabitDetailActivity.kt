/*
 * Shows one habit's detail screen in Compose, building its view model from the Habit carried in
 * the launching intent and from dependencies injected through the habit activity component.
 * onCreate must run first: it injects the fields, builds the view model, starts the initial loads
 * and sets the content. onActivityResult sends each returning child screen to a branch by request
 * code. Some branches reload the view model's habit data or connection state. Others save a chosen
 * activity and then leave through navigateBackToDiary, which opens the diary or activity details
 * for the saved day and finishes this activity.
 */
package velrato.android.features.habits.presentation.screen.detail

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Most dependencies here are only handed to the view model or the Compose screen; the activity
 * itself uses userDetails, activityEditableDataSaveInteractor, activityBrowserResultSimpleHelper
 * and habitsNavigator when handling results.
 */
class HabitDetailActivity : BaseActivity() {

    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor

    @Inject
    lateinit var habitsNavigator: IHabitsNavigator

    @Inject
    lateinit var habitSettingsDetailInteractor: HabitSettingsDetailInteractor

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var googleFit: GoogleFit

    @Inject
    lateinit var healthConnect: HealthConnect

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var habitSettingsInteractor: HabitSettingsInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var progressLoggingInteractor: ProgressLoggingInteractor

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var habitCompletedBottomSheetInteractor: HabitCompletedBottomSheetInteractor

    @Inject
    lateinit var activityBrowserResultSimpleHelper: ActivityBrowserResultSimpleHelper

    @Inject
    lateinit var activityEditableDataSaveInteractor: ActivityEditableDataSaveInteractor

    /**
     * Not injected but built in onCreate; only branch 42 of onActivityResult checks isInitialized
     * before touching it, while the other branches and onResume read it directly.
     */
    lateinit var viewModel: HabitDetailViewModel

    @Inject
    lateinit var navigatorHabits: NavigatorHabits

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Read lazily, first when onCreate builds the initial state; the launcher must put a Habit
     * under HABIT_ID_KEY, as getIntent does, because the plain cast throws when the extra is
     * absent or of another type.
     */
    private val habit: Habit
            by lazy { intent.getSerializableExtra(HabitDetailActivity.HABIT_ID_KEY) as Habit }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Result of the habit edit flow: the edited Habit comes back under "extra_habit_data"
            // and replaces the one in state before the data is reloaded.
            42 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // A missing or non-Habit extra returns from the whole method, so nothing below
                    // runs.
                    val newHabit = data.getSerializableExtra("extra_habit_data") as? Habit ?: return
                    // When hasNoEnd() is false the original intent is set as RESULT_OK and the
                    // activity finishes.
                    if (!newHabit.hasNoEnd()) {
                        setResult(
                            RESULT_OK,
                            intent,
                        )
                        // finish only schedules closing, so the state update and reloads below
                        // still run.
                        finish()
                    }
                    if (::viewModel.isInitialized) {
                        // The habit is copied into state before the reloads are launched, so the
                        // calls that follow run with the edited habit in state.
                        viewModel.setState(viewModel.state.value.copy(habit = newHabit))
                        lifecycleScope.launch {
                            viewModel.loadLatestHabitWeek()
                            viewModel.loadBodyMetricDataIfNeeded()
                            viewModel.loadStreakData()
                            viewModel.loadHabitWeeks()
                        }
                    }
                }
            }

            // Reloads after any result code, but only RESULT_OK is tracked as a "modify" progress
            // change.
            21 -> {
                if (resultCode == RESULT_OK) {
                    viewModel.trackHabitProgressChanged(
                        "modify",
                    )
                }
                lifecycleScope.launch {
                    viewModel.loadLatestHabitWeek()
                    viewModel.loadBodyMetricDataIfNeeded()
                    viewModel.loadStreakData()
                    viewModel.loadHabitWeeks()
                }
            }

            // On RESULT_OK, reloads the active connection state only.
            43 -> {
                if (resultCode == RESULT_OK) {
                    viewModel.loadActiveConnection()
                }
            }

            // Cancelled or empty results end here; otherwise the returned editable activity is
            // saved and the user is taken to the diary.
            30 -> {
                if (data == null || resultCode != RESULT_OK) return
                // Plain cast: a missing "extra_editable_data" extra throws instead of returning.
                val editableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
                // Uses the flow's timestamp when set and falls back to now, so the save and the
                // diary navigation share one day.
                val dayToday = editableData.flowConfig.timestamp ?: Timestamp.Factory.now()

                lifecycleScope.launch {
                    // The user's weight is fetched and passed along with a null body metric;
                    // navigation waits until the save call returns, with a pad count of 1 for the
                    // single activity.
                    val weight = userDetails.getUserWeight()
                    activityEditableDataSaveInteractor.saveEditableData(
                        editableData = editableData,
                        date = dayToday,
                        weight = weight,
                        bodyMetricData = null,
                    )
                    HabitDetailActivity.navigateBackToDiary(this@HabitDetailActivity, dayToday, 1)
                }
            }

            // The helper turns the result into a save outcome; a null outcome ends the coroutine
            // with no navigation, otherwise its day and activity count drive navigateBackToDiary.
            31 -> {
                lifecycleScope.launch {
                    val saveResult = activityBrowserResultSimpleHelper.onActivityResult(
                        resultCode,
                        data,
                        Timestamp.Factory.now(),
                    ) ?: return@launch
                    HabitDetailActivity.navigateBackToDiary(
                        this@HabitDetailActivity,
                        saveResult.day,
                        saveResult.activities.size,
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory's generic result is cast to HabitActivityComponent so injectHabitDetail can
        // fill this activity's @Inject fields.
        val activityComponent = CommonInjector.factory.provideForActivity(
            HabitActivityComponent::class,
            this,
        ) as HabitActivityComponent

        // Must come before the view model is built, since its constructor reads the lateinit
        // fields and would throw on any left unset.
        activityComponent.injectHabitDetail(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Initial state takes the intent's habit and the club's activity calendar flag; the other
        // fields come from HabitDetailState.initialState.
        viewModel = HabitDetailViewModel(
            initialState = HabitDetailState.initialState.copy(
                habit = habit,
                isActivityCalendarFeatureFlagEnabled = clubFeatures.isActivityCalendarEnabled(),
            ),
            navigatorHabits = navigatorHabits,
            habitWeekInteractor = habitWeekInteractor,
            habitStreakInteractor = habitStreakInteractor,
            habitsNavigator = habitsNavigator,
            bluetoothDevice = neoHealthGo,
            googleFit = googleFit,
            healthConnect = healthConnect,
            analyticsInteractor = analyticsInteractor,
            progressLoggingInteractor = progressLoggingInteractor,
            bodyMetricRepository = bodyMetricRepository,
            bodyMetricDataMapper = bodyMetricDataMapper,
            userDetails = userDetails,
            habitInteractor = habitInteractor,
            habitCompletedBottomSheetInteractor = habitCompletedBottomSheetInteractor,
            activity = this,
        ).apply {
            // Called inside apply, so today refers to the view model's own value, shifted by -1
            // and truncated before the calendar weeks are loaded.
            loadCalendarWeeks(today.shift(-1).truncated())
        }

        // One coroutine issues the loads in this order; updateStreakData is called before
        // loadStreakData, so the streak load comes after the update request.
        lifecycleScope.launch {
            viewModel.loadActiveConnection()
            viewModel.loadBodyMetricDataIfNeeded()
            viewModel.updateStreakData()
            viewModel.loadLatestHabitWeek()
            viewModel.loadHabitWeeks()
            viewModel.loadStreakData()
        }

        // The screen gets the view model plus the formatter, settings interactors and accent color
        // it uses directly.
        setContent {
            FitnessMaterialTheme {
                HabitDetailScreen(
                    viewModel = viewModel,
                    dateFormatter = dateFormatter,
                    habitSettingsInteractor = habitSettingsInteractor,
                    habitSettingsDetailInteractor = habitSettingsDetailInteractor,
                    accentColor = accentColor,
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including returns from child screens, and skipped when the
        // habit or its typeTechnicalValue is null; the value is sent as CONTENT_TYPE.
        viewModel.state.value.habit?.typeTechnicalValue?.let {
            viewModel.analyticsInteractor.trackScreen(
                AnalyticsScreen.HABIT_DETAIL,
                AnalyticsParameterBuilder(null).apply {
                    addParameter(
                        AnalyticsParameterEvent.CONTENT_TYPE,
                        it,
                    )
                }
            )
        }
    }

    companion object {
        /**
         * Extra key shared by getIntent and the lazy habit read.
         */
        const val HABIT_ID_KEY = "key_extra_habit"

        /** The intent that opens the given habit's detail. */
        fun getIntent(context: android.content.Context, habit: Habit): android.content.Intent =
            android.content.Intent(context, HabitDetailActivity::class.java).putExtra(HABIT_ID_KEY, habit)

        /**
         * padActivityCount is passed through unchanged to either destination; for example, a
         * browser result that saved 3 activities passes 3, while branch 30 always passes 1.
         */
        private fun navigateBackToDiary(
            activity: HabitDetailActivity,
            date: Timestamp,
            padActivityCount: Int,
        ) {
            if (date.isFuture()) {
                // For a future date the details open in PLAN state when the diary's current view
                // type is the plan type, otherwise in SINGLE state.
                val trainingState = if (DiaryViewType.currentType == DiaryViewType.planType) {
                    TrainingDetailsDisplayState.PLAN
                } else {
                    TrainingDetailsDisplayState.SINGLE
                }
                activity.habitsNavigator.openActivityDetailsForDate(
                    date,
                    trainingState,
                    null,
                    null,
                    padActivityCount,
                )
                // Both branches finish this activity after navigating, so returning does not land
                // back on the habit detail.
                activity.finish()
            } else {
                // For today or a past date the diary's activity list opens for that day, carrying
                // the current diary view type and the pad count.
                val activityData = DiaryModifiedActivitiesData(
                    timestamp = date,
                    diaryViewType = DiaryViewType.currentType,
                    padActivityCount,
                )
                activity.habitsNavigator.openDiaryActivities(
                    activityData.timestamp,
                    activityData,
                )
                activity.finish()
            }
        }
    }
}
