/*
 * Callback for switching community tabs: it looks up the page at the chosen index and logs a
 * tab-switched analytics event whose content-type parameter is that page's analytics content type,
 * all inside a coroutine launched on the given scope.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeCommunityTabSwitchLambda(
    private val scope: CoroutineScope,
    private val viewModel: CommunityViewModel,
    private val state: CommunityState
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        scope.launch {
            // State is captured when the callback is built, so the lookup uses that snapshot's
            // pages, and an index outside them fails inside the coroutine.
            val target = state.pages[index]
            viewModel.analyticsInteractor.logEvent(
                AnalyticsEvent.ACTION_HOME_SOCIAL_TAB_SWITCHED,
                AnalyticsParameterBuilder(null).apply {
                    add(AnalyticsParameterEvent.CONTENT_TYPE, target.analyticsContentType)
                }
            )
        }
    }
}
