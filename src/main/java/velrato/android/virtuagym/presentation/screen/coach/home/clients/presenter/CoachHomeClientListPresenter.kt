/*
 * Runs the coach's client list screen: it streams paged client items into a bound View and keeps
 * the client count, upgrade banner and add buttons in step with the coach's membership and the
 * club's features. reloadClients fetches the membership, starts a recount and invalidates the
 * paging source, which pushes fresh pages to the collector that bindView starts. Add actions pass
 * through runIfWithinMembershipLimit, which reads the count that loadTotalClientsAmount stores.
 * bindView must run before any method that uses view, and reloadClients must set coachMembership
 * before freemium checks read it.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.work.ExistingWorkPolicy
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientUnsubscribeInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.subscriptions.CompositeSubscription
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.LifecycleCoroutineScope

class CoachHomeClientListPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var model: CoachClientListModel

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    @Inject
    lateinit var coachClientUnsubscribeInteractor: CoachClientUnsubscribeInteractor

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var contactRetriever: ContactRetriever

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var clientDataMapper: CoachClientDataMapper

    lateinit var view: View

    /** The application's scope: the count and the cached client pages outlive this screen. */
    private val appScope: LifecycleCoroutineScope
        get() = ProcessLifecycleOwner.get().lifecycleScope
    /**
     * Assigned only in reloadClients; under freemium, reading it before the first reload throws
     * because it is lateinit.
     */
    lateinit var coachMembership: CoachMembership
    /**
     * Holds the Rx subscriptions from onContactPicked and onUnsubscribeClientClicked.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Stays 0 until the first count coroutine finishes, so limit checks made before then compare 0
     * against maxClients.
     */
    var totalClientsAmount: Int = 0

    fun openClient(coachClient: CoachClient) {
        // The client is stored in the data mapper before navigating, so the detail screen has a
        // selected client to read when it opens.
        model.dataMapper.saveSelectedCoachClient(coachClient)
        navigator.openCoachClientDetailForInvite(false)
    }


    fun reloadClients() {
        // The membership is fetched before the count is launched, so the coroutine's limit and
        // type comparisons use the current values.
        coachMembership = coachMembershipInteractor.getCoachMembership()

        loadTotalClientsAmount()
        // Invalidating makes the pager build a new source and emit new PagingData to the bindView
        // collector; a null source skips the page reload.
        model.pagingSource?.invalidate()
    }

    fun loadTotalClientsAmount() {
        // Runs in the process lifecycle scope, which is on the main dispatcher, so the view calls
        // below happen on the main thread.
        appScope.launch {
            totalClientsAmount = model.repository.countCoachClientsForClub(model.userDetails.getClubId())
            view.showClientCount(totalClientsAmount)
            // Freemium only; with maxClients 5, a count of 6 shows the limit-reached view with 5,
            // and a count of 5 or less shows the no-clients view.
            if (clubFeatures.isFreemiumCoaching()) {
                if (totalClientsAmount > coachMembership.maxClients) {
                    view.showClientLimitReached(coachMembership.maxClients)
                } else view.showNoClientsView()
            }

            // The warning needs a FREE membership and at least one client; otherwise the banner is
            // hidden, including when the count is 0.
            if (clubFeatures.isFreemiumCoaching() && coachMembership.type === CoachMembership.Type.FREE && totalClientsAmount > 0) {
                view.showFreeLimitWarning()
            } else {
                view.hideUpgradeBanner()
            }

            // Add-member options need the create-member permission and the hide option turned off;
            // false is the default passed for that option.
            val showAddMemberOptions =
                memberPermissionsRepository.hasPermission(MemberPermissionsOption.CREATE_MEMBER) &&
                    !clubFeatures.isOptionEnabled(ClubFeatureOption.HIDE_ADD_MEMBER_OPTIONS, false)
            // The four branches cover permission × nonzero count; for example, permission with 0
            // clients shows the add-client FAB, the empty state and the add-member FAB.
            if (showAddMemberOptions && totalClientsAmount > 0) {
                view.showAddMemberOptions()
                view.hideRefreshing()
                view.showFab()
                view.showAddMemberFab()
            } else if (showAddMemberOptions) {
                view.showAddClientFab()
                view.hideAddMemberOptions()
                view.showClientsEmptyState()
                view.showAddMemberFab()
            } else if (totalClientsAmount > 0) {
                view.showAddClientFab()
                view.showAddMemberOptions()
                view.hideRefreshing()
                view.hideAddMemberFab()
            } else {
                view.showAddClientFab()
                view.showAddMemberOptions()
                view.hideAddMemberOptions()
                view.hideAddMemberFab()
            }
        }
    }

    fun onFromContactsItemOptionPicked() {
        val contactsRequiredPermission = Manifest.permission.READ_CONTACTS
        // If READ_CONTACTS is granted, the system contact picker opens; if it is refused, the
        // manual add-client screen opens instead.
        permissionRequester.requestPermissions(
            { result ->
                if (result.isGranted()) {
                    val contactsIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    // 13 is the request code of the contact pick result
                    navigator.startActivityForResultWithTransition(
                        contactsIntent,
                        13,
                        null
                    )
                } else {
                    navigator.startIntent(
                        Intent(
                            navigator.activity,
                            AddClientActivity::class.java
                        )
                    )
                }
            },
            contactsRequiredPermission
        )
        // Tracked on every call, whatever the permission result turns out to be.
        analyticsInteractor.trackEvent(
            AnalyticsEvent.ACTION_IMPORT_NEW_CLIENT_ATTEMPTED
        )
    }

    fun onContactPicked(data: Uri) {
        // The picked contact URI is resolved into contact details, and the add-client screen is
        // then opened with them; only a success handler is attached.
        subscriptions.add(contactRetriever.retrieveContactDetailsFromContactPickedIntent(data)
            .applySchedulers()
            .subscribeOnSuccess { contactDetails ->
                val contactsIntent = Intent(navigator.activity, AddClientActivity::class.java)
                // The add-client screen receives the details under this key.
                contactsIntent.putExtra("extra_contact_details", contactDetails)
                navigator.startIntent(contactsIntent)
            })
    }

    fun bindView(view: View) {
        // The view is stored first because both the collector below and setupViews depend on it.
        this.view = view

        appScope.launch {
            // Collects while the lifecycle is at least CREATED, stops when it falls below, and
            // restarts if it returns to CREATED.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // cachedIn keeps loaded pages in the app scope, and collectLatest drops work on an
                // older PagingData once a newer one arrives.
                model.getAllClientListItemsFlow().cachedIn(appScope).collectLatest { items ->
                    withContext(Dispatchers.Main) {
                        // Reads the field rather than the parameter, so items go to whichever view
                        // was bound most recently.
                        this@CoachHomeClientListPresenter.view.showClients(lifecycle, items)
                    }
                }
            }
        }

        view.setupViews()
    }

    fun onUnsubscribeClientClicked(coachClient: CoachClient) {
        // Both outcomes hide the dialog; only success reloads the membership, count and pages.
        view.showLoadingDialog()
        subscriptions.add(coachClientUnsubscribeInteractor.unsubscribeClient(coachClient)
            .subscribe(
                {
                    view.hideLoadingDialog()
                    reloadClients()
                },
                {
                    view.hideLoadingDialog()
                    view.showUnsubscribeError()
                }
            ))
    }

    fun onExtendedAddClientClicked() {
        runIfWithinMembershipLimit { view.openAddClientScreen() }
    }

    fun onFabItemAddClientFromContactsClicked() {
        runIfWithinMembershipLimit { onFromContactsItemOptionPicked() }
    }

    fun onFabItemAddClientClicked() {
        runIfWithinMembershipLimit {
            navigator.startIntent(
                Intent(
                    navigator.activity,
                    AddClientActivity::class.java
                )
            )
            analyticsInteractor.trackEvent(
                AnalyticsEvent.ACTION_ADD_NEW_CLIENT_ATTEMPTED
            )
        }
    }

    /**
     * Example: under freemium with maxClients 10 and a count of 10, a DIAMOND coach sees
     * max-clients-reached, any other type sees the upgrade prompt, and the action does not run;
     * outside freemium it always runs.
     */
    fun runIfWithinMembershipLimit(function: () -> Unit) {
        if (clubFeatures.isFreemiumCoaching() && totalClientsAmount >= coachMembership.maxClients) {
            if (coachMembership.type === CoachMembership.Type.DIAMOND) {
                view.showMaxClientsReached()
            } else {
                view.showUpgradePrompt()
            }
            return
        }
        if (clubFeatures.isFreemiumCoaching() && totalClientsAmount >= coachMembership.maxClients) {
            view.showMaxClientsReached()
            return
        }

        function.invoke()
    }

    fun onSwipeToRefresh() {
        // KEEP means that if a full sync is already queued or running, no second one is enqueued,
        // and the existing work is observed.
        syncWorkerManager.enqueueSync(
            FitnessSyncWorkerType.FULL_SYNC.type,
            ExistingWorkPolicy.KEEP
        )
            .observeWorkStateForever({
                // Both callbacks act only while the pull-to-refresh indicator is showing, and only
                // this one reloads clients after the sync.
                if (view.isRefreshing) {
                    view.stopRefreshing()
                    reloadClients()
                    view.hideRefreshing()
                }
            }, {
                if (view.isRefreshing) {
                    view.stopRefreshing()
                }
            })
    }

    /**
     * Implemented by the screen; the presenter drives it only through these calls.
     */
    interface View {

        fun showFab()

        fun hideRefreshing()

        fun hideFabMenu()

        fun hideAddMemberFab()

        fun hideAddMemberOptions()

        /**
         * Receives the lifecycle together with the PagingData, which is the pair that
         * PagingDataAdapter.submitData takes.
         */
        fun showClients(lifecycle: Lifecycle, pagedList: PagingData<CoachClientListItem>)

        fun showSortingMenu()

        fun setSortingOption(clientListSortingOption: CoachClientListModel.SortingOptions)

        fun showSearchBar()

        fun showClientCount(clientCount: Int)

        fun showFreeLimitWarning()

        fun showUpgradePrompt()

        /**
         * onSwipeToRefresh checks this flag to decide whether the sync outcome should act on the
         * screen.
         */
        val isRefreshing: Boolean

        fun stopRefreshing()

        fun showAddMemberOptions()

        fun showClientLimitReached(maxClients: Int)

        fun showNoClientsView()

        fun showClientsEmptyState()

        fun hideUpgradeBanner()

        fun showFabMenu()

        fun showUpgradeBanner()

        fun showAddClientFab()

        fun showAddMemberFab()

        fun showUnsubscribeError()

        fun showMaxClientsReached()

        fun hideEmptyView()

        fun openAddClientScreen()

        fun showEmptyView()

        fun showLoadingDialog()

        fun hideLoadingDialog()

        fun hideSortingMenu()

        fun setupViews()

        fun showRefreshing()

        fun showClientOptions(client: CoachClient, position: Int)

        fun isAttached(): Boolean
    }
}
