package velrato.android.virtuagym.presentation.screen.groupsearch.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.groupsearch.model.SearchGroupsItem
import com.google.gson.Gson
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class GroupSearchPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: SocialSearchView

    @Inject
    lateinit var searchGroupsBus: SearchGroupsBus

    val subscriptions = CompositeSubscription()

    /**
     * Clicks are ignored unless the screen was opened for a result; then the group is returned as
     * JSON, which the compose screen reads back as a SearchGroupsItem.
     */
    fun handleItemClicked(item: SearchGroupsItem) {
        if (view.isStartedForResult()) {
            view.returnSocialSearchItem(Gson().toJson(item))
        }
    }

    interface SocialSearchView {
        fun returnSocialSearchItem(json: String)
        fun isStartedForResult(): Boolean
    }
}
