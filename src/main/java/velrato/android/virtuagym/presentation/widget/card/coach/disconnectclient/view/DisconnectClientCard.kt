/*
 * Shows a card with the coach and client avatars and a disconnect button, acting as the View for
 * DisconnectClientCardPresenter. initViews inflates the layout, sets the texts and the button, and
 * hands the card to the presenter, and loadData then asks the presenter for the avatars. A tap on
 * the button checks the network and shows either a network-required message or a confirmation
 * prompt. Confirming starts the presenter's disconnect, whose outcome comes back as loading, error
 * or disconnected callbacks, and the last reaches the host through listener.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter.DisconnectClientCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetConnectToCoachCardBinding
import javax.inject.Inject

class DisconnectClientCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), DisconnectClientCardPresenter.View {
    
    @Inject 
    lateinit var clubFeatures: ClubFeatures
    
    @Inject 
    lateinit var presenter: DisconnectClientCardPresenter
        
    @Inject 
    lateinit var imageLoader: ImageLoader
        
    @Inject 
    lateinit var dialogFactory: DialogFactory
    
    lateinit var binding: WidgetConnectToCoachCardBinding

    var listener: Listener? = null
    
    /**
     * Holds the dialog from the latest showLoadingDialog; each call replaces it, so
     * hideLoadingDialog dismisses only the newest one.
     */
    var loadingDialog: LoadingDialog? = null

    override fun showDisconnectConfirmation() {
        val yesButtonText = R.string.coaching_coach_detail_disconnect
        val okCancelDialog = dialogFactory.createPromptDialog(
            resources.getString(R.string.coaching_disconnect_client_dialog_message),
            yesButtonText,
            R.string.cancel
        )
        okCancelDialog.dialogListener =
            object : OkCancelDialog.Listener {
                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }

                // The disconnect runs in the presenter's coroutine, so the prompt is dismissed
                // without waiting for the result while the loading dialog takes over.
                override fun onOkClicked(dialog: Dialog?) {
                    presenter.disconnectClientFromMe()
                    dialog?.dismiss()
                }
            }
        okCancelDialog.show()
    }

    override fun notifyDisconnected() {
        // With no listener set, the disconnect still completes but the host is not told.
        listener?.onDisconnected()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Freemium coaching clubs are never restricted. Otherwise the result is the negation of a_2.y
     * called with the app prefs, the coach-all-clients feature key and false, so a false result
     * from that call means restricted.
     */
    override fun isDisconnectRestricted(): Boolean {
        if (clubFeatures.isFreemiumCoaching()) {
            return false
        } else {
            return !a_2.y(VelratoAppBase.prefs, "feature.enable_coaches_coach_all_clients", false)
        }
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun loadData() {
        presenter.loadProfilePictures()
    }

    /**
     * Must run before loadData or any button tap, because presenter.view is only assigned at the
     * end here and the presenter reads it without a check.
     */
    override fun initViews() {
        binding = WidgetConnectToCoachCardBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        title = resources.getString(R.string.coaching_client_disconnect_dialog_title)
        val gray = ContextCompat.getColor(context, R.color.darkgrey2_black3)
        binding.connectionIcon.setColorFilter(gray, PorterDuff.Mode.SRC_IN)

        binding.coachDescription.text = resources.getString(R.string.coaching_favorites_card_disconnect_body_coach)
        binding.clientDescription.text = resources.getString(R.string.coaching_favorites_card_disconnect_body_client)

        showBottomActionCard()
        initDisconnectButton()
        presenter.view = this
    }

    private fun initDisconnectButton() {
        val disconnectButton = bottomActionCard
        disconnectButton?.applyDefaultStyle()
        disconnectButton?.setText(R.string.coaching_coach_detail_disconnect)
        disconnectButton?.setTextGravityAlignment(Gravity.CENTER)
        disconnectButton?.setTextColor(ContextCompat.getColor(context, R.color.darkgrey2_white))
        // The network check comes before the prompt, so an offline tap never shows the
        // confirmation. The calls go through presenter.view, which is this card once initViews has
        // run.
        disconnectButton?.setCardClickListener {
            if (presenter.networkDetector.isConnected())
                presenter.view.showDisconnectConfirmation()
            else
                presenter.view.showNetworkRequiredDialog()
        }
    }

    override fun showErrorDialog() {
        dialogFactory.createErrorDialog(R.string.coaching_disconnect_client_error_title, R.string.notification_body_general_error).show()
    }

    /**
     * Client and coach pictures use different image-quality paths, but both are center-cropped:
     * the client into the right slot, the coach into the left.
     */
    override fun setClientProfilePicture(imageId: String) {
        val builder = imageLoader.load(imageId, ImageQualityPath.DISCONNECTED_CLIENT_THUMB_220_220)
        builder.centerCrop()
        builder.into(binding.rightProfilePicture)
    }

    override fun setCoachProfilePicture(imageId: String) {
        val builder = imageLoader.load(imageId, ImageQualityPath.COACH_HOME_THUMB_220_220)
        builder.centerCrop()
        builder.into(binding.leftProfilePicture)
    }

    override fun showLoadingDialog() {
        // Not cancelable, so the dialog only closes through hideLoadingDialog, which the presenter
        // calls on both success and failure.
        loadingDialog = LoadingDialog(context, R.string.loading_please_wait).apply {
            tintColor = accentColor.getColor()
            setCancelable(false)
            show()
        }
    }

    override fun showNetworkRequiredDialog() {
        dialogFactory.createMessageDialog(resources.getString(R.string.action_requires_network)).show()
    }

    interface Listener {
        fun onDisconnected()
    }
}
