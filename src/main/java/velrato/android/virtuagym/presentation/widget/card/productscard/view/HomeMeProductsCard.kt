/*
 * Shows a card listing the club member's credits and acts as the view that
 * HomeMeProductsCardPresenter drives. initList inflates the layout, wires the list with a divider
 * and a click adapter, and then registers the card with the presenter. refresh asks the presenter
 * to load credits. The presenter then calls back into showLoader, showCredits, hideLoader or
 * showLoadError, which switch between the error, list and loader views. The binding and adapter
 * are lateinit, so initList must run before any of these callbacks.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.view

import android.content.Context
import android.view.LayoutInflater

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager

import com.dravanex.scale.wsp.ble.a_2

import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.productscard.presenter.HomeMeProductsCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetHomeMeProductsCardBinding

import javax.inject.Inject

class HomeMeProductsCard(context: Context) : BaseCardView(context), HomeMeProductsCardPresenter.View {

    @Inject
    lateinit var presenter: HomeMeProductsCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    private lateinit var binding: WidgetHomeMeProductsCardBinding

    private lateinit var adapter: ClubMemberCreditItemAdapter

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun refresh() {
        presenter.loadCredits()
    }

    override fun showLoader() {
        // Starting a delayed transition first makes the visibility changes below animate instead
        // of switching abruptly.
        TransitionManager.beginDelayedTransition(binding.container)
        binding.error.hide()
        binding.list.setInvisible()
        binding.loader.show()
    }

    /**
     * A non-empty list gets the credits title and a visible list. An empty list clears the title
     * and hides the list, so the card shows no heading.
     */
    override fun showCredits(items: List<ClubMemberCredit>) {
        TransitionManager.beginDelayedTransition(binding.container)
        if (items.isNotEmpty()) {
            title = resources.getString(R.string.credits_title)
            binding.list.show()
        } else {
            title = null
            binding.list.hide()
        }
        // Adding the items is posted to the list's queue, so it runs after the visibility change
        // above is processed, not synchronously within this call.
        binding.list.post { adapter.addItems(items) }
    }

    override fun hideLoader() {
        TransitionManager.beginDelayedTransition(binding.container)
        binding.error.hide()
        binding.list.show()
        binding.loader.hide()
    }

    /**
     * The result comes from a_2.y, called with the app preferences, this feature key and false.
     */
    override fun canViewCredits(): Boolean = a_2.y(VelratoAppBase.prefs, "feature.clients_can_view_credits", false)

    override fun showLoadError() {
        TransitionManager.beginDelayedTransition(binding.container)
        binding.error.show()
        binding.list.setInvisible()
        binding.loader.hide()
    }

    /**
     * Builds the content view from the binding, so no other binding access is valid before this
     * runs.
     */
    override fun initList() {
        binding = WidgetHomeMeProductsCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        val layoutManager = LinearLayoutManager(context)
        binding.list.layoutManager = layoutManager

        val drawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal_card_margin)
        val decorator = ClubMemberCreditItemDecorator(drawable)
        binding.list.addItemDecoration(decorator)

        adapter = ClubMemberCreditItemAdapter(object : ClubMemberCreditItemAdapter.OnClickListener {
            // Tapping a credit hands it to the presenter's navigator to open its detail screen.
            override fun onItemClick(credit: ClubMemberCredit) = presenter.navigator.openCreditDetail(credit)
        })
        binding.list.adapter = adapter

        // The view is attached last, so any presenter callback finds the binding and adapter
        // already set.
        presenter.view = this
    }
}
