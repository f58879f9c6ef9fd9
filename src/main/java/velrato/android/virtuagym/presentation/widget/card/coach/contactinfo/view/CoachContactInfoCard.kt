/*
 * A card that shows a coach's contact options as a list and acts on taps. setupView builds the
 * list, wires the tap listener and attaches itself as the presenter's view; loadContent listens on
 * CoachDetailsBus for the loaded profile, which it stores in the presenter and uses as the card
 * title. Taps on website or email go straight to ExternalActionHandler, while a phone tap first
 * asks for confirmation.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view

import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachContactInfoPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewAccountNavigationCardBinding
import javax.inject.Inject

class CoachContactInfoCard : BaseCardView, CoachContactInfoPresenter.View {
    @Inject
    lateinit var presenter: CoachContactInfoPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    lateinit var binding: ViewAccountNavigationCardBinding

    lateinit var adapter: NavigationCardAdapter

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun isTitleVisible() = true

    override fun showCard() {
        setVisibility(VISIBLE)
    }

    override fun hideCard() {
        setVisibility(GONE)
    }

    override fun setItems(items: List<NavigationCardItem>) {
        adapter.items = items as ArrayList<NavigationCardItem>
        adapter.notifyDataSetChanged()
    }

    override fun showCallConfirmation() {
        // Cancel only closes the dialog; OK dials the profile's phone, then dismisses it.
        val promptDialog = dialogFactory.createPromptDialog(R.string.confirm, R.string.view_coach_contact_info_call_confirm_description)
        promptDialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // Reads coachProfile at click time, so it dials whatever profile the bus delivered
                // most recently.
                presenter.externalActionHandler.dialNumber(presenter.coachProfile.phone)
                dialog?.dismiss()
            }
        }
        promptDialog.show()
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun loadContent() {
        // Each call adds one more listener, and every profile the bus delivers replaces the stored
        // one and retitles the card.
        presenter.subscriptions.add(CoachDetailsBus.subscribeToProfileLoaded {
            presenter.coachProfile = it
            // Goes through presenter.view, which is this card only after setupView has run.
            presenter.view.setCardTitle(it.fullName)
        })
    }

    override fun setCardTitle(cardTitle: String) {
        setTitle(cardTitle)
    }

    override fun setupView() {
        binding = ViewAccountNavigationCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // getDimension returns pixels as a float, and toInt truncates it, so 12.75 becomes 12.
        val itemSpacing = resources.getDimension(R.dimen.recycler_view_item_deco_spacing).toInt()
        val verticalSpaceItemDecoration = VerticalSpaceItemDecoration(itemSpacing, false)
        binding.recyclerView.addItemDecoration(verticalSpaceItemDecoration)

        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
            override fun onItemSelected(item: NavigationCardItem) {
                // Types other than these three strings fall through and do nothing.
                when (item.type) {
                    "type_website" -> {
                        // A null link or email makes the tap do nothing.
                        presenter.coachProfile.link?.let { presenter.externalActionHandler.openWebUrl(it) }
                    }
                    "type_email" -> {
                        presenter.coachProfile.email?.let { presenter.externalActionHandler.sendEmail(it, null, null) }
                    }
                    "type_phone" -> {
                       // The phone number isn't dialed here; the dialog's OK button does that.
                       presenter.view.showCallConfirmation()
                    }
                }
            }
        })

        binding.recyclerView.adapter = adapter

        presenter.view = this
    }
}
