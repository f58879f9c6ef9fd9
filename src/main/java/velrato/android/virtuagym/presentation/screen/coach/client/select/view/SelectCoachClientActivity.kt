/*
 * Lets a coach pick up to ten clients from a paged, searchable list and hands the picks back to
 * the calling screen. Two RecyclerViews work together: the vertical list is fed paged data by the
 * presenter through submitClients, and a horizontal strip shows the current picks. Selection state
 * lives in two places that must be kept in step: the interactor's selectedClients collection and
 * each item's selected flag. Both click paths update the interactor, the strip and the list row
 * together. A load-state listener switches the empty views, search menu and continue button;
 * returnSelectedClients ends the screen with RESULT_OK.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.view

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListItemDiffItemCallback
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedClientListItemAnimator
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivitySelectClientBinding
import javax.inject.Inject

class SelectCoachClientActivity : BaseActivity(), SelectCoachClientPresenter.View {

    /**
     * Set by the injector call in onCreate, so nothing may touch it before that call runs.
     */
    @Inject lateinit var presenter: SelectCoachClientPresenter

    /**
     * Both adapters are created in onCreate before presenter.onCreate, so presenter callbacks such
     * as submitClients find them ready.
     */
    private lateinit var clientAdapter: CoachClientListAdapter
    private lateinit var selectedClientAdapter: SelectedCoachClientAdapter

    /**
     * Mirrors the strip's current expanded state so setSelectedListVisible animates only when the
     * state actually flips.
     */
    private var selectedListVisible = false
    /**
     * Read by onPrepareOptionsMenu; changed only through enableAddMenu and disableAddMenu, which
     * also invalidate the menu so the change is applied.
     */
    private var addMenuVisible = true
    /**
     * Keeps the last snackbar so showLoadErrorMessage and showSelectionLimitMessage don't stack a
     * second one over a visible one.
     */
    private var snackbar: Snackbar? = null

    /**
     * Unsynchronised lazy is enough because the binding is only used from the main thread; the
     * first access is setContentView in onCreate.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySelectClientBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Injection follows setContentView and comes before any listener that reads presenter is
        // created.
        Injector.activityComponent(this).inject(this)

        // Toolbar
        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        supportActionBar?.title = resources.getString(R.string.suggest_plan_target_audience_title)

        binding.clientList.linkScrollHeightToViewElevation(binding.toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Search bar setup
        binding.searchbar.setOnQueryTextChangedListener(object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String?) {
                // The query is stored first so the paging source created after invalidation reads
                // it. If no source exists yet, only the query is kept for the first load.
                presenter.model.searchQuery = query
                presenter.model.pagingSource?.invalidate()
            }
        })

        // "Selected" list setup
        binding.selectedClientsList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Tapping a chip in the strip removes that client from the selection.
        selectedClientAdapter = SelectedCoachClientAdapter(CoachClientListItemDiffItemCallback())
            .apply {
                clickListener = object : SelectedCoachClientAdapter.OnClickListener {
                    override fun onSelectedClientClicked(item: CoachClientListItem) {
                        presenter.model.selectInteractor.removeClient(item)
                        presenter.view.removeSelectedClient(item)
                        // The strip collapses once the last chip is removed.
                        presenter.view.setSelectedListVisible(presenter.model.selectInteractor.selectedClients.isNotEmpty())

                        // Deselect the matching entry in the full client list as well
                        var position = -1
                        // Matches on clientId rather than identity, so the loaded entry is found
                        // even if it is a different instance from the chip's item; its flag is
                        // cleared and its row redrawn.
                        presenter.view.getClientItems().forEachIndexed { index, clientItem ->
                            if (clientItem.clientId == item.clientId) {
                                clientItem.selected = false
                                position = index
                            }
                        }
                        presenter.view.notifyClientChanged(position)
                    }
                }
                // The strip starts empty; addSelectedClient and removeSelectedClient edit this
                // list in place and send the matching notify calls.
                items = ArrayList()
            }
        binding.selectedClientsList.itemAnimator = SelectedClientListItemAnimator()
        binding.selectedClientsList.adapter = selectedClientAdapter

        // Client list setup
        binding.clientList.layoutManager = LinearLayoutManager(this)
        binding.clientList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag on the client list hides the search bar; it reappears only from
                // the search menu item.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.searchbar.animateVisibility(false)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        clientAdapter = CoachClientListAdapter(true, object : CoachClientListAdapter.ItemClickListener {
            override fun onClientSelected(item: CoachClientListItem) {
                // True here means the row was just checked, so the client is being added; false
                // means it was unchecked and is removed.
                if (item.selected) {
                    val interactor = presenter.model.selectInteractor
                    // The cap is ten: with 9 picks the add goes ahead and makes 10; with 10, the
                    // else branch clears the flag and redraws the row so the checkbox reverts.
                    if (interactor.selectedClients.size < 10) {
                        item.selected = true
                        // If add returns false, the client is not added, and the same revert and
                        // limit message run as when the cap is hit.
                        if (interactor.selectedClients.add(item)) {
                            presenter.view.addSelectedClient(item)
                            presenter.view.scrollSelectedClientsToEnd()
                        } else {
                            presenter.view.showSelectionLimitMessage()
                            item.selected = false
                            presenter.view.notifyClientChanged(presenter.view.getClientItems().indexOf(item))
                        }
                    } else {
                        presenter.view.showSelectionLimitMessage()
                        item.selected = false
                        presenter.view.notifyClientChanged(presenter.view.getClientItems().indexOf(item))
                    }
                } else {
                    presenter.model.selectInteractor.removeClient(item)
                    presenter.view.removeSelectedClient(item)
                }
                // Recomputed after both branches, so the strip expands on the first pick and
                // collapses when the selection becomes empty.
                presenter.view.setSelectedListVisible(presenter.model.selectInteractor.selectedClients.isNotEmpty())
            }

            override fun onClientClicked(item: CoachClientListItem) { }
        })
        clientAdapter.addLoadStateListener { state ->
            val isRefreshFinished = state.source.refresh is LoadState.NotLoading
            if (!isRefreshFinished) {
                return@addLoadStateListener
            }

            // Empty means paging reached its end with no items at all.
            if (state.append.endOfPaginationReached && clientAdapter.itemCount < 1) {
                // With an active query, only a no-results view is shown and the search menu stays,
                // so the user can change the query. Without one, the coach has no clients, so the
                // strip, search menu and continue button are removed too.
                if (!presenter.model.searchQuery.isNullOrEmpty()) {
                    presenter.view.showNoSearchResults()
                } else {
                    presenter.view.showNoClients()
                    presenter.view.hideSelectedClientList()
                    presenter.view.disableAddMenu()
                    presenter.view.hideContinueButton()
                }
                presenter.view.hideClientList()
                return@addLoadStateListener
            }
            // Any non-empty result restores every control the empty branches may have hidden.
            presenter.view.enableAddMenu()
            presenter.view.showSelectedClientList()
            presenter.view.showClientList()
            presenter.view.showContinueButton()
            presenter.view.hideNoContentView()
        }
        binding.clientList.adapter = clientAdapter

        // Continue button
        binding.fabContinue.setOnClickListener { presenter.onContinueButtonClicked() }
        binding.fabContinue.applyWindowInsetsBottom()

        // Called last, once adapters and listeners exist, so the presenter may push data or call
        // view methods right away.
        presenter.onCreate(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        binding.toolbar.inflateMenu(R.menu.select_clients_options)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs after invalidateOptionsMenu and hides the search item while addMenuVisible is
        // false.
        menu?.findItem(R.id.menu_search_clients)?.isVisible = addMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_search_clients) {
            binding.searchbar.animateVisibility(true)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.COACH_SELECT_CLIENTS)
    }

    override fun submitClients(lifecycle: Lifecycle, pagingData: PagingData<CoachClientListItem>) {
        // Paging ties the submitted stream to the given lifecycle.
        clientAdapter.submitData(lifecycle, pagingData)
    }

    override fun addSelectedClient(item: CoachClientListItem) {
        selectedClientAdapter.items.apply {
            add(item)

            // The new item is last: for example, a list of 3 grows to 4 and position 3 is reported
            // as inserted.
            selectedClientAdapter.notifyItemInserted(size - 1)
        }
    }

    override fun removeSelectedClient(item: CoachClientListItem) {
        // Looks up by clientId; if the client is not in the strip, position is -1 and nothing
        // changes.
        val position = selectedClientAdapter.items.indexOfLast { it.clientId == item.clientId }

        if (position >= 0) {
            selectedClientAdapter.items.removeAt(position)
            selectedClientAdapter.notifyItemRemoved(position)
        }
    }

    override fun getClientItems(): List<CoachClientListItem> {
        // Holds only the items currently loaded, so clients on pages not yet fetched are not in
        // this list.
        return clientAdapter.snapshot().items
    }

    override fun notifyClientChanged(position: Int) {
        clientAdapter.notifyItemChanged(position)
    }

    override fun showClientList() {
        binding.clientList.visible()
    }

    override fun hideClientList() {
        binding.clientList.gone()
    }

    override fun showNoSearchResults() {
        binding.noContentView.setTextAndImage(resources.getString(R.string.user_search_no_results), R.drawable.ic_search_white_24dp)
        binding.noContentView.visibility = View.VISIBLE
        binding.noContentView.applyPrimaryColor()
    }

    override fun hideNoContentView() {
        binding.noContentView.visibility = View.GONE
    }

    override fun showNoClients() {
        binding.noContentView.setTextAndImage(resources.getString(R.string.select_clients_empty_title), R.drawable.ic_users_white_24dp)
        binding.noContentView.visibility = View.VISIBLE
        binding.noContentView.applyPrimaryColor()
    }

    override fun showContinueButton() {
        binding.fabContinue.show()
    }

    override fun hideContinueButton() {
        binding.fabContinue.gone()
    }

    override fun showLoadErrorMessage() {
        // Only show the snackbar if there isn't already one showing on the screen.
        if (snackbar == null || snackbar?.isShown == false) {
            showSnackbar(resources.getString(R.string.select_client_load_error))
        }
    }

    override fun showSelectedClientList() {
        binding.selectedClientsList.visible()
    }

    override fun hideSelectedClientList() {
        binding.selectedClientsList.gone()
    }

    override fun enableAddMenu() {
        addMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun disableAddMenu() {
        addMenuVisible = false
        invalidateOptionsMenu()
    }

    override fun scrollSelectedClientsToEnd() {
        binding.selectedClientsList.smoothScrollToPosition(selectedClientAdapter.itemCount)
    }

    override fun showSelectionLimitMessage() {
        if (snackbar == null || snackbar?.isShown == false) {
            // The number 10 in the message matches the cap checked in onClientSelected.
            showSnackbar(String.format(resources.getString(R.string.select_client_max_selected), 10))
        }
    }

    override fun returnSelectedClients(selectedClients: ArrayList<CoachClientListItem>) {
        // The launching intent is reused as the result data, with the picks under the key
        // "extra_selected_users".
        intent.putExtra("extra_selected_users", selectedClients)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setSelectedListVisible(visible: Boolean) {
        // Repeated calls with the same value are ignored, so an animation in progress is not
        // restarted.
        if (visible != selectedListVisible) {
            selectedListVisible = visible

            val targetHeight = resources.getDimension(R.dimen.selected_client_list_height).toInt()
            ValueAnimator
                .ofInt(if (selectedListVisible) 0 else targetHeight, if (selectedListVisible) targetHeight else 0)
                .apply {
                    duration = 200
                    addUpdateListener { animator ->
                        val value = animator.animatedValue as Int
                        val params = binding.selectedClientsList.layoutParams as ConstraintLayout.LayoutParams
                        params.height = value
                        binding.selectedClientsList.layoutParams = params
                    }
                    start()
                }
        }
    }

    private fun showSnackbar(message: String) {
        snackbar = Snackbar
            .make(binding.coordinator, message, Snackbar.LENGTH_SHORT)
        val sbView = snackbar!!.view
        var params: ViewGroup.MarginLayoutParams = sbView.getLayoutParams() as ViewGroup.MarginLayoutParams

        // The side and top margins are raw pixel values of 12; the bottom margin comes from the
        // bottom_offset dimension.
        params.setMargins(12, 12, 12, resources.getDimension(R.dimen.bottom_offset).toInt())
        sbView.setLayoutParams(params)
        sbView.setBackground(getDrawable(R.drawable.round_rect_stroke))
        ViewCompat.setElevation(sbView, 6.0f)

        snackbar!!.show()
    }

    companion object
}
