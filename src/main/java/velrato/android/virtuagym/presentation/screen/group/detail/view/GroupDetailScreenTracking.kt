/*
 * Run for the group detail screen, it first reports a screen view when a group is loaded. It then
 * reloads the group details if the number of blocked users differs from the count kept on the
 * block user interactor since the previous run. Both steps read the view model's current state at
 * call time.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor

internal class GroupDetailScreenTracking(private val viewModel: GroupDetailViewModel) {
    suspend operator fun invoke() {
        viewModel.state.value.group?.let { group ->
            val groupName = if (group.name.isEmpty()) "undefined" else group.name
            val params = AnalyticsParameterBuilder(null)
            params.add(AnalyticsParameterEvent.CONTENT_NAME, groupName)
            params.add(AnalyticsParameterEvent.CONTENT_ID, viewModel.state.value.group?.id.toString())
            viewModel.analyticsInteractor.trackScreen(AnalyticsScreen.GROUP_DETAIL, params)
        }

        viewModel.state.value.let { state ->
            val blockUserInteractor = viewModel.blockUserInteractor
            val currentCount = BlockUserInteractor.getBlockedUserIds().size
            val stateChanged = blockUserInteractor.blockedUserCount != currentCount
            // The new count is stored before the reload. With 2 stored and 3 current, one call
            // reloads and stores 3, and later calls reload only when the count changes again.
            blockUserInteractor.blockedUserCount = currentCount
            // Reload the group details when the number of blocked users has changed
            if (stateChanged) {
                viewModel.requestGroupDetailsFromRemote(state.groupId, true)
            }
        }
    }
}
