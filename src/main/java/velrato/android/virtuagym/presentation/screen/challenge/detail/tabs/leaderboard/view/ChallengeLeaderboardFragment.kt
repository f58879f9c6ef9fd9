/*
 * Shows a paged leaderboard for the challenge stored in the fragment's arguments. The presenter is
 * injected in onCreateView. onViewCreated then sets up the list and a pagination handler that
 * forwards page requests to the presenter, registers the fragment as the presenter's view, builds
 * the rank-option header and starts the first load. The presenter reports back through setItems,
 * appendItems, showContent, showEmptyState and showError, which switch between the list and the
 * no-content view. Rank option picking is handed to the host's Listener along with a callback for
 * the choice.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.presenter.ChallengeLeaderboardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentChallengeRankingBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class ChallengeLeaderboardFragment : Fragment(), ChallengeLeaderboardPresenter.View {

    /**
     * Must be assigned by the host before showRankOptions runs, since that method calls it with no
     * check and an unset lateinit throws.
     */
    lateinit var listener: Listener

    @Inject
    lateinit var presenter: ChallengeLeaderboardPresenter

    private var paginationHandler: RecyclerViewPaginationHandler? = null

    /**
     * Inflated on first access without a parent, using the fragment's own layoutInflater; NONE
     * skips locking because lifecycle callbacks run on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentChallengeRankingBinding.inflate(layoutInflater)
    }

    private val adapter = ChallengeLeaderboardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection happens before the view is returned so presenter is already set when
        // onViewCreated uses it.
        injectDependencies()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.list.layoutManager = LinearLayoutManager(activity)
        // The handler tracks scrolling of the list in pages of RANKING_PER_PAGE rows and passes
        // the next page number to presenter.loadNextPage.
        paginationHandler = RecyclerViewPaginationHandler(
            binding.list,
            binding.list.layoutManager as LinearLayoutManager,
            RANKING_PER_PAGE
        ).apply {
            setNextPageListener(object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(page: Int) {
                    presenter.loadNextPage(page)
                }
            })
        }
        binding.list.adapter = adapter

        // Assigned before the header is built and loading starts, so every presenter callback
        // reaches this fragment.
        presenter.view = this

        // A local copy, because the challenge getter deserializes the argument again on every
        // read.
        val challenge = challenge

        // The available rank options depend on the kind of challenge and whether it is finished
        val initOptions: List<ChallengeLeaderboardRankOption> = when {
            // Branches are tried in order; a completion-ranked challenge that is not finished
            // falls through to the combined check or the default pair.
            challenge.hasCompletionRanking() && challenge.isFinished() -> {
                listOf(
                    ChallengeLeaderboardRankOption.RANKING_TYPE_COMPLETED,
                    ChallengeLeaderboardRankOption.RANKING_TYPE_BUDDIES_COMPLETED
                )
            }

            // For example, a combined challenge still running gets four options, and once finished
            // it gets only the two combined ones.
            challenge.hasCombinedRanking() -> {
                if (challenge.isFinished()) {
                    listOf(
                        ChallengeLeaderboardRankOption.RANKING_TYPE_COMBINED,
                        ChallengeLeaderboardRankOption.RANKING_TYPE_BUDDIES_COMBINED
                    )
                } else {
                    listOf(
                        ChallengeLeaderboardRankOption.RANKING_TYPE_IN_PROGRESS,
                        ChallengeLeaderboardRankOption.RANKING_TYPE_COMPLETED,
                        ChallengeLeaderboardRankOption.RANKING_TYPE_BUDDIES_PROGRESS,
                        ChallengeLeaderboardRankOption.RANKING_TYPE_BUDDIES_COMPLETED
                    )
                }
            }

            else -> listOf(
                ChallengeLeaderboardRankOption.RANKING_TYPE_IN_PROGRESS,
                ChallengeLeaderboardRankOption.RANKING_TYPE_BUDDIES_PROGRESS
            )
        }

        // Every branch yields at least two options, so index 0 always exists and becomes the
        // default selection.
        presenter.headerItem = ChallengeLeaderboardHeaderItem(
            options = initOptions,
            selectedOption = initOptions[0],
            listener = presenter.createHeaderItemListener()
        )

        // The result arrives through the View callbacks rather than a return value.
        presenter.loadLeaderboard()
    }

    private fun injectDependencies() {
        Injector.getFragmentComponent(this)
            .inject(this)
    }

    override fun appendItems(items: List<ChallengeLeaderboardUserItem>) {
        adapter.addItems(items)
    }

    override fun showRankOptions(
        options: List<ChallengeLeaderboardRankOption>,
        selectedOption: ChallengeLeaderboardRankOption,
        onSelected: (ChallengeLeaderboardRankOption) -> Unit
    ) {
        listener.onRankOptionSelected(options, selectedOption, onSelected)
    }

    override fun setItems(items: List<ListItem>) {
        // Reset runs before the items are replaced, so the handler's paging starts over with the
        // new list instead of carrying on from the previous one.
        paginationHandler?.reset()
        adapter.setItems(items)
        binding.list.show()
    }

    /**
     * Shares showNoContent with showError and differs only in image and text.
     */
    override fun showEmptyState() {
        showNoContent(
            imageRes = R.drawable.nocontent_generic,
            textRes = R.string.no_leaderboard_found
        )
    }

    override fun showError() {
        showNoContent(
            imageRes = R.drawable.nocontent_error,
            textRes = R.string.loading_error
        )
    }

    override fun showContent() {
        binding.list.show()
        binding.noContent.hide()
    }

    /**
     * Styles and sizes the no-content view after setting its image and text, then shows it in
     * place of the list.
     */
    fun showNoContent(@DrawableRes imageRes: Int, @StringRes textRes: Int) {
        binding.noContent.setImageAndText(imageRes, textRes)
        binding.noContent.applyPrimaryColor()
        binding.noContent.resizeImage()
        binding.noContent.visibility = View.VISIBLE
        binding.list.hide()
    }

    /**
     * requireArguments throws if no arguments were set, and the cast throws if the stored value is
     * not a Challenge.
     */
    override val challenge: Challenge
        get() = requireArguments().getSerializable(EXTRA_CHALLENGE) as Challenge

    /**
     * Nullable cast, so a missing preload entry yields null instead of throwing.
     */
    override val leaderboardPreload: Array<ChallengeLeaderboardUserItem?>?
        get() = requireArguments().getSerializable(EXTRA_LEADERBOARD_PRELOAD) as Array<ChallengeLeaderboardUserItem?>?

    interface Listener {
        // The host shows options with selectedOption marked and calls onSelected with the user's
        // pick.
        fun onRankOptionSelected(
            options: List<ChallengeLeaderboardRankOption>,
            selectedOption: ChallengeLeaderboardRankOption,
            onSelected: (ChallengeLeaderboardRankOption) -> Unit
        )
    }

    companion object {

        private const val EXTRA_CHALLENGE: String = "extra_challenge"
        private const val EXTRA_LEADERBOARD_PRELOAD: String = "extra_leaderboard_preload"

        /**
         * Page size used by the pagination handler to decide when a new page is needed.
         */
        private const val RANKING_PER_PAGE = 30
    }

}
