/*
 * Hosts the AI workout chat screen. In onCreate it injects its services through the activity
 * component and picks a starting difficulty. It then builds the view model from those services and
 * sets the Compose content. Next it either launches the coach's opening message or, when offline,
 * switches the state to a blocking network dialog. onResume logs a screen view with the source
 * passed in through newIntent. One equipment filter sheet is reused for every request, and a
 * successful result from request 22 is passed back to the caller unless it reports a deleted
 * workout.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor
import velrato.android.features.ai_workout_generator.injection.component.AiWorkoutGeneratorActivityComponent
import velrato.android.features.ai_workout_generator.navigation.IAiWorkoutNavigator
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.view.AiWorkoutChatScreen
import javax.inject.Inject
import kotlinx.coroutines.launch

class AiWorkoutChatActivity : BaseActivity() {

    companion object {
        /** The chat screen; screenSource is the source its start logs. */
        fun newIntent(context: Context, screenSource: String): Intent =
            Intent(context, AiWorkoutChatActivity::class.java).putExtra("screen_source", screenSource)
    }

    /**
     * These fields stay unset until inject runs in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var navigator: IAiWorkoutNavigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var audioPlayer: AiWorkoutAudioPlayer

    @Inject lateinit var activityFilterEquipmentItemRepository: ActivityFilterEquipmentItemRepository

    /**
     * Not injected: onCreate builds it from the injected fields, so it too exists only after
     * onCreate.
     */
    lateinit var viewModel: AiWorkoutChatViewModel
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var aiWorkoutGeneratorInteractor: AiWorkoutGeneratorInteractor
    @Inject lateinit var userDetails: UserDetails

    /**
     * Created once per activity instance; each showEquipmentFilter call reconfigures this same
     * sheet.
     */
    val filterEquipmentBottomSheet = FilterEquipmentBottomSheetFragment()

    /** Opens the equipment filter sheet on [setup]; [listener] gets the chosen setup, [cancelListener] a cancel. */
    fun showEquipmentFilter(setup: EquipmentFilterSetup, listener: (EquipmentFilterSetup) -> Unit, cancelListener: () -> Unit) {
        // Each call replaces the previous listener, so only the latest callbacks receive results.
        filterEquipmentBottomSheet.setup(EquipmentFilterListener(listener), setup)
        filterEquipmentBottomSheet.dismissListener = EquipmentFilterCancelListener(cancelListener)
        // When the sheet is already attached, show is skipped, so a repeated call only updates its
        // setup and listeners.
        if (!filterEquipmentBottomSheet.isAdded) filterEquipmentBottomSheet.show(supportFragmentManager, "equipment_filter")
    }

    // Custom exit transition
    override fun finish() {
        super.finish()
        // The transition is set right after finish so that it applies to this exit.
        overridePendingTransition(2130772035, 2130772042)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, a non-OK result, or missing data skips this block and goes
        // straight to super.
        if (requestCode == 22 &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            // Pass the result on only if the workout was not deleted
            val wasExerciseDeleted = data.getBooleanExtra("extra_workout_deleted", false)
            // Example: when extra_workout_deleted is true, no result is set and the chat stays
            // open.
            if (!wasExerciseDeleted) {
                // The same intent is handed back to whoever started this activity, and then the
                // chat closes.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }

        // Super runs in every case, including after finish was called above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (CommonInjector.factory.provideForActivity(AiWorkoutGeneratorActivityComponent::class, this) as AiWorkoutGeneratorActivityComponent).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // -1 is the default when no level has been saved.
        val savedDifficultyLevel = VelratoAppBase.prefs.getInt("ai_coach_selected_level", -1)

        // Null when no Difficulty has the stored id. In that case the user's own difficulty is
        // used instead, and NOVICE if that is null too.
        var difficultyPreselection = Difficulty.values()
            .firstOrNull { it.id == savedDifficultyLevel }

        if (difficultyPreselection == null) {
            difficultyPreselection = userDetails.getDifficulty() ?: Difficulty.NOVICE
        }

        val defaultState = AiWorkoutChatState.getDefaultState().copy(
            isLoadingState = false,
            difficulty = difficultyPreselection
        )
        // Built before setContent, because the screen composable reads it.
        viewModel = AiWorkoutChatViewModel(
            defaultState,
            this,
            activityFilterEquipmentItemRepository,
            aiWorkoutGeneratorInteractor,
            userDetails,
            navigator,
            networkDetector,
            lifecycleScope,
            audioPlayer,
            analyticsInteractor
        )

        setContent {
            FitnessMaterialTheme {
                AiWorkoutChatScreen(viewModel, primaryColor, accentColor)
            }
        }

        // Connectivity is checked only once, at creation; later changes are not watched here.
        if (networkDetector.isConnected()) {
            // lifecycleScope cancels this coroutine when the activity is destroyed.
            lifecycleScope.launch {
                viewModel.showInitialCoachMessage()
            }
        } else {
            // The cast assumes the state holds an AiWorkoutChatState. Copy keeps every other field
            // and changes only the dialog.
            viewModel.setState(
                (viewModel.state.value as AiWorkoutChatState).copy(
                    dialogState = AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_BLOCKING
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen logs another screen view.
        val parameterBuilder = AnalyticsParameterBuilder(null)
        // A missing extra is logged as an empty source.
        parameterBuilder.add(AnalyticsParameterEvent.SOURCE, intent.getStringExtra("screen_source") ?: "")

        analyticsInteractor.trackScreen(
            screen = AnalyticsScreen.AI_WORKOUT_GENERATOR,
            parameters = parameterBuilder
        )
    }
}
