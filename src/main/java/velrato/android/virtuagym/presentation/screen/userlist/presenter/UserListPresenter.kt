package velrato.android.virtuagym.presentation.screen.userlist.presenter

import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

open class UserListPresenter<P : UserListPresenter.View> : ScreenPresenter() {

    interface View {
        fun appendUsers(users: List<UserListItem>)
        fun showFirstPage(users: List<UserListItem>)
        fun clearList()

        fun showLoader()
        fun hideLoader()

        fun showEmptyMessage()
        fun hideEmptyState()

        fun showError()
        fun showNoNetwork()

        fun showList()
    }

    @Inject lateinit var userListBus: UserListBus
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var navigator: Navigator

    lateinit var view: P
    val subscriptions = CompositeSubscription()

    fun attachView(view: P) {
        this.view = view
        if (networkDetector.isNetworkAvailable()) {
            view.showLoader()
            view.clearList()
            // Page numbering starts at 1, which addNextPage treats as the first page that replaces
            // the list.
            addNextPage(1)
        } else {
            view.showNoNetwork()
        }
    }

    /**
     * Called when the view is detached. Subclasses can override this to clean up.
     */
    open fun onViewDetached() {
        // We rely on presenter methods overriding this and performing some sort of action.
    }

    /**
     * This methods fetches the result from one layer up, depending on what needs to be loaded,
     * and adds it to the underlying list.
     *
     * @param userId the page to load; depending on wether this is loading the first page or more, this list gets shown or appended.
     */
    fun addNextPage(userId: Int) {
        // The parameter is used as a page number; only the value 1 shows or empties the list, any
        // other value appends.
        scope.launch {
            when(val userPage = retrieveNextPage(userId)) {
                is ApiResult.Success -> {
                    val users = userPage.data
                    if (userId == 1) {
                        // An empty first page goes to the empty state instead of showing a blank
                        // list.
                        if (users.isNotEmpty()) {
                            view.hideLoader()
                            view.hideEmptyState()
                            view.showList()
                            view.showFirstPage(users)
                        } else {
                            showEmptyState()
                        }
                    } else {
                        // Later pages append even when empty, and the loader is left as it is.
                        view.appendUsers(users)
                    }
                }
                is ApiResult.Error -> {
                    // Errors on later pages are ignored, so rows already loaded stay visible.
                    if (userId == 1) {
                        showEmptyState()
                        return@launch
                    }
                }
                // The base fetch always returns Loading, so nothing happens unless a subclass
                // overrides retrieveNextPage.
                ApiResult.Loading -> {
                    // Unused
                }
            }
        }
    }

    /**
     * Subclasses supply the real fetch; the batch size defaults to 30 per page.
     */
    open suspend fun retrieveNextPage(page: Int, pageSize: Int = 30) : ApiResult<out List<UserListItem>> {
        return ApiResult.Loading
    }

    /**
     * Shows both the empty message and the error view together.
     */
    fun showEmptyState() {
        view.hideLoader()
        view.showEmptyMessage()
        view.showError()
    }
}
