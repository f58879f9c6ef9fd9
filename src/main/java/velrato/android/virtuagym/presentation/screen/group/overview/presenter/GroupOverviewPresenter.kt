package velrato.android.virtuagym.presentation.screen.group.overview.presenter

import androidx.work.ExistingWorkPolicy
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.subheader.SubHeaderItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemRepository
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class GroupOverviewPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var groupMapper: GroupMapper

    @Inject
    lateinit var notificationRepository: NotificationRepository

    lateinit var view: GroupOverviewView

    var hasLoadedOtherGroups: Boolean = false

    enum class MapKey(val key: String) {
        SUB_HEADER_JOINED_GROUPS("sub_header_joined_groups"),
        JOINED_GROUPS("joined_groups"),
        SUB_HEADER_OTHER_GROUPS("sub_header_other_groups"),
        OTHER_GROUPS("other_groups");

        override fun toString(): String {
            return key
        }
    }

    @Inject
    lateinit var groupOverviewItemRepository: GroupOverviewItemRepository

    @Inject
    lateinit var groupOverviewBus: GroupOverviewBus

    @Inject
    lateinit var navigator: Navigator

    /**
     * Insertion order here is the render order: joined sub-header, joined groups, other
     * sub-header, other groups. All four keys exist from the start, so the !! lookups on
     * JOINED_GROUPS and OTHER_GROUPS never see a missing key.
     */
    val itemsByKey: LinkedHashMap<MapKey, List<ListItem>> = linkedMapOf(
        MapKey.SUB_HEADER_JOINED_GROUPS to listOf(),
        MapKey.JOINED_GROUPS to listOf(),
        MapKey.SUB_HEADER_OTHER_GROUPS to listOf(),
        MapKey.OTHER_GROUPS to listOf()
    )

    val subscriptions = CompositeSubscription()

    fun onLoadNextPage(page: Int) {
        scope.launch {
            // Errors are mostly caught inside addNextPageToOtherGroups already. This catch only
            // logs anything thrown outside it, for example by failToLoadGroups.
            runCatching {
                addNextPageToOtherGroups(page)
            }.onFailure { Logger.error(it) }
        }
    }

    private suspend fun addNextPageToOtherGroups(page: Int) {
        try {
            val searchResults = apiClient.getGroupApiClient().searchGroup(
                null,
                30,
                page,
                userDetails.getUserId(),
                userDetails.getUserId()
            )
            if (!searchResults.isSuccessful) {
                failToLoadGroups()
                return
            }

            // A successful response without a body or result throws here and is caught below,
            // which shows the load error.
            val groups = searchResults.body()!!.result!!
            val groupModels = groupMapper.fromJsonModels(groups)
            val listItems = mutableListOf<ListItem>()
            val filteredItems: MutableList<ListItem>
            val otherGroups = itemsByKey[MapKey.OTHER_GROUPS]
            // Create a mutableList so we can mutate it
            filteredItems = if (page > 1) {
                otherGroups!!.toMutableList()
            } else {
                listItems
            }
            for (groupModel in groupModels) {
                // Groups the user is a member of are left out here because they already appear
                // under JOINED_GROUPS.
                if (!groupModel.isMember) {
                    val listItem = GroupOverviewItem(groupModel.id, groupModel.name, groupModel.avatar)
                    filteredItems.add(listItem)
                }
            }

            itemsByKey[MapKey.OTHER_GROUPS] = filteredItems
            // Set only after the first successful page, so updateItems can tell "not loaded yet"
            // apart from "loaded but empty".
            hasLoadedOtherGroups = true
            updateItems()
        } catch (throwable: Throwable) {
            Logger.error(throwable)
            failToLoadGroups()
        }
    }

    /**
     * Attaches the presenter to its view and starts loading the groups
     */
    fun onViewCreated(view: GroupOverviewView) {
        this.view = view
        scope.launch {
            addNextPageToOtherGroups(1)
        }
        refreshJoinedGroupsFromRemote()
    }

    /**
     * Refreshes the joined groups data from the local db and adds the notification counts
     */
    fun refreshJoinedGroupsFromLocal() {
        scope.launch {
            val user = userDetails.getUserId()
            val joinedGroupItems = groupOverviewItemRepository.findJoined(userDetails.getClubId())

            // Notifications data compiled from all the joined groups
            val joinedGroupIds = joinedGroupItems.map { group -> group.groupId }
            val notificationCounts = getNotificationCountsForGroup(joinedGroupIds)

            // Add the number of notifications to the corresponding group item
            joinedGroupItems.forEach { overviewItem ->
                overviewItem.badgeCount = notificationCounts[overviewItem.groupId]
            }

            val existingItemCount = itemsByKey[MapKey.JOINED_GROUPS]!!.size
            val newItemCount = joinedGroupItems.size
            // When the number of joined groups changes, a group was joined or left, so the other
            // groups are reloaded from page 1 to drop or bring back that group.
            val workerCountChanged = existingItemCount != newItemCount
            itemsByKey[MapKey.JOINED_GROUPS] = joinedGroupItems
            if (workerCountChanged) {
                refreshOtherGroups()
            }
            updateItems()
        }
    }

    /**
     * Keys missing from the result give a null badge count on the item. Several coroutines may
     * write to this map at once, depending on how forEachParallel dispatches.
     */
    private suspend fun getNotificationCountsForGroup(groupIds: List<Int>): Map<Int, Int> {
        val notificationCounts = mutableMapOf<Int, Int>()
        groupIds.forEachParallel { groupId ->
            // build a notification link to count the number of notifications
            val notificationUrl = "virtuagym://app.virtuagym.com/fitness/group/$groupId"
            val groupNotificationCount = notificationRepository.getNotificationCount(notificationUrl)
            notificationCounts[groupId] = groupNotificationCount
        }
        return notificationCounts
    }

    fun refreshJoinedGroupsFromRemote() {
        // KEEP leaves any sync already queued under this type in place instead of starting another
        // one. Only a NO_NETWORK failure shows an error; other failures just stop the refresh
        // indicator.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type, ExistingWorkPolicy.KEEP).observeWorkStateForever(
            onSuccess = {
                refreshJoinedGroupsFromLocal()
                view.showGroups()
                view.hideRefresh()
            },
            onFailure = { syncFailure ->
                view.hideRefresh()
                if (syncFailure?.type == SyncWorker.SyncFailure.Type.NO_NETWORK) {
                    // The error is hidden before it is shown again, which may make the view
                    // redisplay it.
                    view.hideError()
                    view.showError(R.drawable.no_connection, R.string.error_loading_groups)
                }
            }
        )
    }

    /** A tapped group opens its detail screen. */
    fun onGroupClicked(item: GroupOverviewItem) {
        navigator.openGroupDetail(item.groupId)
    }

    fun refreshOtherGroups() {
        // Remove all items from the OTHER_GROUPS list and request the first page again
        itemsByKey[MapKey.OTHER_GROUPS] = mutableListOf()
        view.clearList()
        scope.launch {
            addNextPageToOtherGroups(1)
        }
    }

    fun updateItems() {
        // Sub-headers are reset on every call and then re-added only for the sections that have
        // items.
        itemsByKey[MapKey.SUB_HEADER_JOINED_GROUPS] = listOf()
        itemsByKey[MapKey.SUB_HEADER_OTHER_GROUPS] = listOf()
        val hasJoinedGroups = itemsByKey[MapKey.JOINED_GROUPS].let {
            it != null && it.isNotEmpty()
        }
        val hasOtherGroups = itemsByKey[MapKey.OTHER_GROUPS].let {
            it != null && it.isNotEmpty()
        }

        if (hasJoinedGroups) {
            // The other-groups sub-header is only added when joined groups also exist. With no
            // joined groups, other groups are listed without any header.
            val joinedGroupsSubHeader = SubHeaderItem(1, R.string.joined_groups)
            itemsByKey[MapKey.SUB_HEADER_JOINED_GROUPS] = listOf(joinedGroupsSubHeader)

            if (hasOtherGroups) {
                val otherGroupsSubHeader = SubHeaderItem(2, R.string.other_groups_title)
                itemsByKey[MapKey.SUB_HEADER_OTHER_GROUPS] = listOf(otherGroupsSubHeader)
            }
        }

        /**
         Possible scenario: Both joined and other groups are empty
         This can happen in two cases:
         1. we are still loading both groups
         2. the API returned no groups, so both lists are empty
         Since we cannot be sure which is the case at the moment, we show a loading state for now
         We wait for other groups result first, since we only know the error state
         when both the lists are empty and there is a result from the server
         */
        if (!hasJoinedGroups && !hasOtherGroups && !hasLoadedOtherGroups) {
            view.showLoading()
            view.hideError()
            view.hideEmptyState()
        } else {
            view.hideLoader()
            // If either joined or other group is not empty, show normal state
            if (itemsByKey.values.any { it.isNotEmpty() }) {
                view.showGroups()
                view.hideEmptyState()
            } else {
                // Show an empty state as both join and other group lists are empty
                view.hideError()
                view.showError(R.drawable.empty_state_group, R.string.empty_group_overview)
            }
        }

        view.renderItems(itemsByKey)
    }

    private fun failToLoadGroups() {
        view.showError(R.drawable.no_connection, R.string.error_loading_groups)
    }

    interface GroupOverviewView {
        fun showError(iconResourceId: Int, stringResourceId: Int)

        fun hideError()

        fun showLoading()

        fun hideLoader()

        fun showGroups()

        fun hideEmptyState()

        fun hideRefresh()

        fun renderItems(itemsByKey: LinkedHashMap<MapKey, List<ListItem>>)

        fun clearList()
    }
}
