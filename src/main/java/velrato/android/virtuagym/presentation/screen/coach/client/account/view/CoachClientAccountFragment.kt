/*
 * Runs a coach's client-account screen as the passive view of CoachClientAccountPresenter. It
 * hosts card widgets from one view binding and forwards swipe-refresh, unsubscribe and lifecycle
 * events to the presenter. The presenter's results come back as dialogs, card reloads, a shown
 * unsubscribe card or a finished activity. onViewCreated injects the dependencies and wires the
 * listeners before it assigns the presenter's view. onResume then reloads every card and
 * recomputes the product card's top margin.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.CoachClientAccountPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientAccountBinding

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class CoachClientAccountFragment : Fragment(), CoachClientAccountPresenter.View {

    @Inject
    lateinit var presenter: CoachClientAccountPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accent: AccentColor

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Replaced on each showLoadingDialog call and only dismissed, not cleared, by
     * hideLoadingDialog. It stays null when the fragment has no activity.
     */
    var loadingDialog: LoadingDialog? = null

    /**
     * Inflated on first access in onCreateView and kept for the fragment's lifetime, so a
     * recreated view reuses the same root and child views.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentCoachClientAccountBinding.inflate(layoutInflater)
    }

    /**
     * Read once, before onViewCreated adds the navigation bar height. Because the binding is
     * reused, a later onViewCreated adds the bar height to this original value again rather than
     * stacking it on an already padded one.
     */
    private val scrollViewBasePaddingBottom by lazy(LazyThreadSafetyMode.NONE) { binding.scrollView.paddingBottom }

    /**
     * Dismissing the tip card turns off the preference that enables this account-tab tip.
     */
    override fun showMessage(tabExplanation: String) {
        val listener = object : TipCard.Listener {
            override fun onDismiss() {
                VelratoAppBase.prefs.setCoachTabTipCoachAccountEnabled(false)
            }
        }

        binding.tipCard.showCard(
            resources.getString(R.string.coach_account),
            tabExplanation,
            listener,
        )
        binding.tipCard.setSpacerWeights(5, 5)
    }

    /**
     * Only stops the swipe spinner and loads nothing.
     */
    override fun refresh() {
        binding.swiperefresh.isRefreshing = false
    }

    /**
     * The dialog is not cancelable, so only hideLoadingDialog closes it. With no attached activity
     * nothing is created or shown.
     */
    override fun showLoadingDialog() {
        loadingDialog = activity?.let {
            LoadingDialog(it, R.string.loading)
        }
        loadingDialog?.tintColor = accent.resolveColor()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun finish() {
        activity?.finish()
    }

    override fun showGenericError() {
        dialogFactory.createErrorDialog(R.string.error, R.string.error_occurred).show()
    }

    override fun showFinancialError() {
        dialogFactory.createErrorDialog(R.string.coach_client_financial_error_title, R.string.contact_club_or_instructor).show()
    }

    override fun showNetworkRequiredDialog() {
        val message = getString(R.string.no_network_connection_message)
        dialogFactory.createMessageDialog(message).show()
    }

    /**
     * Reloads the cards whose contents depend on synced data. It also recomputes the margin,
     * because the selected or pending coach-client state it reads may have changed.
     */
    override fun showSyncFinished() {
        binding.clubMemberProductCard.presenter.reload()
        binding.clubMemberProStatusCard.presenter.reload()
        binding.activateCoachClientCard.load()
        updateButtonMargins()
    }

    override fun showUnsubscribeError() {
        // Shows an OK/Cancel prompt. OK reports the confirmation to the presenter before closing
        // the dialog, and Cancel only cancels the dialog.
        val dialog = dialogFactory.createPromptDialog(R.string.coach_unsubscribe_dialog_title, R.string.coach_unsubscribe_dialog_message)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                presenter.onUnsubscribeConfirmDialogOkClicked()
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun showClientUnsubscribed() {
        binding.clientUnsubscribeCard.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * The presenter resumes first, then each card loads its own data.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
        binding.activateCoachClientCard.load()
        binding.clientInfoCard.load()
        binding.clubMemberProductCard.load()
        binding.clubMemberProStatusCard.load()
        binding.disconnectClientCard.loadData()
        updateButtonMargins()
    }

    /**
     * Gives the product card an 8dp top gap, converted to pixels, only when a coach client is
     * selected and not pending, and otherwise a gap of 0. The new LinearLayout params replace the
     * card's existing ones outright, with matching width, wrapped height and no other margins.
     */
    fun updateButtonMargins() {
        val spacingTopDp = 8f

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )

        val spacingTopPxToUse = if (userDetails.hasSelectedCoachClient() && !VelratoAppBase.prefs.isPendingCoachClient) {
            dimensionConverter.dpToPx(spacingTopDp)
        } else {
            0
        }

        layoutParams.setMargins(
            0,
            spacingTopPxToUse,
            0,
            0,
        )
        binding.clubMemberProductCard.layoutParams = layoutParams
    }

    /**
     * Pauses both the screen presenter and the activate card's own presenter.
     */
    override fun onPause() {
        super.onPause()
        presenter.onPause()
        binding.activateCoachClientCard.presenter.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before anything touches the injected fields, including the presenter.view
        // assignment at the end of this method.
        Injector.getFragmentComponent(this).inject(this)

        with(binding) {
            swiperefresh.setOnRefreshListener {
                presenter.onRefresh()
            }

            // Adds the navigation bar height to the layout's bottom padding so the last card can
            // scroll clear of the system bar.
            scrollView.updatePadding(bottom = scrollViewBasePaddingBottom + getNavigationBarHeight(requireContext()))

            // Disconnecting the client closes the hosting activity.
            disconnectClientCard.listener = object : DisconnectClientCard.Listener {
                override fun onDisconnected() {
                    finish()
                }
            }

            // Styles the unsubscribe card as centered text in the unsubscribe title color and
            // sends taps to the presenter.
            clientUnsubscribeCard.apply {
                setText(R.string.unsubscribe_title)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.card_title_text_color_unsubscribe))
                setTextGravityAlignment(Gravity.CENTER)
                setCardClickListener {
                    presenter.onUnsubscribeButtonClicked()
                }
            }
        }

        // Attached last, once the listeners and padding are set up.
        presenter.view = this@CoachClientAccountFragment
    }
}
