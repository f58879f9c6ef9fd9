/*
 * Shows a list of account shortcuts in a RecyclerView and presents the dialogs the presenter asks
 * for. initViews inflates the layout, wires the adapter so that a tapped row goes to
 * presenter.handleItem, and registers this card as the presenter's view. loadData then builds the
 * rows from a preference flag and the club's features and hands them back through
 * presenter.view.showItems, so it depends on initViews having run first. The presenter calls back
 * here for loading, error and feedback dialogs, while Fitzone taps are passed on to a listener
 * that the host sets.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.feedback.DialogOptionClickListener
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter.AccountNavigationCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewAccountNavigationCardBinding
import javax.inject.Inject

class AccountNavigationCard(context: Context, attrs: AttributeSet) :
    BaseCardView(context, attrs),
    AccountNavigationCardPresenter.View {

    @Inject
    lateinit var presenter: AccountNavigationCardPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var feedbackDialogPresenter: FeedbackOptionsPresenter

    private lateinit var binding: ViewAccountNavigationCardBinding

    private lateinit var adapter: NavigationCardAdapter
    /**
     * Holds the dialog from the most recent showLoading so hideLoading can dismiss it; it stays
     * null until the first call.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Implemented by the host to react when the Fitzone row is tapped.
     */
    interface Listener {
        fun onClick()
    }

    override fun injectDependencies() {
        // Must run before initViews, which reads the injected presenter.
        Injector.getViewComponent(this).inject(this)
    }

    override fun initViews() {
        // The binding is inflated without a parent, and its root is then added to the card by
        // setContentView.
        binding = ViewAccountNavigationCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager

        val horizontalMargin = resources.getDimension(R.dimen.default_margin).toInt()
        // The default margin is used as the spacing between rows, with no divider drawn.
        val itemDecoration = VerticalSpaceItemDecoration(horizontalMargin, displayDivider = false)
        binding.recyclerView.addItemDecoration(itemDecoration)

        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
            override fun onItemSelected(item: NavigationCardItem) {
                presenter.handleItem(item)
            }
        })
        binding.recyclerView.adapter = adapter

        // Without this assignment the presenter's lateinit view would be unset, and both loadData
        // and handleItem would fail when they reach it.
        presenter.view = this
    }

    override fun loadData() {
        // Rows are added in a fixed order: profile, membership, Fitzone, then FAQ or feedback. For
        // example, a freemium club with Fitzone enabled and the preference flag off yields three
        // rows: membership, Fitzone and FAQ.
        val items = arrayListOf<NavigationCardItem>()

        if (a_2.y(VelratoAppBase.prefs, "feature.enable_coach_finder", false)) {
            items.add(NavigationCardItem(
                R.drawable.ic_calendar_chat_bubble,
                R.string.coach_identity_coach_profile_title,
                R.string.coach_identity_professional_booking_profile_description,
                type = AccountNavigationCardPresenter.PROFILE_TYPE
            ))
        }

        if (presenter.clubFeatures.isFreemiumCoaching()) {
            // Only the title changes with the membership tier; the icon and subtitle stay the
            // same. For example, SILVER gives membership_silver, while FREE shows the upgrade
            // prompt instead.
            val membershipTitleResId = when (presenter.coachMembershipInteractor.getMembershipType()) {
                CoachMembership.Type.FREE -> R.string.upgrade_to_pro
                CoachMembership.Type.SILVER -> R.string.membership_silver
                CoachMembership.Type.GOLD -> R.string.membership_gold
                CoachMembership.Type.DIAMOND -> R.string.membership_diamond
            }
            items.add(NavigationCardItem(
                R.drawable.ic_coaching,
                membershipTitleResId,
                R.string.freemium_membership_description,
                type = AccountNavigationCardPresenter.MEMBERSHIP_TYPE
            ))
        }

        if (presenter.clubFeatures.isFitZoneEnabled()) {
            items.add(NavigationCardItem(
                R.drawable.ic_categories,
                R.string.club_toolbar_fitzone_title,
                R.string.club_toolbar_fitzone_description,
                type = AccountNavigationCardPresenter.FITZONE_TYPE
            ))
        }

        // Exactly one of FAQ or feedback is always added, so the list handed to showItems is never
        // empty.
        if (presenter.clubFeatures.isFreemiumCoaching()) {
            items.add(NavigationCardItem(
                R.drawable.ic_info,
                R.string.faq,
                R.string.assistance,
                type = AccountNavigationCardPresenter.FAQ_TYPE
            ))
        } else {
            items.add(NavigationCardItem(
                R.drawable.ic_chat,
                R.string.feedback,
                R.string.feedback_subtitle,
                type = AccountNavigationCardPresenter.FEEDBACK_TYPE
            ))
        }

        // Goes through presenter.view, which initViews has set to this card.
        presenter.view.showItems(items)
    }

    /**
     * The card is shown whatever rows it holds.
     */
    override fun shouldShowCard(): Boolean {
        return true
    }

    override fun showFeedbackDialog() {
        val listener = DialogOptionClickListener(feedbackDialogPresenter, 0)
        // The options are read through the feedback presenter's activity resources, and the dialog
        // is built with that presenter's own dialog factory rather than this card's.
        val feedbackOptions = feedbackDialogPresenter.activity.resources.getStringArray(R.array.custom_feedback_options).toList()
        feedbackDialogPresenter.dialogFactory.createOptionsDialog(feedbackOptions, listener, null).show()
    }

    override fun openFitzone() {
        // listener is lateinit, so setOnFitzoneClickListener has to be called before a Fitzone row
        // can be tapped.
        listener.onClick()
    }

    private lateinit var listener: Listener

    fun setOnFitzoneClickListener(listener: Listener) {
        this.listener = listener
    }

    override fun showItems(items: List<NavigationCardItem>) {
        // The cast requires the list passed in to be an ArrayList, as the one built in loadData
        // is; the whole list is then redrawn.
        adapter.items = items as ArrayList<NavigationCardItem>
        adapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        val message = resources.getString(R.string.please_wait)
        // Each call creates a new dialog and replaces the stored reference, so hideLoading
        // dismisses only the one from the latest call.
        loadingDialog = dialogFactory.createLoadingDialog(message)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        // Does nothing if no loading dialog has been shown yet.
        loadingDialog?.dismiss()
    }

    override fun showErrorDialog() {
        val errorMessage = resources.getString(R.string.coach_finder_error)
        // The same coach_finder_error message is shown for both the offline case and request
        // failures.
        return dialogFactory.createErrorDialog(errorMessage).show()
    }
}
