/*
 * A card driven by its presenter through showLoader, hideLoader, showCredits and showLoadError.
 * initList builds the list and registers the card as the presenter's view, and load asks the
 * presenter for the selected client's credits. The loader, the error text and the list take turns,
 * and each method sets every one of them it touches, so the last call decides what is seen. A tap
 * on a row goes straight to the navigator, not through the presenter.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.product

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.productscard.view.ClubMemberCreditItemAdapter
import velrato.android.virtuagym.presentation.widget.card.productscard.view.ClubMemberCreditItemDecorator
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetHomeMeProductsCardBinding
import javax.inject.Inject

/** The selected client's credits, as the member sees its own on the Me screen; a tap opens a credit. */
class ClubMemberProductCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs), ClubMemberProductCardPresenter.View {

    @Inject
    lateinit var presenter: ClubMemberProductCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    private lateinit var binding: WidgetHomeMeProductsCardBinding

    private lateinit var adapter: ClubMemberCreditItemAdapter

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    /**
     * Layout, divider decoration and adapter are set up once here; the same adapter receives every
     * later batch of credits.
     */
    override fun initList() {
        binding = WidgetHomeMeProductsCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.addItemDecoration(
            ClubMemberCreditItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider_horizontal_card_margin))
        )
        adapter = ClubMemberCreditItemAdapter(object : ClubMemberCreditItemAdapter.OnClickListener {
            override fun onItemClick(credit: ClubMemberCredit) = navigator.openCreditDetail(credit)
        })
        binding.list.adapter = adapter
        presenter.view = this
    }

    fun load() {
        presenter.reload()
    }

    /**
     * The list becomes invisible, not gone, so the card keeps its height while the loader shows.
     */
    override fun showLoader() {
        binding.error.hide()
        binding.list.setInvisible()
        binding.loader.show()
    }

    override fun hideLoader() {
        binding.list.show()
        binding.loader.hide()
    }

    /**
     * Only a non-empty result sets the title. An empty one hides the list entirely and leaves any
     * title set earlier in place.
     */
    override fun showCredits(credits: List<ClubMemberCredit>) {
        if (credits.isNotEmpty()) {
            setTitle(resources.getString(R.string.credits_title))
            binding.list.show()
        } else {
            binding.list.hide()
        }
        // The credits reach the adapter in a posted runnable, so they arrive after the current
        // pass of the UI thread rather than during this call.
        binding.list.post { adapter.addItems(credits) }
    }

    /**
     * On failure the presenter first calls hideLoader, which shows the list, and then this method,
     * which hides the list again behind the error.
     */
    override fun showLoadError() {
        binding.error.show()
        binding.list.setInvisible()
        binding.loader.hide()
    }
}
