/*
 * Shows a challenge's updates stream in a RecyclerView and serves as the presenter's View.
 * onCreate injects the presenter. onViewCreated wires the adapter and a pagination handler, which
 * passes page numbers back to the presenter. It then registers itself as the presenter's view and
 * shows one of three things: the members-only status, the no-network status, or page 1. The status
 * screens fill the shared noContent widget and hide the list, and showList does the reverse.
 * onResume redraws the adapter when the count of blocked users has changed since the previous
 * check.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.presenter.ChallengeUpdatesPresenter
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamAdapter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentChallengeActivityBinding
import javax.inject.Inject

class ChallengeUpdatesFragment : Fragment(), ChallengeUpdatesPresenter.View {

    @Inject lateinit var presenter: ChallengeUpdatesPresenter
    private lateinit var adapter: StreamAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    /**
     * Inflated on first access from onCreateView; every later access reuses that same binding.
     */
    private val binding: FragmentChallengeActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentChallengeActivityBinding.inflate(layoutInflater)
    }

    /**
     * Re-read from the arguments on every access. It throws if the fragment has no arguments or if
     * the key does not hold a Challenge.
     */
    override val challenge: Challenge
        get() = requireArguments().getSerializable(EXTRA_CHALLENGE_ID) as Challenge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, because onViewCreated and onResume both use the presenter
        // and its injected fields.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Refresh the stream when the number of blocked users changed since the last check
        val blockUserInteractor = presenter.blockUserInteractor
        // The previous count is kept on the interactor, not in the fragment. For example, if 2
        // were stored and 3 are now blocked, hasChanged is true, 3 is stored, and the adapter
        // redraws. A later resume that still sees 3 does nothing.
        val blockedUserCount = BlockUserInteractor.getBlockedUserIds().size
        val hasChanged = blockUserInteractor.blockedUserCount != blockedUserCount
        blockUserInteractor.blockedUserCount = blockedUserCount
        if (hasChanged) {
            // This only redraws the items already held; no new page is fetched. presenter.view was
            // already set in onViewCreated, which runs before onResume.
            presenter.view.notifyAdapterChanged()
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity)

        binding.list.layoutManager = layoutManager
        adapter = StreamAdapter()
        binding.list.apply {
            adapter = this@ChallengeUpdatesFragment.adapter
        }
        // The handler calls onNextPage with page numbers. resetPagination resets it after every
        // fresh first-page load.
        paginationHandler =
            RecyclerViewPaginationHandler(binding.list, layoutManager, 10)
        paginationHandler.setListener(
            object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(nextPage: Int) {
                    presenter.loadNextPageOfStreamItems(nextPage)
                }
            }
        )

        // This must be set before the branch below, because loadNextPageOfStreamItems reads
        // view.challenge and calls back into the view.
        presenter.view = this
        // Membership is checked first, so a non-member sees the members-only status even when
        // offline.
        when {
            !challenge.isJoined -> presenter.view.showNotMember()
            !presenter.networkDetector.isConnected() -> presenter.view.showNoNetwork()
            else -> presenter.loadNextPageOfStreamItems(1)
        }
    }

    override fun showItems(items: List<ListItem>) {
        adapter.items = items
    }

    override fun resetPagination() {
        paginationHandler.reset()
    }

    override fun showNoNetwork() {
        showStatusView(R.drawable.ic_no_network, R.string.something_went_wrong_try_again_later)
    }

    override fun showNotMember() {
        showStatusView(R.drawable.ic_status_member_only, R.string.members_only)
    }

    /**
     * Uses the same icon as the members-only status, but with its own text.
     */
    override fun showNoContent() {
        showStatusView(
            R.drawable.ic_status_member_only,
            R.string.there_are_no_challenge_updates_so_far_share_what_you_ve_been_doing
        )
    }

    override fun showList() {
        binding.list.show()
        binding.noContent.hide()
    }

    override fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * After this call the noContent widget is visible and the list is hidden. showList reverses
     * both.
     */
    private fun showStatusView(statusIconId: Int, statusTextId: Int) {
        binding.noContent.setImageAndText(statusIconId, statusTextId)
        binding.noContent.applyPrimaryColor()
        binding.noContent.resizeImage()
        binding.noContent.visibility = android.view.View.VISIBLE

        binding.list.hide()
    }

    companion object {
        /**
         * Argument key under which the whole Serializable Challenge is stored. It is read by the
         * challenge getter.
         */
        const val EXTRA_CHALLENGE_ID = "extra_challenge"
    }
}
