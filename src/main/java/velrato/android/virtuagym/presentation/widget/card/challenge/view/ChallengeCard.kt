/*
 * A card widget that lists the in-progress challenges the user has joined and acts as the
 * presenter's View. setupViews inflates the layout, wires the top action, registers this card as
 * the presenter's view and starts the shimmer placeholder. updateContent then asks the presenter
 * to load. Results come back through the View callbacks: showChallenges fills the RecyclerView and
 * stops the shimmer, while showEmptyState and showError reuse the base widget's promotion slot
 * with a tap action. shouldShowContent decides from the challenges feature and the account type
 * whether the card appears.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.widget.card.challenge.presenter.ChallengeCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetChallengeCardBinding
import javax.inject.Inject

class ChallengeCard(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs), ChallengeCardPresenter.View {

    @Inject lateinit var presenter: ChallengeCardPresenter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures

    lateinit var binding: WidgetChallengeCardBinding
    private var skipResume: Boolean = false

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    /**
     * The connection-error promotion's tap action reruns the same load, so it works as a retry.
     */
    override fun showError() {
        showPromotion(
                R.drawable.ic_connection_error_24dp,
                R.string.connection_error,
                {
                    presenter.loadJoinedChallenges()
                },
                false)
    }

    override fun showLoading() {
        binding.challengeItemPlaceholder.challengeItemAnimatedLayout.apply {
            show()
            startShimmer()
        }
    }

    /**
     * Each call builds a new vertical LinearLayoutManager and adapter, so a reload replaces the
     * whole list. Tapping an item opens that challenge's detail screen. Afterwards the placeholder
     * is hidden through presenter.view, which setupViews set to this card. The list is then made
     * visible and onContentLoaded is reported to the base widget.
     */
    override fun showChallenges(challenges: List<Challenge>) {
        binding.list.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = ChallengeItemAdapter(challenges) { challenge ->
                presenter.navigator.openChallengeDetail(challenge, false)
            }
        }

        presenter.view.hideLoading()
        binding.list.show()
        onContentLoaded()
    }

    /**
     * The empty-state text differs for family accounts. Tapping it opens the challenge list
     * filtered to IN_PROGRESS.
     */
    override fun showEmptyState() {
        showPromotion(
                R.drawable.img_what_challenges,
                if (userDetails.isFamilyAccount) R.string.challenges_widget_empty_state_family else R.string.challenges_widget_empty_state,
                {
                    presenter.navigator.openChallenges(Challenge.Status.IN_PROGRESS)
                },
                false)
    }

    override fun hideLoading() {
        binding.challengeItemPlaceholder.challengeItemAnimatedLayout.apply {
            hide()
            stopShimmer()
        }
    }

    override fun showContent() {
        show()
    }

    /**
     * binding and presenter.view are lateinit and are only set here, so setupViews has to run
     * before updateContent or any presenter callback.
     */
    override fun setupViews() {
        binding = WidgetChallengeCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        removeContentPadding()
        val topActionTitle = if (userDetails.isFamilyAccount)
            resources.getString(R.string.my_challenges)
        else
            resources.getString(R.string.challenges)
        // For family accounts the top action is titled my challenges and opens them. Other
        // accounts see challenges and open the in-progress list.
        setTopAction(topActionTitle) {
            if (userDetails.isFamilyAccount) {
                presenter.navigator.openMyChallenges()
            } else {
                presenter.navigator.openChallenges(Challenge.Status.IN_PROGRESS)
            }
        }

        presenter.view = this
        setCardTitle(presenter.resourceRetriever.getString(R.string.in_progress))

        presenter.view.showLoading()
    }

    /**
     * While skipResume is true, one update is skipped and the flag is cleared, so the next update
     * loads again.
     */
    override fun updateContent() {
        if (!skipResume) {
            presenter.loadJoinedChallenges()
        } else {
            skipResume = false
        }
    }

    /**
     * For example, a family account that is not logged in gets false and the card is hidden. A
     * non-family account passes whenever challenges are enabled.
     */
    override fun shouldShowContent(): Boolean {
        return clubFeatures.isChallengesEnabled() && (userDetails.isLoggedIn() || !userDetails.isFamilyAccount)
    }

    /**
     * Writes the base widget's title property.
     */
    override fun setCardTitle(title: String) {
        this.title = title
    }
}
