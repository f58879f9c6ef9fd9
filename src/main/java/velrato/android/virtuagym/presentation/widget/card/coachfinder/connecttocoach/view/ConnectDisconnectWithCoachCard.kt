/*
 * Card view that acts as the presenter's View, showing whether the user is linked to this club's
 * coach and offering a connect or disconnect action. setupView builds the binding and registers
 * itself as presenter.view, and subscribeToCoachDetails feeds bus events through
 * ConnectCoachSubscriber, which calls back setCardState and the picture setters. A tap on the
 * bottom action goes to presenter.updateCardState, which answers with showConnectedCoach or
 * showDisconnectedCoach. Confirmed dialogs then call presenter.connectWithCoach or, after a second
 * credit warning, presenter.leaveCoach. Dependencies must be injected before setupView, and
 * setupView must run before any event arrives, because the callbacks use both presenter and
 * binding.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view

import velrato.android.common.presentation.resource.ResourceRetriever
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import velrato.android.common.data.RxBus
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectCoachSubscriber
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetConnectToCoachCardBinding
import javax.inject.Inject

/**
 * A card view widget that displays the current connected state to a coach for a club
 * and lets the user connect/disconnect (depending on the state).
 */
class ConnectDisconnectWithCoachCard(
        context: Context,
        attrs: AttributeSet
) : BaseCardView(context, attrs), ConnectDisconnectWithCoachCardPresenter.View {

    /**
     * Picked by ConnectCoachSubscriber from the connected ids and the loaded profile's memberId.
     */
    enum class State {
        CONNECTED_WITH_COACH,
        CONNECTED_WITH_OTHER_COACH,
        NOT_CONNECTED
    }

    @Inject lateinit var presenter: ConnectDisconnectWithCoachCardPresenter

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var imageLoader: ImageLoader

    @Inject lateinit var dimensionConverter: DimensionConverter

    @Inject lateinit var dialogFactory: DialogFactory

    @Inject lateinit var clubFeatures: ClubFeatures

    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Set only in setupView; setCardState or a picture setter called earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: WidgetConnectToCoachCardBinding

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun setupView() {
        binding = WidgetConnectToCoachCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setTitle(resources.getString(R.string.coach_details_coach_for_club))
        // The subscribers and dialogs reach the card through presenter.view, so this must be set
        // before subscribeToCoachDetails delivers anything.
        presenter.view = this@ConnectDisconnectWithCoachCard
    }

    override fun subscribeToCoachDetails() {
        // Both subscriptions are added to presenter.subscriptions, so whatever clears that
        // collection also ends these listeners; type 0 marks the profile handler.
        presenter.subscriptions.add(CoachDetailsBus.subscribeToProfileLoaded { ConnectCoachSubscriber(presenter, 0).call(it) })
        // Any non-zero type selects the connected-ids branch of ConnectCoachSubscriber.
        presenter.subscriptions.add(RxBus.subscribeOnUi(CoachDetailsBus.connectedCoachIdsSubject, ConnectCoachSubscriber(presenter, 1)))
    }

    override fun setCardState(state: State) {
        when (state) {
            State.NOT_CONNECTED -> {
                // user doesn't have a coach
                binding.profilePicHolder.setColorFilter(ContextCompat.getColor(context, R.color.white_87), PorterDuff.Mode.SRC_IN)
                binding.cardTitle.setText(R.string.generic_no)
                binding.cardSubtitle.setText(R.string.coach_details_connect_to_coach_message)

                // bottomActionCard is nullable, so the setup below is applied through a safe call
                // and is skipped when no card exists.
                addBottomActionCard()
                bottomActionCard?.apply {
                    setText(R.string.coach_details_connect_with_coach)
                    setTextColor(this@ConnectDisconnectWithCoachCard.accentColor.get())
                    setTextGravityAlignment(Gravity.CENTER)
                    updateAppearance()
                    // Both connectable states share this listener; the presenter decides which
                    // confirmation dialog to open.
                    setCardClickListener { presenter.updateCardState() }
                }
            }
            State.CONNECTED_WITH_COACH -> {
                // if user is connected with coach of this club
                binding.profilePicHolder.setColorFilter(accentColor.get(), PorterDuff.Mode.SRC_IN)
                binding.cardTitle.setText(R.string.generic_yes)
                binding.cardSubtitle.setText(R.string.coach_details_connect_well_done)

                addBottomActionCard()
                bottomActionCard?.apply {
                    setText(R.string.coach_details_disconnect_from_coach)
                    val color = ContextCompat.getColor(this@ConnectDisconnectWithCoachCard.context, R.color.red)
                    setTextColor(color)
                    setTextGravityAlignment(Gravity.CENTER)
                    updateAppearance()
                    setCardClickListener { presenter.updateCardState() }
                }
            }
            State.CONNECTED_WITH_OTHER_COACH -> {
                // if user is connected with another coach or the coach profile is not loaded
                binding.leftProfilePicture.alpha = 0.6f
                binding.rightProfilePicture.alpha = 0.6f
                val color = ContextCompat.getColor(context, R.color.white_87)
                binding.profilePicHolder.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                binding.cardTitle.setText(R.string.generic_no)
                binding.cardSubtitle.setText(R.string.coach_details_recommendation_message)
                // No action is offered in this state, so the bottom card is hidden when one
                // exists.
                bottomActionCard?.hide()
            }
        }
    }

    /** A tap while connected to this coach asks to disconnect; otherwise it asks to connect. */
    override fun showConnectedCoach(coachName: String) = showDisconnectConfirmDialog(coachName)

    /**
     * A tap while not connected to this coach opens the connect confirmation.
     */
    override fun showDisconnectedCoach(coachName: String) = showConnectConfirmDialog(coachName)

    /**
     * Second step of disconnecting: only after this credit warning is confirmed does the presenter
     * leave the coach.
     */
    override fun showDisconnectConfirmCreditDialog(coachName: String) {
        val message = resources.getString(R.string.coach_details_disconnect_credit_warning, coachName)
        showOptionDialog(R.string.coach_details_disconnect_from_coach, R.string.coach_details_disconnect_from_coach, message) {
            presenter.leaveCoach()
        }
    }

    override fun setUserProfilePicture(url: String) {
        // Loads the user's avatar as a circle into the left slot, showing the grey avatar
        // placeholder meanwhile.
        imageLoader.load(url)
                .circleCrop()
                .placeholder(R.drawable.ic_avatar_lite_grey_48dp)
                .into(binding.leftProfilePicture)
    }

    override fun setCoachProfilePicture(imageId: String) {
        // The coach picture is loaded from an image id with the coach thumbnail quality path, not
        // from a full URL.
        imageLoader.load(imageId, ImageQualityPath.COACH_HOME_THUMB_220_220)
                .circleCrop()
                .placeholder(R.drawable.ic_avatar_lite_grey_48dp)
                .into(binding.rightProfilePicture)
    }

    override fun showError() {
        // A single generic message is shown whatever the failure was.
        dialogFactory.createMessageDialog(resources.getString(R.string.generic_error)).show()
    }

    override fun showConnectConfirmDialog(coachName: String) {
        val message = resources.getString(R.string.coach_details_are_you_sure_to_connect_to_coach, coachName)
        // Confirming runs connectWithCoach; cancelling only closes the dialog and leaves the state
        // unchanged.
        showOptionDialog(R.string.generic_yes, R.string.coach_details_connect_with_coach, message) {
            presenter.connectWithCoach()
        }
    }

    override fun showDisconnectConfirmDialog(coachName: String) {
        val message = resources.getString(R.string.are_you_sure_to_disconnect_from_coach, coachName)
        showOptionDialog(R.string.generic_yes, R.string.coach_details_disconnect_from_coach, message) {
            // Needs a loaded coach profile, because the non-null assertion throws if coachProfile
            // is still null when OK is pressed.
            presenter.view.showDisconnectConfirmCreditDialog(presenter.coachProfile!!.firstName)
        }
    }

    override fun isConnected(): Boolean {
        val userDetails = userDetails
        // Being connected here means only being a non-guest account, not being linked to any
        // coach.
        return !userDetails.isGuest()
    }

    /**
     * Note the order of the resource ids: the factory's prompt (message, title, OK label) shows the
     * second id as the title and the first as the OK label; Cancel keeps its default text.
     */
    fun showOptionDialog(cancelTextResId: Int, okTextResId: Int, message: String, onConfirm: () -> Unit) {
        val dialog = dialogFactory.createPromptDialog(message, okTextResId, cancelTextResId)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                // cancel() also fires any cancel listener on the dialog before it is dismissed.
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // The dialog is closed before onConfirm runs, so a follow-up dialog such as the
                // credit warning opens without this one still showing.
                dialog?.dismiss()
                onConfirm()
            }
        }

        dialog.show()
    }

}
