/*
 * Shows the challenges in a two-column grid and leaves loading and searching to the presenter,
 * which answers through this activity's View methods. The paging state lives here. showLoading
 * resets page and lastPageEmpty whenever a fresh first page is asked for, and scrolling near the
 * end raises page. showChallenges and showEmptyState record whether the last answer was empty,
 * which stops further page requests. The swipe-refresh spinner doubles as the busy flag, so no
 * page is requested while another load runs. Tapping a challenge opens its detail screen.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.view

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.sessions.CallbackDispatcher
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityChallengeOverviewBinding
import javax.inject.Inject

/**
 * The challenge grid. Extras: "extra_prefilled_query" (a search term to start with, may be null)
 * and "ENABLE_HISTORY_MODE" (list the challenges the member joined instead of the club's).
 */
class ChallengeOverviewActivity : FitnessBaseActivity(), ChallengeOverviewPresenter.View {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var presenter: ChallengeOverviewPresenter

    private val binding by viewBinding(ActivityChallengeOverviewBinding::inflate)
    /**
     * Last page number requested. showLoading puts it back to 1.
     */
    private var page = 1
    /**
     * Once true, the scroll listener stops asking for more pages.
     */
    private var lastPageEmpty = false

    private val adapter = object : MultiViewTypeAdapter() {
        override fun getDelegates() = SparseArray<ViewTypeDelegateAdapter>().apply {
            // Only the tapped challenge's id is passed to the detail screen.
            put(ChallengeItem.VIEW_TYPE, ChallengeItemDelegateAdapter(null) { challenge ->
                val intent = Intent(this@ChallengeOverviewActivity, ChallengeDetailActivity::class.java)
                intent.putExtra("extra_challenge_id", challenge.id)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must come before the presenter is touched below.
        Injector.activityComponent(this).inject(this)
        displayBackArrow(binding.toolbar)
        // The view is set before any search, because the presenter reports every result through
        // it.
        presenter.view = this
        // Read before the first load, since the presenter's search checks history mode on every
        // call.
        presenter.historyMode = intent.getBooleanExtra("ENABLE_HISTORY_MODE", false)
        binding.toolbar.setTitle(
            if (presenter.historyMode) R.string.challenge_overview_history_title else R.string.challenge_overview_title,
        )

        val layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Example: with 20 items loaded, reaching position 16 asks for page 2. The itemCount
            // check matters because an empty grid reports -1 as its last visible position, which
            // would otherwise pass the comparison.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Near the end of the list the next page is requested, until a page comes back empty.
                if (!lastPageEmpty && !binding.swipeRefreshLayout.isRefreshing &&
                    layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 4 && adapter.itemCount > 0
                ) {
                    // The spinner is raised before the request, so further scroll events skip
                    // until the presenter hides it. ++page raises the counter first, so after page
                    // 1 the request is for page 2.
                    binding.swipeRefreshLayout.isRefreshing = true
                    presenter.search(++page, presenter.searchTerm)
                }
            }
        })
        // Kind 6 of the dispatcher reruns the search, or reloads the full list without one.
        binding.swipeRefreshLayout.setOnRefreshListener(CallbackDispatcher(this, 6))
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A new search restarts paging from page 1.
                showLoading()
                presenter.search(1, query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // This runs on every keystroke. Only clearing the box after a search reloads the
                // full list; typed text is searched only on submit.
                if (newText.isEmpty() && presenter.searchTerm.isNotEmpty()) {
                    showLoading()
                    presenter.loadChallenges()
                }
                return false
            }
        })

        val prefilledQuery = intent.getStringExtra("extra_prefilled_query")
        showLoading()
        if (prefilledQuery.isNullOrEmpty()) {
            presenter.loadChallenges()
        } else {
            // With submit set to false the listener does not start a second search; the search is
            // started directly on the next line.
            binding.searchView.setQuery(prefilledQuery, false)
            presenter.search(1, prefilledQuery)
        }
    }

    override fun showLoading() {
        page = 1
        lastPageEmpty = false
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun showChallenges(items: List<ListItem>, append: Boolean) {
        // The presenter sends an empty first page to showEmptyState, so an empty list here is a
        // later page, and it ends paging.
        lastPageEmpty = items.isEmpty()
        binding.emptyText.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        // Later pages are added to the shown items; page 1 replaces them.
        adapter.setItems(if (append) adapter.items + items else items)
    }

    override fun showEmptyState() {
        // An empty result also blocks paging until the next showLoading.
        lastPageEmpty = true
        adapter.setItems(emptyList())
        binding.emptyText.setText(R.string.challenge_overview_empty)
        binding.emptyText.visibility = View.VISIBLE
    }

    /**
     * The items already in the grid stay as they were; only the message becomes visible.
     */
    override fun showError() {
        binding.emptyText.setText(R.string.challenge_overview_error)
        binding.emptyText.visibility = View.VISIBLE
    }
}
