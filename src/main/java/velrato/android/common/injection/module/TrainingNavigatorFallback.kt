/*
 * Implements ITrainingNavigator by logging one fixed line for each request instead of opening a
 * screen. The two-argument openTrainingDetails is the only method that does not log directly. It
 * forwards to a three-argument overload with trainingId set to 0, and that overload logs, so both
 * paths produce the same single entry.
 */
package velrato.android.common.injection.module

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.logging.Logger

class TrainingNavigatorFallback : ITrainingNavigator {

    override fun openTrainingDetails(activityId: Long, activityFlowConfig: ActivityFlowConfig) {
        // Kotlin resolves this call to the three-parameter overload by its argument count, so it
        // does not recurse. For example, activityId 42 becomes openTrainingDetails(0, 42, config).
        openTrainingDetails(0L, activityId, activityFlowConfig)
    }

    /**
     * An empty sessionGuid or imageUrl and any sourceScreen are accepted unchanged, since none of
     * them is read.
     */
    override fun openTrainingScreen(
        sessionGuid: String,
        imageUrl: String,
        isFromLiveVideo: Boolean,
        isFromDeepLink: Boolean,
        sourceScreen: AnalyticsScreen,
    ) {
        Logger.log("No provides method in application's module for: ITrainingNavigator")
    }

    override fun openActivityPreview(activityDefinitionId: Long, config: ActivityFlowConfig) {
        Logger.log("No provides method in application's module for: ITrainingNavigator")
    }

    override fun openActivityFlow(isEditingTrainedToday: Boolean, config: ActivityFlowConfig) {
        Logger.log("No provides method in application's module for: ITrainingNavigator")
    }

    /**
     * Not an override. It exists here only as the target of openTrainingDetails(activityId, config).
     */
    fun openTrainingDetails(
        trainingId: Long,
        activityId: Long,
        activityFlowConfig: ActivityFlowConfig,
    ) {
        Logger.log("No provides method in application's module for: ITrainingNavigator")
    }

    /**
     * All eight arguments are ignored, so any mix of the boolean flags gives the same log line.
     */
    override fun openTrainingSession(
        title: String?,
        isActivityImportEnabled: Boolean,
        isSingle: Boolean,
        isOnDemandProgramsEnabled: Boolean,
        isMultiple: Boolean,
        isOngoingSession: Boolean,
        isPlaylistsEnabled: Boolean,
        config: ActivityFlowConfig,
    ) {
        Logger.log("No provides method in application's module for: ITrainingNavigator")
    }

    override fun openTrainingForDate(timestamp: Timestamp, isTrainingPlanDashboardEnabled: Boolean, flags: Int) {
        Logger.log("No provides method in application's module for: ITrainingNavigator")
    }
}
