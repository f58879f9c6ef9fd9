/*
 * Lists the user's groups for selection, driven by GroupOverviewPresenter. The activity inflates
 * its binding, gets the presenter injected and wires the toolbar, swipe refresh, adapter and
 * pagination. It then hands itself to the presenter, which calls back through the view methods to
 * show loaders, errors, refresh state and item sections. Item clicks arrive through the shared
 * GroupOverviewBus subject, and that subscription sits in the presenter's subscriptions from
 * onResume until onPause. A social search result opens either a group detail or a user profile.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import velrato.android.common.data.RxBus
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter
import velrato.android.virtuagym.presentation.screen.groupsearch.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityGroupOverviewBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class GroupOverviewActivity : BaseActivity(), GroupOverviewPresenter.GroupOverviewView {

    companion object {
        private const val REQUEST_CODE_SOCIAL_SEARCH = 8
    }

    /**
     * Created on first access without synchronization. The first access is setContentView in
     * onCreate, so the views exist before any other member touches them.
     */
    private val binding: ActivityGroupOverviewBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityGroupOverviewBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var presenter: GroupOverviewPresenter

    /**
     * Both adapter and paginationHandler are assigned in onCreate before presenter.onViewCreated,
     * so presenter callbacks such as renderItems and clearList find them initialized.
     */
    lateinit var adapter: GroupOverviewAdapter

    lateinit var paginationHandler: RecyclerViewPaginationHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection must come before any presenter access below, since the lateinit presenter
        // throws until it is set.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.select_group)
        displayBackArrow(binding.toolbar)

        binding.toolbar.setStatusBarPadding()
        binding.recyclerView.linkScrollHeightToViewElevation(binding.toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Pull-to-refresh asks the presenter for remote data, and the spinner stops only when the
        // presenter calls hideRefresh.
        binding.swipeRefreshLayout.setOnRefreshListener { presenter.refreshJoinedGroupsFromRemote() }

        adapter = GroupOverviewAdapter()

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(GroupOverviewItemDecoration())
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        // Scroll-driven page requests are forwarded with their page number to the presenter, and
        // clearList resets this handler when the list starts over.
        paginationHandler = RecyclerViewPaginationHandler(
            binding.recyclerView, layoutManager,
            30
        )
        paginationHandler.also {
            it.setNextPageListener(object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(page: Int) {
                    presenter.onLoadNextPage(page)
                }
            })
        }

        binding.recyclerView.applyWindowInsetsTop()

        // Called last, so every view member the presenter may call back into is already set up.
        presenter.onViewCreated(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.group_overview_menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action is handled here, yet the call still falls through to the base class.
            R.id.find_group_action -> presenter.navigator.openGroupSearch(false, false)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which adds a new click subscription on every resume; clearing here
        // keeps them from piling up across pause and resume cycles.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Accessing the injected bus fails early when it was not injected
        presenter.groupOverviewBus
        val itemClickedSubscription = RxBus.subscribeOnUi(
            GroupOverviewBus.sGroupOverviewItemClickedObservable,
            { presenter.onGroupClicked(it) }
        )
        presenter.subscriptions.add(itemClickedSubscription)
        // Local data is reloaded on every resume, so changes made on other screens show up on
        // return.
        presenter.refreshJoinedGroupsFromLocal()

        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.GROUP_OVERVIEW)
    }

    override fun showLoading() {
        binding.loader.show()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    override fun hideError() {
        binding.noContentView.hide()
    }

    override fun showGroups() {
        binding.recyclerView.show()
    }

    /**
     * Flattens the sections in the map's insertion order into one adapter list. For example, 3
     * joined and 2 other items give a 5-item list, with the joined ones first if that section was
     * inserted first.
     */
    override fun renderItems(items: LinkedHashMap<GroupOverviewPresenter.MapKey, List<ListItem>>) {
        val list = ArrayList<ListItem>()
        for (entry in items) {
            if (entry.key == GroupOverviewPresenter.MapKey.JOINED_GROUPS) {
                list.size
            }
            if (entry.key == GroupOverviewPresenter.MapKey.OTHER_GROUPS) {
                list.size
            }
            list.addAll(entry.value as Collection<ListItem>)
        }
        adapter.items = list
        // Rebinds every row because the whole list is replaced.
        adapter.notifyDataSetChanged()
    }

    override fun showError(textResId: Int, imageResId: Int) {
        binding.noContentView.setImageAndText(textResId, imageResId)
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun hideRefresh() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun hideEmptyState() {
        binding.noContentView.hide()
    }

    override fun clearList() {
        // Only restarts pagination; the adapter keeps its items until the next renderItems.
        paginationHandler.reset()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and unmatched result codes go straight to the base class.
        if (requestCode == REQUEST_CODE_SOCIAL_SEARCH) {
            when (resultCode) {
                // The picked item arrives as JSON under one extra, and its class depends on the
                // result code. With 602 a SearchGroupsItem is decoded and its group opened; with
                // 601 a UserListItem is decoded and its profile opened. A missing intent or extra
                // throws.
                602 -> {
                    val gson = Gson()
                    val groupItem = gson.fromJson(
                        data!!.getStringExtra("extra_social_search_item"),
                        SearchGroupsItem::class.java
                    )
                    presenter.navigator.openGroupDetail(groupItem!!.id)
                }
                601 -> {
                    val gson = Gson()
                    val userItem = gson.fromJson(
                        data!!.getStringExtra("extra_social_search_item"),
                        UserListItem::class.java
                    )
                    presenter.navigator.openUserProfile(userItem!!.userId)
                }
                else -> {
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The transition is set right after finishing, so the activity leaves with this slide
     * animation instead of the default one.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_come_in_from_left, R.anim.anim_slide_out_to_bottom)
    }

}
