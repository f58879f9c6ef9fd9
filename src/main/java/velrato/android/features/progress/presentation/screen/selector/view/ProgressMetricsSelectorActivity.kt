/*
 * Screen for choosing and ordering body metrics, showing either a list of selected items that can
 * be reordered by drag or a list of search results. onCreate sets up both lists, the search bar
 * and the search button, then hands itself to the presenter as its View. The presenter then drives
 * the screen through the show, hide, insert and remove callbacks below, reading and changing the
 * selected adapter's live item list. Leaving through finish saves the metrics, stores the
 * identifiers of unlocked metric items in prefs and only then closes with a custom transition.
 */
package velrato.android.features.progress.presentation.screen.selector.view

import android.os.Bundle
import android.view.View
import androidx.core.util.forEach
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.androd.features.progress.R
import velrato.androd.features.progress.databinding.ActivityProgressMetricsSelectorBinding
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.isFoodTrackerDarkMode
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsListItem
import velrato.android.features.progress.presentation.screen.selector.presenter.ProgressMetricsSelectorPresenter
import javax.inject.Inject

class ProgressMetricsSelectorActivity : BaseActivity(), ProgressMetricsSelectorPresenter.View {
    companion object

    @Inject
    lateinit var presenter: ProgressMetricsSelectorPresenter
    @Inject
    lateinit var keyboardController: SoftKeyboardController

