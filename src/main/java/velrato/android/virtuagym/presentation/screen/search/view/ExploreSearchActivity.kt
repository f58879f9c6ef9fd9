/*
 * Hosts the explore search and acts as the presenter's View and as the listener for the header,
 * result and clear-recent rows. onCreate builds the binding, injects the presenter and wires the
 * search field. Only then does it attach itself, because attaching calls back into currentQuery
 * and showResults, which need the binding. Every row click and every query edit is passed straight
 * to the presenter, and the presenter alone decides what to show or open.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchClearRecentItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.presentation.screen.search.presenter.ExploreSearchPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityExploreSearchBinding
import javax.inject.Inject

/**
 * Searches the explore content of the member's club (classes, videos, activities, workouts,
 * challenges) as the query is typed; with no query the recent searches show.
 */
class ExploreSearchActivity : FitnessBaseActivity(), ExploreSearchPresenter.View,
    ExploreSearchHeaderItemViewHolder.Listener,
    ExploreSearchResultItemViewHolder.Listener,
    ExploreSearchClearRecentItemViewHolder.Listener {

    companion object {
        /**
         * The only input the screen needs is the intent itself. The search starts empty.
         */
        fun newIntent(activity: Activity) = Intent(activity, ExploreSearchActivity::class.java)
    }

    @Inject
    lateinit var presenter: ExploreSearchPresenter

    @Inject
    lateinit var becomeProController: BecomeProController

    private lateinit var binding: ActivityExploreSearchBinding

    /**
     * Picks the row delegate by each item's VIEW_TYPE, so every list item given to showResults
     * must use one of these three types.
     */
    private val adapter = object : MultiViewTypeAdapter() {
        private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
            // The header delegate takes its listener through the constructor, while the other two
            // have it assigned afterwards.
            put(ExploreSearchListHeaderItem.VIEW_TYPE, ExploreSearchHeaderItemDelegateAdapter(this@ExploreSearchActivity))
            put(ExploreSearchListResultItem.VIEW_TYPE, ExploreSearchResultItemDelegateAdapter().also { it.listener = this@ExploreSearchActivity })
            put(ExploreSearchClearRecentItem.VIEW_TYPE, ExploreSearchClearRecentItemDelegateAdapter().also { it.listener = this@ExploreSearchActivity })
        }

        override fun getDelegates() = delegates
    }

    /**
     * The activity is the owner, so the presenter's result observer stops when the activity is
     * destroyed.
     */
    override val lifecycleOwner: LifecycleOwner
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExploreSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must come before attachView and before any listener fires, since presenter is
        // lateinit.
        Injector.activityComponent(this).inject(this)
        displayBackArrow(binding.toolbar)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Typing and submitting both go to onQueryChanged. Each keystroke cancels the previous
        // search there.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                presenter.onQueryChanged(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                presenter.onQueryChanged(newText)
                return true
            }
        })
        // Opens the search field expanded, so the user can type at once.
        binding.searchView.isIconified = false
        // Called last. It reads currentQuery and may call showResults, both of which need the
        // binding and the adapter set above.
        presenter.attachView(this)
    }

    /**
     * A missing query reads as "", which the presenter treats as blank.
     */
    override fun currentQuery(): String = binding.searchView.query?.toString().orEmpty()

    override fun setSearchHint(hint: String?) {
        binding.searchView.queryHint = hint
    }

    override fun showResults(items: List<ListItem>) {
        // The empty text shows only for an empty result to a real query. Clearing the recent
        // searches (blank query, empty list) shows nothing.
        binding.emptyText.visibility = if (items.isEmpty() && currentQuery().isNotBlank()) View.VISIBLE else View.GONE
        adapter.setItems(items)
    }

    override fun showBecomePro() {
        // The WORKOUT_VIEW message is used for every locked result type.
        becomeProController.showBecomeProMessage(
            BecomeProController.BecomeProMessageType.WORKOUT_VIEW,
            object : BecomeProController.Listener {
                override fun onBecomeProRequired(becomeProMessageType: BecomeProController.BecomeProMessageType) {
                    // The listener navigates through the presenter's navigator instead of keeping
                    // its own.
                    presenter.navigator.openBecomePro(becomeProMessageType.translation)
                }
            }
        )
    }

    override fun showError() {
        // The error reuses the empty-text view, so it shares that view's space with the no-results
        // message.
        binding.emptyText.setText(R.string.something_went_wrong_try_again_later)
        binding.emptyText.visibility = View.VISIBLE
    }

    override fun onHeaderClicked(headerType: ExploreSearchListHeaderItem.HeaderType) {
        presenter.onHeaderClicked(headerType)
    }

    override fun onResultItemClicked(item: ExploreSearchListResultItem) {
        presenter.onResultClicked(item)
    }

    override fun onClearRecentClicked() {
        presenter.onClearRecentClicked()
    }
}
