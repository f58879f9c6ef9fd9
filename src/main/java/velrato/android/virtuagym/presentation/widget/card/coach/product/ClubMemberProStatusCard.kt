/*
 * A card its presenter fills. initViews registers it as the presenter's view, load asks for the
 * selected client, and the presenter answers through showProStatus. Whether the card can be tapped
 * is decided anew on each answer, so a change in the coach's edit permission takes effect on the
 * next load. openProStatus starts the pro detail screen for a given id.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.product

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetClubMemberProStatusCardBinding
import javax.inject.Inject

/** Shows whether the selected client is pro; a coach who may edit members opens the pro status from it. */
class ClubMemberProStatusCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs), ClubMemberProStatusCardPresenter.View {

    @Inject
    lateinit var presenter: ClubMemberProStatusCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var binding: WidgetClubMemberProStatusCardBinding

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initViews() {
        binding = WidgetClubMemberProStatusCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setTitle(resources.getString(R.string.pro_status))
        presenter.view = this
    }

    fun load() {
        presenter.reload()
    }

    override fun showProStatus(isPro: Boolean, canEdit: Boolean) {
        binding.proStatusText.setText(if (isPro) R.string.pro_status_enabled else R.string.pro_status_disabled)
        // With edit permission, card taps go to ClickDispatcher with the code 14. Without it the
        // listener is removed, so a card made tappable by an earlier load stops being tappable.
        if (canEdit) {
            setCardClickListener(ClickDispatcher(this, 14))
        } else {
            removeCardClickListener()
        }
    }

    /**
     * Starts ClubMemberProDetailActivity with the given id under the extra key
     * extra_local_member_id.
     */
    override fun openProStatus(proStatusId: Long) {
        val intent = Intent(context, ClubMemberProDetailActivity::class.java)
        intent.putExtra("extra_local_member_id", proStatusId)
        context.startActivity(intent)
    }
}