    /**
     * NONE skips lazy's locking, which assumes the binding is only touched on the main thread; the
     * first access here is setContentView in onCreate.
     */
    val binding: ActivityProgressMetricsSelectorBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityProgressMetricsSelectorBinding.inflate(layoutInflater) }

    lateinit var adapter: BodyMetricsAdapter
    lateinit var searchAdapter: BodyMetricsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection must run before presenter or keyboardController is read, because reading a
        // lateinit field before it is set throws.
        InjectorProgress.getComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar, isFoodTrackerDarkMode())
        binding.toolbar.setTitle(R.string.member_metrics_manage_metrics)
        binding.toolbar.setStatusBarPadding()
        binding.selectList.linkScrollHeightToViewElevation(binding.toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Configure the search list
        binding.searchList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.searchList.addItemDecoration(VerticalSpaceItemDecoration(2, false))
        binding.searchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Hides the keyboard once the user starts a scroll gesture, so results under
                    // it can be reached.
                    keyboardController.hideKeyboard(binding.searchBar.windowToken)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Both adapters send taps to the same presenter method, so a pick from search results and
        // a pick from the selected list are handled the same way.
        searchAdapter = BodyMetricsAdapter(object : BodyMetricsAdapter.Listener {
            override fun onAddMetricsItem(item: BodyMetricsListItem, categoryUnselectStateChange: Boolean) {
                presenter.onMetricSelected(item, categoryUnselectStateChange)
            }
        })
        binding.searchList.adapter = searchAdapter
        binding.searchList.applyWindowInsetsTop()

        // Configure the selected list
        binding.selectList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.selectList.addItemDecoration(VerticalSpaceItemDecoration(2, false))
        // This animator runs on the changes announced by notifyItemInserted and notifyItemRemoved
        // in insertItem and removeItem.
        binding.selectList.itemAnimator = BodyMetricsItemAnimator()
        binding.selectList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    keyboardController.hideKeyboard(binding.searchBar.windowToken)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        adapter = BodyMetricsAdapter(object : BodyMetricsAdapter.Listener {
            override fun onAddMetricsItem(item: BodyMetricsListItem, categoryUnselectStateChange: Boolean) {
                presenter.onMetricSelected(item, categoryUnselectStateChange)
            }
        })
        binding.selectList.adapter = adapter
        // The drag callback gets the selected adapter, so drags reorder that adapter's items.
        val itemTouchHelper = ItemTouchHelper(BodyMetricsDragHelper(adapter))
        // The helper is attached to the selected list only, then given to the delegate for view
        // type 1, where DragTouchListener reads it to start drags; search result rows get no
        // helper.
        itemTouchHelper.attachToRecyclerView(binding.selectList)
        // Hand the drag helper to the delegate that renders the metric items
        adapter.delegateAdapters.forEach { viewType, delegateAdapter ->
            if (viewType == 1) {
                (delegateAdapter as BodyMetricsItemDelegateAdapter).itemTouchHelper = itemTouchHelper
            }
        }
        binding.selectList.applyWindowInsetsTop()

        // Configure the search box
        binding.searchBar.setOnQueryTextChangedListener(object: SearchBar.OnQueryTextChangedListener {
            // A null query is passed on unchanged for the presenter to handle.
            override fun onQueryTextChanged(query: String?) {
                presenter.onQueryTextChanged(query)
            }
        })
        binding.searchBar.setSearchBarClosedListener(object : SearchBar.SearchBarClosedListener {
            // Closing the search clears the focus flag and swaps the search list back to the
            // selected list.
            override fun onSearchBarClosed() {
                presenter.isSearchButtonFocused = false
                presenter.view.hideSearchList()
                presenter.view.showSelectList()
            }
        })
        binding.fabSearch.setThrottledClickListener {
            // Only the spinner and the flag change here; no list is shown or hidden.
            presenter.view.showSearchLoading()
            presenter.isSearchButtonFocused = true
        }
        binding.fabSearch.applyWindowInsetsBottom()

        // Runs last, so every adapter and listener exists before the presenter can call back into
        // the view.
        presenter.init(this)
    }

    override fun onPause() {
        super.onPause()
        // Presenter subscriptions are dropped on pause and nothing is resubscribed in onResume.
        presenter.compositeSubscription.clear()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back from the background counts as another view of
        // the screen.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.PROGRESS_SELECTOR)
    }

    override fun showNoContent() {
        binding.noContent.setImageAndText(R.drawable.ic_body_metrics_large, R.string.no_content_metrics_progress_selector)
        binding.noContent.applyPrimaryColor()
        binding.noContent.visibility = View.VISIBLE
    }

    override fun showSearchList() {
        binding.searchList.show()
    }

    override fun hideSearchList() {
        binding.searchList.hide()
    }

    override fun showSelectList() {
        binding.selectList.show()
    }

    override fun hideSelectList() {
        binding.selectList.hide()
    }

    override fun hideNoContent() {
        binding.noContent.hide()
    }

    override fun closeScreen() {
        // Calls super.finish so the overridden finish, which saves, is not run again.
        super.finish()
        overridePendingTransition(R.anim.modal_dialog_enter, R.anim.bottom_to_top_hold)
    }

    override fun showSearchLoading() {
        binding.searchBar.showProgressBar(true)
    }

    override fun hideSearchLoading() {
        binding.searchBar.showProgressBar(false)
    }

    /**
     * Hands out the adapter's live list, so the presenter's changes affect the list being shown.
     */
    override fun getItems(): MutableList<ListItem> = adapter.items

    override fun setSelectedItems(items: MutableList<ListItem>) {
        adapter.items = items
    }

    override fun insertItem(listItem: ListItem, position: Int) {
        // Position must be in 0..size or add throws; the notify call must follow the add so the
        // animator sees the new item.
        adapter.items.add(position, listItem)
        adapter.notifyItemInserted(position)
    }

    override fun removeItem(listItem: ListItem) {
        // The item must be in the list: otherwise indexOf gives -1 and removeAt throws.
        val position = adapter.items.indexOf(listItem)
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun showSearchResults(list: MutableList<ListItem>) {
        // Replaces the whole result list at once.
        searchAdapter.items = list
    }

    override fun finish() {
        // Saving happens before the prefs write and before the screen closes.
        presenter.saveMetrics()

        // Keeps only unlocked metric items of view type 1; for example, a header, unlocked A and
        // locked B give the set holding only A's identifier, and a repeated identifier is kept
        // once.
        val selectedItems = adapter.items.filter { it.getViewType() == 1 }.map { it as BodyMetricsListItem }.filter { it.isUnlocked }.map { it.metric.identifier }.toMutableSet()
        VelratoAppBase.prefs.memberBodyMetricsProgress = selectedItems
        // closeScreen ends with super.finish, so this does not call back into this method.
        presenter.view.closeScreen()
    }
}
