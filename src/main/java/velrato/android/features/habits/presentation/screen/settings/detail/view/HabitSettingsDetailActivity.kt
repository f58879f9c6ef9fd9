/*
 * Hosts the Compose screen for editing one habit's settings. onCreate injects the dependencies and
 * reads the habit passed in the launching intent. It then builds an initial state from that habit,
 * the connected wearable's name and the stored water unit, creates the view model and hands it to
 * the screen. onResume logs a screen view tagged with the habit's type, and finishWithResult sends
 * the view model's current habit back to the caller.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.view

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailState
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.HabitSettingsDetailsScreen
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor
import javax.inject.Inject

class HabitSettingsDetailActivity : BaseActivity() {

    companion object {
        /**
         * Key of the result extra that carries the edited habit back, while HABIT is the key of
         * the habit the caller passes in.
         */
        const val HABIT_DATA = "extra_habit_data"
        const val HABIT = "extra_habit"
    }

    @Inject
    lateinit var habitFactory: HabitFactory
    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var habitSettingsDetailInteractor: HabitSettingsDetailInteractor
    @Inject
    lateinit var habitDataMapper: HabitDataMapper
    @Inject
    lateinit var neoHealthGo: NeoHealthGo
    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor

    /**
     * Created in onCreate after injection, which is why finishWithResult checks isInitialized
     * before reading it.
     */
    lateinit var viewModel: HabitSettingsDetailViewModel
    /**
     * Read from the launching intent on first access; the cast throws if the extra is missing or
     * is not a Habit, so callers must put one under HABIT.
     */
    val habit: Habit by lazy { intent.getSerializableExtra(HABIT) as Habit }

    /**
     * Returns the edited habit to the calling activity before finishing.
     */
    fun finishWithResult() {
        // A result is set only once the view model exists; finishing earlier leaves the default
        // canceled result with no habit data.
        if (this::viewModel.isInitialized) {
            // Reuses the launching intent as the result data, so the original HABIT extra still
            // travels back beside the edited one.
            intent.putExtra(HABIT_DATA, viewModel.state.value.habit)
            setResult(RESULT_OK, intent)
        }
        finish()
        // Called right after finish so this pair of animations replaces the default closing
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection follows immediately, and every lateinit field below is read later in this
        // method, so reading one before that call would throw.
        super.onCreate(savedInstanceState)
        (CommonInjector.factory.provideForActivity(HabitActivityComponent::class, this) as HabitActivityComponent)
            .injectHabitSettingsDetail(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Falls back to a generic wearable label whenever the device reports it is not connected.
        val deviceName =
            if (neoHealthGo.isConnected()) {
                neoHealthGo.getDeviceName()
            } else {
                resources.getString(R.string.habit_wearable_bluetooth)
            }
        val item = habitSettingsDetailInteractor.getSettingsDetailItem(habit)

        // The water unit comes from shared preferences and defaults to GLASS when unset; if the
        // stored value matches no unit the lookup yields null and the !! throws.
        val initialState = HabitSettingsDetailState.DEFAULT.copy(
            hasNoEnd = habit.hasNoEnd(),
            detailItem = item,
            connectedDeviceName = deviceName,
            waterUnitSizeMl = HabitWaterUnit.fromTechnicalValue(
                value = VelratoAppBase.prefs.getString(
                    "habit_water_unit",
                    HabitWaterUnit.GLASS.technicalValue
                )
            )!!.unitSizeMl
        )

        // Built directly in onCreate, so a new view model starting from initialState is made every
        // time the activity is recreated.
        viewModel = HabitSettingsDetailViewModel(
            initialState = initialState,
            habitDataMapper = habitDataMapper,
            habitFactory = habitFactory,
            habitStreakInteractor = habitStreakInteractor,
            analyticsInteractor = analyticsInteractor
        )

        setContent {
            FitnessMaterialTheme {
                HabitSettingsDetailsScreen(
                    viewModel = viewModel,
                    backgroundColor = Color(primaryColor.resolveColor()),
                    accentColor = Color(accentColor.resolveColor()),
                    habitSettingsDetailItem = item
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // viewModel is assigned in onCreate, which runs before onResume, so the lateinit read is
        // initialized here.
        val model = viewModel
        val builder = AnalyticsParameterBuilder(null)
        val event = AnalyticsParameterEvent.CONTENT_TYPE
        // The screen view is tracked only when the state holds an item whose habit has a type
        // value; otherwise nothing is logged. A fresh builder on each resume keeps earlier
        // parameters out of the event.
        model.state.value.detailItem?.habit?.typeTechnicalValue?.let { contentType ->
            builder.add(event, contentType)
            model.analyticsInteractor.trackScreenView(AnalyticsScreen.HABIT_EDITOR, builder)
        }
    }
}
