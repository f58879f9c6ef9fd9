package velrato.android.common.presentation.navigation

import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig

interface IActivityUiNavigator {

    /**
     * config defaults to ProfileFlow. openActivityDetails has no default, so callers always pass a
     * config there.
     */
    fun openActivityScreen(
        title: String?,
        isFirst: Boolean,
        isSecond: Boolean,
        isThird: Boolean,
        isFourth: Boolean,
        isFifth: Boolean,
        isSixth: Boolean,
        config: ActivityFlowConfig = ActivityFlowConfig.ProfileFlow()
    )

    /**
     * @param activityId The ID of the activity to show the details for.
     */
    fun openActivityDetails(activityId: Long, config: ActivityFlowConfig)
}
