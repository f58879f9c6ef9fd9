/*
 * Shows group search results in a paged list and passes the presenter's callbacks on to that list
 * and to the empty-state and loader views. In onCreate the fragment reads its postable-only flag
 * from the arguments and injects its presenter. In onViewCreated it builds the adapter and the
 * pagination handler, attaches itself as the presenter's view and asks for page 1. Later pages
 * come from the pagination handler's listener, and query changes from the search bus reach the
 * presenter only between onResume and onPause.
 */
package velrato.android.virtuagym.presentation.screen.groupsearch.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.groupsearch.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.groupsearch.presenter.SearchGroupsPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentSocialSearchBinding
import javax.inject.Inject

@SuppressLint("NotifyDataSetChanged")
class SearchGroupsFragment : Fragment(), SearchGroupsPresenter.View {

    @Inject
    lateinit var presenter: SearchGroupsPresenter

    private lateinit var paginationHandler: RecyclerViewPaginationHandler
    private lateinit var adapter: SearchGroupsItemAdapter
    /**
     * Set once in onCreate from the fragment arguments, and false unless the caller passes true.
     */
    private var showOnlyGroupsAllowedToPost: Boolean = false

    private val binding: FragmentSocialSearchBinding by viewBinding(FragmentSocialSearchBinding::inflate)

    override val isShowOnlyPostable: Boolean
        get() = showOnlyGroupsAllowedToPost

    /**
     * Replaces the whole adapter list, so it sends one full data-set refresh rather than ranged
     * updates; the lint warning for this is suppressed on the class.
     */
    override fun showGroups(groups: List<SearchGroupsItem>) {
        adapter.items = groups as ArrayList<SearchGroupsItem>
        adapter.notifyDataSetChanged()
    }

    override fun hideEmptyState() {
        binding.noContent.hide()
    }

    override fun showEmptyState() {
        binding.list.hide()
    }

    override fun showContent() {
        binding.list.show()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with an arguments bundle or the non-null assertion throws;
        // a missing key reads as false.
        showOnlyGroupsAllowedToPost = arguments!!.getBoolean(EXTRA_SHOW_ONLY_GROUPS_ALLOWED_TO_POST)
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Dropping the subscriptions here pairs with the new subscription made in onResume, so a
        // paused fragment does not react to query changes.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscriptions.add(
            presenter.searchGroupsBus.subscribeToQueryChanges(presenter::onSearchGroupsBusSignal)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        binding.list.layoutManager = layoutManager
        adapter = SearchGroupsItemAdapter()
        binding.list.adapter = adapter
        paginationHandler = RecyclerViewPaginationHandler(binding.list, layoutManager, 30).also { paginationHandler ->
            paginationHandler.setNextPageListener(object : RecyclerViewPaginationHandler.NextPageListener {
                // The handler raises page numbers while the list scrolls, and each one goes
                // straight to the presenter's addNextPage.
                override fun onNextPage(page: Int) {
                    presenter.addNextPage(page)
                }
            })
        }

        // The view is attached before page 1 is requested, so the presenter's first result already
        // has a view to report to.
        presenter.view = this
        presenter.addNextPage(1)
    }

    override fun showEmptyMessage() {
        binding.noContent.visibility = View.VISIBLE
        // Postable-only searches get their own no-results text, and all other searches get the
        // generic one.
        if (isShowOnlyPostable) {
            binding.noContent.setText(R.string.enter_category_or_keyword_no_results_message_social)
        } else {
            binding.noContent.setText(R.string.no_results_message)
        }
    }

    override fun showRetry() {
        paginationHandler.reset()
    }

    override fun appendGroups(newGroups: List<SearchGroupsItem>) {
        // The offset is read before appending, so with 30 items shown and 30 new ones the insert
        // is reported at positions 30 to 59.
        val offset = adapter.items.size
        val itemCount = (newGroups as ArrayList<SearchGroupsItem>).size

        adapter.items.addAll(newGroups)
        adapter.notifyItemRangeInserted(offset, itemCount)
    }

    companion object {
        const val EXTRA_SHOW_ONLY_GROUPS_ALLOWED_TO_POST = "extra_show_only_groups_allowed_to_post"
    }
}
