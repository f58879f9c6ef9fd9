package velrato.android.virtuagym.presentation.screen.groupsearch

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.groupsearch.model.SearchGroupsItem
import javax.inject.Inject
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

/**
 * Carries the search bar's query from the search screen to its groups fragment, and the clicked
 * group rows back to the screen. The subjects are shared by every bus instance.
 */
class SearchGroupsBus @Inject constructor() : RxBus() {

    val itemClicked: PublishSubject<SearchGroupsItem> get() = itemClicks

    fun observeItemClicked(): PublishSubject<SearchGroupsItem> = itemClicks

    fun subscribeToQueryChanges(action: Action1<in String>): Subscription = subscribeOnUi(queryChanged, action)

    companion object {
        @JvmField
        val queryChanged: PublishSubject<String> = PublishSubject.create()

        @JvmField
        val itemClicks: PublishSubject<SearchGroupsItem> = PublishSubject.create()
    }
}
