package velrato.android.common.presentation.navigation

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig

interface ITrainingNavigator {

    fun openTrainingScreen(
        title: String,
        subtitle: String,
        isFirst: Boolean,
        isSecond: Boolean,
        screen: AnalyticsScreen
    )

    /**
     * Defaults to isFirst false and index 0.
     */
    fun openTrainingForDate(
        dateTimestamp: Timestamp,
        isFirst: Boolean = false,
        index: Int = 0
    )

    fun openTrainingDetails(activityId: Long, config: ActivityFlowConfig)

    /** Opens the preview of one activity definition; its screen answers with the editable data (request 30). */
    fun openActivityPreview(activityDefinitionId: Long, config: ActivityFlowConfig)

    /** Opens the activity flow with the given config, for today's training when editing it. */
    fun openActivityFlow(isEditingTrainedToday: Boolean, config: ActivityFlowConfig)

    /**
     * isFifth and config have no defaults, so every caller passes both. The other flags keep their
     * defaults.
     */
    fun openTrainingSession(
        title: String? = null,
        isFirst: Boolean = true,
        isSecond: Boolean = true,
        isThird: Boolean = true,
        isFourth: Boolean = false,
        isFifth: Boolean,
        isSixth: Boolean = true,
        config: ActivityFlowConfig
    )

}
