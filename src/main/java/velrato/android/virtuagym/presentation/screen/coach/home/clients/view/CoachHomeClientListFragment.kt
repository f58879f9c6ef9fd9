/*
 * Shows a coach's paged client list and acts as the view that the presenter drives, along with the
 * list, search, sorting, add-client buttons and the limits for free plans. Setup runs in order:
 * onCreate injects the dependencies, onCreateView inflates the binding, and onViewCreated wires
 * the search bar, pull-to-refresh, adapter, add buttons and sort popup before it binds the
 * presenter. The adapter's load-state listener picks the empty, no-results or list layout after
 * each refresh. The active flag is set by the bottom-navigation callbacks; it gates toolbar and
 * menu updates and is what isAttached reports.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel.SortingOptions
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachHomeClientListPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientListBinding

import javax.inject.Inject

class CoachHomeClientListFragment :
    Fragment(),
    CoachHomeClientListPresenter.View,
    BottomNavigationItem.BottomNavItemView {

    @Inject
    lateinit var presenter: CoachHomeClientListPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var dialogUpgradeMembership: UpgradeMembershipDialog

    @Inject
    lateinit var accent: AccentColor

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    lateinit var binding: FragmentCoachClientListBinding
    /**
     * Created in onViewCreated before the presenter is bound, so showClients and setSortingOption
     * must not run earlier.
     */
    private lateinit var coachClientAdapter: CoachClientListAdapter

    /** Whether the paged client list has loaded its last page; kept by the adapter's load-state listener. */
    var isAllClientsLoaded = false
        private set

    /**
     * Inflated from its ViewStub on first use and kept, because a stub can be inflated only once;
     * later calls just show the saved view.
     */
    private var maxAmountOfClientsNotice: TextView? = null
    /**
     * Inflated lazily from its stub in showFreeLimitWarning, like the client-limit notice.
     */
    private var freemiumUpgradeButton: View? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * True after onSelected or onReselected and false after onClicked; while false, toolbar title
     * and menu updates are skipped.
     */
    private var active = true
    /**
     * Read by onPrepareOptionsMenu to show or hide the add menu item.
     */
    private var optionsMenuVisible = true

    /**
     * The presenter may not be injected yet if this arrives before onCreate, so the isInitialized
     * check keeps lateinit access from throwing. Each selection refetches the total client count.
     */
    override fun onSelected() {
        active = true
        if (::presenter.isInitialized) {
            presenter.run {
                loadTotalClientsAmount()
                if (view.isAttached()) {
                    analyticsInteractor.trackScreen(AnalyticsScreen.COACH_HOME_CLIENT_LIST)
                }
            }
        }
    }

    /**
     * The text joins the client-limit sentence and the unsubscribe question with a space. OK asks
     * the presenter to unsubscribe this client and then closes the dialog; Cancel only closes it.
     */
    override fun showClientOptions(coachClient: CoachClient, clientLimit: Int) {
        val clientLimitReached = resources.getString(
            R.string.coach_membership_active_client_limit_reached_pt2, clientLimit.toString()
        )
        val unsubscribeMessage = resources.getString(
            R.string.coach_membership_active_client_limit_unsubscribe_dialog,
            coachClient.firstName
        )
        val message = "$clientLimitReached $unsubscribeMessage"

        val dialog = dialogFactory.createPromptDialogWithMessageAndIcon(
            message, R.string.freemium_unsubscribe_dialog_action, null
        )
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(cancelDialog: Dialog?) {
                cancelDialog?.dismiss()
            }

            override fun onOkClicked(okDialog: Dialog?) {
                presenter.onUnsubscribeClientClicked(coachClient)
                okDialog?.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * The stub is inflated only while the field is null, since a second inflate would fail. Every
     * call refreshes the text with the current limit.
     */
    override fun showClientLimitReached(clientLimit: Int) {
        if (maxAmountOfClientsNotice == null) {
            maxAmountOfClientsNotice = (binding.maxClientsNoticeStub.inflate() as TextView).also {
                it.show()
            }
        } else {
            maxAmountOfClientsNotice!!.show()
        }
        maxAmountOfClientsNotice!!.text = resources.getString(
            R.string.coach_membership_active_client_limit_reached_pt1, clientLimit
        )
    }

    override fun showAddMemberOptions() {
        binding.fabExtended.hide()
    }

    override fun hideAddMemberOptions() {
        binding.searchBar.hide()
    }

    override fun showMaxClientsReached() {
        dialogFactory.createMessageDialogFromResource(R.string.max_clients_reached).show()
    }

    override fun showUnsubscribeError() {
        dialogFactory.createMessageDialogFromResource(R.string.unexpected_error_message).show()
    }

    override fun showEmptyView() {
        binding.spinnerContainer?.visibility = View.GONE
    }

    /**
     * Passing the lifecycle ties the adapter's collection of this paging stream to that lifecycle.
     */
    override fun showClients(lifecycle: Lifecycle, pagingData: PagingData<CoachClientListItem>) {
        coachClientAdapter.submitData(lifecycle, pagingData)
    }

    /**
     * Scrolls the list back to the first client when the current tab is tapped again.
     */
    override fun onReselected() {
        active = true
        binding.coachClientList.scrollToPosition(0)
    }

    override fun showFab() {
        binding.fabCollapsed.show()
    }

    /**
     * Shows the no-content view with the no-clients image and title, tinted with the primary
     * color; the load-state listener calls it when the list is empty and no search query is set.
     */
    override fun hideEmptyView() {
        val title = resources.getString(R.string.coaches_clients_search_no_results)
        this.showNoContent(R.drawable.pt_no_clients_img, title)
        binding.noContent?.applyPrimaryColor()
    }

    /**
     * Sets the text and image first and only then makes the view visible, so it never appears with
     * stale content.
     */
    fun showNoContent(drawableId: Int, text: String?) {
        binding.noContent?.setTextAndImage(text, drawableId)
        binding.noContent?.visibility = View.VISIBLE
    }

    override fun showRefreshing() {
        binding.noContent.hide()
    }

    override fun hideRefreshing() {
        binding.searchBar.show()
    }

    override fun showFabMenu() {
        binding.coachClientList.hide()
    }

    /**
     * Maps the stored technical name to a sort option; a missing or unknown value falls back to
     * FIRST_NAME. notifyDataSetChanged rebinds every row so they reflect the option.
     */
    override fun setupViews() {
        val sortingOptions = when (VelratoAppBase.prefs.getCoachClientSortingOption()) {
            SortingOptions.FIRST_NAME.technicalName -> SortingOptions.FIRST_NAME
            SortingOptions.LAST_NAME.technicalName -> SortingOptions.LAST_NAME
            SortingOptions.LAST_ONLINE.technicalName -> SortingOptions.LAST_ONLINE
            SortingOptions.BIRTHDAY.technicalName -> SortingOptions.BIRTHDAY
            else -> SortingOptions.FIRST_NAME
        }
        coachClientAdapter.sortingOptions = sortingOptions
        coachClientAdapter.notifyDataSetChanged()
    }

    override fun hideFabMenu() {
        binding.coachClientList.show()
    }

    /**
     * Only takes effect with an attached activity while active; invalidateOptionsMenu leads to
     * onPrepareOptionsMenu, which hides the add item because the flag is now false.
     */
    override fun showAddMemberFab() {
        if (activity != null && active) {
            optionsMenuVisible = false
            (activity as AppCompatActivity).invalidateOptionsMenu()
        }
    }

    /**
     * Same gating as showAddMemberFab, but it sets the flag back so the add item shows again.
     */
    override fun hideAddMemberFab() {
        if (activity != null && active) {
            optionsMenuVisible = true
            (activity as AppCompatActivity).invalidateOptionsMenu()
        }
    }

    /**
     * Example: a count of 5 gives the title followed by " (5)"; a count of 0 or less leaves the
     * plain title. setupToolbar runs first so that a support action bar is in place before the
     * non-null assertion.
     */
    override fun showClientCount(count: Int) {
        if (activity != null && active) {
            setupToolbar()
            var title = getString(R.string.coachhome_coachclients)
            if (count > 0) {
                title += " ($count)"
            }
            (activity as AppCompatActivity).supportActionBar!!.title = title
        }
    }

    override val isRefreshing: Boolean
        get() = binding.swipeRefreshLayout.isRefreshing

    /**
     * Reports the fragment's own active flag, not whether it is attached to an activity.
     */
    override fun isAttached(): Boolean {
        return active
    }

    override fun stopRefreshing() {
        binding.swipeRefreshLayout?.isRefreshing = false
    }

    override fun showUpgradeBanner() {
        dialogFactory.createMessageDialog(getString(R.string.coach_membership_active_client_limit_upgrade_club))
            .show()
    }

    override fun showNoClientsView() {
        if (this.maxAmountOfClientsNotice != null) {
            this.maxAmountOfClientsNotice?.hide()
        }
    }

    override fun setBadge(title: String) {
    }

    /**
     * On the first call it inflates the button, pins it to the bottom of the parent with content
     * margins, raises the FAB's bottom padding by the button height and routes clicks to the
     * upgrade prompt. Later calls only restore the padding and show the button.
     */
    override fun showFreeLimitWarning() {
        if (freemiumUpgradeButton == null) {
            freemiumUpgradeButton = binding.freemiumUpgradeButtonStub.inflate().also {
                it.show()
            }
            freemiumUpgradeButton?.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                val margin = resources.getDimension(R.dimen.content).toInt()
                this.setMargins(margin, margin, margin, margin)
            }

            setFabPadding(R.dimen.button_height)
            freemiumUpgradeButton!!.setOnClickListener {
                presenter.view.showUpgradePrompt()
            }
        } else {
            setFabPadding(R.dimen.button_height)
            freemiumUpgradeButton!!.show()
        }
    }

    /**
     * The value is a dimension resource id used for the bottom padding only; the other sides get
     * the content dimension. bringToFront keeps the FAB drawn above the upgrade button.
     */
    private fun setFabPadding(value: Int) {
        val pb = resources.getDimension(value).toInt()
        val p = resources.getDimension(R.dimen.content).toInt()

        binding.fabCollapsed.setPadding(p, p, p, pb)
        binding.fabCollapsed.bringToFront()
    }

    override fun showAddClientFab() {
        binding.fabCollapsed.hide()
    }

    /**
     * Positions other than 0 and 1 are ignored.
     */
    override fun openAddClientScreen() {
        val options = resources.getStringArray(R.array.coach_membership_coach_client_options).toList()
        val openOptionsDialog =
            dialogFactory.createListDialog(options, { _, position ->
                // Options follow the order of the string array: add new, add from contacts
                when (position) {
                    0 -> presenter.onFabItemAddClientClicked()
                    1 -> presenter.onFabItemAddClientFromContactsClicked()
                }
            }, null)

        openOptionsDialog.show()
    }

    /**
     * Does nothing if the upgrade button was never inflated; otherwise it puts the FAB's bottom
     * padding back to the content size before hiding the button.
     */
    override fun hideUpgradeBanner() {
        if (freemiumUpgradeButton != null) {
            setFabPadding(R.dimen.content)
            freemiumUpgradeButton!!.hide()
        }
    }

    override fun showClientsEmptyState() {
        binding.fabExtended.show()
    }

    /**
     * Only shown while an activity is attached; otherwise the call is a no-op.
     */
    override fun showUpgradePrompt() {
        activity?.supportFragmentManager?.let {
            dialogUpgradeMembership.show(it, "")
        }
    }

    /**
     * Requires an attached activity, or the non-null assertion throws. The dialog cannot be
     * cancelled by the user, so only hideLoadingDialog closes it.
     */
    override fun showLoadingDialog() {
        loadingDialog = LoadingDialog(activity!!, R.string.please_wait)
            .apply {
                tintColor = accent.resolveColor()
                setCancelable(false)
                show()
            }
    }

    /**
     * Yields Unit when no dialog has been stored.
     */
    override fun hideLoadingDialog() = loadingDialog?.dismiss() ?: Unit

    /**
     * Used when a search query returns no clients: it shows the no-content view with the sorting
     * image and no-results title.
     */
    override fun showSortingMenu() {
        val title = resources.getString(R.string.coach_membership_sorting_no_results)
        this.showNoContent(R.drawable.pt_sorting_img, title)
        binding.noContent?.applyPrimaryColor()
    }

    override fun setSortingOption(sortingOptions: SortingOptions) {
        coachClientAdapter.sortingOptions = sortingOptions
        coachClientAdapter.notifyDataSetChanged()
    }

    override fun hideSortingMenu() {
        binding.fabCollapsed.close(false)
    }

    override fun showSearchBar() {
        binding.spinnerContainer?.visibility = View.VISIBLE
    }

    /**
     * Closes the FAB menu when the presenter exists, then marks the fragment inactive so later
     * title and menu updates are skipped until it is selected again.
     */
    override fun onClicked() {
        if (::presenter.isInitialized) {
            presenter.view.hideSortingMenu()
        }
        active = false
    }

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before anything touches the presenter or the dialogs;
        // setHasOptionsMenu turns on the options-menu callbacks below.
        super.onCreate(savedInstanceState)
        (Injector.getFragmentComponent(this)).inject(this)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        binding = FragmentCoachClientListBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    /**
     * Each return to the foreground clears any refresh spinner, reloads the clients and tracks the
     * screen while active. It then removes the stored keys starting with "selected_coach_client.".
     */
    override fun onResume() {
        super.onResume()
        presenter.run {
            view.run {
                stopRefreshing()
                reloadClients()
                if (isAttached()) {
                    analyticsInteractor.trackScreen(AnalyticsScreen.COACH_HOME_CLIENT_LIST)
                }
            }
        }
        VelratoAppBase.prefs.removeKeysWithPrefix("selected_coach_client.")
    }

    override fun onPause() {
        super.onPause()
        // Clears the presenter's subscriptions so that work started for this screen stops while it
        // is paused; onResume reloads afterward.
        presenter.subscriptions.clear()
    }

    override fun onDestroy() {
        // Cleared again before destruction, which covers a destroy that happens without a matching
        // pause.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated into the fragment's own toolbar, not into the menu passed in.
        binding.toolbar.inflateMenu(R.menu.coach_home_menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // findItem returns null if the add item is not in this menu, and the safe call then skips
        // the visibility change.
        val addToAction = menu.findItem(R.id.menu_add_to)
        addToAction?.isVisible = optionsMenuVisible
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_to) {
            // Tapping the add item shows the upgrade message dialog and consumes the event.
            presenter.view.showUpgradeBanner()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.searchBar.setRoundedCornersStyle()
        binding.searchBar.setTranslucentBackground()
        binding.searchBar.setHint(R.string.coach_client_membership_search_hint)
        binding.searchBar.setListener(object : FixedSearchBar.Listener {
            // Every text change stores the query, which may be null, in the model and reloads, so
            // the list follows each keystroke.
            override fun onTextChanged(query: String?) {
                presenter.model.run {
                    searchQuery = query
                    presenter.reloadClients()
                }
            }
        })

        setupToolbar()

        binding.swipeRefreshLayout.setOnRefreshListener {
            presenter.reloadClients()
        }
        binding.coachClientList.layoutManager = LinearLayoutManager(activity)
        binding.coachClientList.itemAnimator = DefaultItemAnimator()

        coachClientAdapter = CoachClientListAdapter(false, object : CoachClientListAdapter.ItemClickListener {
            override fun onClientSelected(item: CoachClientListItem) {}

            // On non-freemium clubs the client opens directly. On freemium clubs, for example, a
            // plan with maxClients 3 and a total of 4 clients shows the unsubscribe prompt, while
            // a total of 3 opens the client; only a count above the limit blocks.
            override fun onClientClicked(item: CoachClientListItem) {
                val isFreemium = presenter.clubFeatures.isFreemiumCoaching()
                val client = item.coachClient
                if (!isFreemium) {
                    presenter.openClient(client)
                } else {
                    val count = presenter.totalClientsAmount
                    val coachMembershipPlan = presenter.coachMembership
                    val allowedClients = coachMembershipPlan.maxClients
                    if (count > allowedClients) {
                        presenter.view.showClientOptions(client, allowedClients)
                    } else {
                        presenter.openClient(client)
                    }
                }
            }
        })
        // Runs on every load-state change. isAllClientsLoaded is updated each time, but the layout
        // is only changed once the source refresh has finished.
        coachClientAdapter.addLoadStateListener {
            isAllClientsLoaded = it.append.endOfPaginationReached
            if (it.source.refresh is LoadState.NotLoading) {
                // Empty means the last page is reached and no item exists. A search query gives
                // the sorting no-results view; no query gives the no-clients view with the sort
                // spinner hidden. In both cases the list is hidden.
                if (it.append.endOfPaginationReached && coachClientAdapter.itemCount < 1) {
                    presenter.run {
                        val hasQuery = !model.searchQuery.isNullOrEmpty()
                        if (hasQuery) {
                            presenter.view.showSortingMenu()
                        } else {
                            view.run {
                                hideEmptyView()
                                showEmptyView()
                            }
                        }
                        presenter.view.showFabMenu()
                    }
                } else {
                    // Clients exist or more pages may follow: hide the no-content view, show the
                    // list and show the sort spinner.
                    presenter.run {
                        view.run {
                            showRefreshing()
                            hideFabMenu()
                            showSearchBar()
                        }
                    }
                }
                presenter.run {
                    // Reapplies the model's current sort after each finished refresh, whichever
                    // branch ran.
                    presenter.view.setSortingOption(model.currentSortQuery)
                }
            }
        }
        binding.coachClientList.adapter = coachClientAdapter

        // Add + button to Extend FAB
        binding.fabExtended.setIconResource(R.drawable.pt_ic_add_new_item)
        binding.fabExtended.setThrottledClickListener {
            presenter.onExtendedAddClientClicked()
        }
        // Add client by user
        binding.fabItemAdd.setThrottledClickListener {
            presenter.onFabItemAddClientClicked()
            binding.fabCollapsed.close(true)
        }
        // Add client from address book
        binding.fabItemAddFromContacts.setThrottledClickListener {
            presenter.onFabItemAddClientFromContactsClicked()
            binding.fabCollapsed.close(true)
        }
        // Maps each localized label to its sort option. mapOf keeps insertion order, so the popup
        // lists the labels in this order and itemsArray[0] is the first-name label.
        val sortingMapping = mapOf(
            resources.getString(R.string.coach_membership_sorting_first_name) to SortingOptions.FIRST_NAME,
            resources.getString(R.string.coach_membership_sorting_last_name) to SortingOptions.LAST_NAME,
            resources.getString(R.string.coach_membership_sorting_birthday) to SortingOptions.BIRTHDAY,
            resources.getString(R.string.coach_membership_sorting_last_active) to SortingOptions.LAST_ONLINE,
        )
        val itemsArray = sortingMapping.keys.toTypedArray()
        val technicalName = VelratoAppBase.prefs.getCoachClientSortingOption()
        // Matches the stored technical name case-insensitively; if nothing matches, the spinner
        // shows the first label.
        val itemTitle = sortingMapping.entries.find {
            it.value.technicalName.equals(technicalName, true)
        }?.key ?: itemsArray[0]
        binding.spinnerTitle.text = itemTitle

        // The popup is anchored to the spinner container and holds one title-only item per label.
        val popup = PopupMenu(requireContext(), binding.spinnerContainer)
        itemsArray.forEach {
            popup.menu.add(it)
        }
        binding.spinnerContainer.setThrottledClickListener {
            popup.show()
        }
        popup.setOnMenuItemClickListener(
            SortingMenuItemClickListener(
                sortingMapping,
                this,
                popup
            )
        )

        // Bound last, so any presenter callback finds the adapter, the listeners and the views
        // already in place.
        presenter.bindView(this)
    }
    // endregion

    private fun setupToolbar() {
        (activity as AppCompatActivity?)?.run {
            // Called from onViewCreated and from each showClientCount, so the toolbar is set as
            // the support action bar again with the default title. The list's scroll is linked to
            // the toolbar's elevation, and nothing happens when no activity is attached.
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setTitle(R.string.coachhome_coachclients)
            binding.coachClientList.linkScrollHeightToViewElevation(binding.toolbar)
        }
    }
}
