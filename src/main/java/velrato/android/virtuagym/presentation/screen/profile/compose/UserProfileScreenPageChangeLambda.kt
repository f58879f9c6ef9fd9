/*
 * Handles a pager page change. The index is looked up in the captured state's page list, the
 * switch is logged with that page's analytics content type, and then the view model's current page
 * is set.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

class UserProfileScreenPageChangeLambda(
    private val viewModel: UserProfileViewModel,
    private val state: UserProfileState,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Update view model with newly selected page.
        val newPage = state.pages[index]
        val params = AnalyticsParameterBuilder(null)
        params.add(AnalyticsParameterEvent.CONTENT_TYPE, newPage.analyticsContentType)
        // The event is tracked before currentPage changes, and it reports only the new page.
        viewModel.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_USER_PROFILE_TAB_SWITCHED, params)
        viewModel.currentPage = newPage
    }
}
