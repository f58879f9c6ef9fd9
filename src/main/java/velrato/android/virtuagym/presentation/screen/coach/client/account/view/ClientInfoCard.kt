/*
 * Shows the selected client's detail sections as tappable rows and routes each tap to a screen.
 * The injected presenter supplies the rows: load asks it to fetch them, and it answers through
 * showCards, which swaps the adapter's list. initViews reads the presenter, so injection has to
 * run first. initViews also makes this card the presenter's view, so load only works after
 * initViews. A tap travels from the adapter's listener to openItem, which opens the visit history,
 * opens an editor, or does nothing.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.ClientInfoCardPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAdvancedActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.virtuagym.client.android.databinding.ViewAccountNavigationCardBinding
import javax.inject.Inject

/**
 * The selected client's details on the coach's client account tab: general info, address, bank
 * details, visits (clubs with check-in) and advanced info. A tap on a detail row opens its editor
 * when the club lets the coach edit members; the visits row opens the visit history.
 */
class ClientInfoCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ClientInfoCardPresenter.View {

    @Inject
    lateinit var presenter: ClientInfoCardPresenter

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    private lateinit var binding: ViewAccountNavigationCardBinding

    private lateinit var adapter: NavigationCardAdapter

    override fun injectDependencies() {
        // Fills the @Inject fields; both are lateinit and throw if read before this runs.
        Injector.getViewComponent(this).inject(this)
    }

    override fun initViews() {
        binding = ViewAccountNavigationCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
            override fun onItemSelected(item: NavigationCardItem) {
                openItem(item)
            }
        })
        binding.recyclerView.adapter = adapter
        // Set last, after the adapter exists, so an answer through showCards finds one.
        presenter.view = this
    }

    fun load() {
        presenter.loadSelectedCoachClient()
    }

    override fun showCards(items: List<NavigationCardItem>) {
        adapter.items = items
        // The whole list is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged()
    }

    private fun openItem(item: NavigationCardItem) {
        // Visit history opens even when the coach lacks EDIT_MEMBER; only the editors below need
        // that permission.
        if (item.type == "visits_type") {
            presenter.navigator.openVisitDetail()
            return
        }
        // Without the permission, a tap on any other row is ignored and nothing is shown.
        if (!memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER)) return
        // For example, a row typed "bank_details_type" opens EditClientBankActivity; a type not
        // listed returns without opening anything.
        val editor = when (item.type) {
            "general_info_type" -> EditClientBasicInfoActivity::class.java
            "address_info_type" -> EditClientAddressActivity::class.java
            "bank_details_type" -> EditClientBankActivity::class.java
            "advanced_info_type" -> EditClientAdvancedActivity::class.java
            else -> return
        }
        context.startActivity(Intent(context, editor))
    }
}
