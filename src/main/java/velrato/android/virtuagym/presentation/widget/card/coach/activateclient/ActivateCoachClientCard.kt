/*
 * A card that its presenter shows, hides and titles. refresh calls load, which asks the presenter
 * for the selected client. The presenter answers with setActivationCardTitle and then either
 * showActivateButton or showClientActivated, or it hides the card. The activate button hands its
 * taps to the presenter, and unsubscribe clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetActivateCoachClientCardBinding
import javax.inject.Inject

/**
 * Tells the coach whether the selected client has an account yet; for a client without one it
 * offers to activate (invite) the client.
 */
class ActivateCoachClientCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs), ActivateCoachClientCardPresenter.View {

    @Inject
    lateinit var presenter: ActivateCoachClientCardPresenter

    private lateinit var binding: WidgetActivateCoachClientCardBinding

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initViews() {
        binding = WidgetActivateCoachClientCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.activateButton.setOnClickListener { presenter.onActivateClicked() }
        presenter.view = this
    }

    override fun refresh() {
        load()
    }

    fun load() {
        presenter.loadSelectedClient()
    }

    override fun unsubscribe() {
        presenter.subscriptions.clear()
    }

    /**
     * Leaves the card's own visibility unchanged and only swaps the button for the activated text.
     */
    override fun showClientActivated() {
        binding.activatedText.show()
        binding.activateButton.hide()
    }

    /**
     * Reports only the card's own visibility: true after showActivateButton, false after
     * hideActivationCard.
     */
    override fun isActivationVisible(): Boolean = visibility == VISIBLE

    override fun hideActivationCard() {
        hide()
    }

    override fun setActivationCardTitle(clientName: String) {
        setTitle(resources.getString(R.string.activate_coach_client_title, clientName))
    }

    /**
     * Shows the whole card as well as the button, so it also undoes an earlier hideActivationCard.
     */
    override fun showActivateButton() {
        show()
        binding.activatedText.hide()
        binding.activateButton.show()
    }
}
