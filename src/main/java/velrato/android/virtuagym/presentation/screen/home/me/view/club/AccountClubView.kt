/*
 * A card on the account screen showing the user's primary club: its round logo on a branded
 * background, its name, today's opening hours and, when the presenter asks for it, a
 * club-switching action row. The three injected fields are lateinit, so inject() must run before
 * any of them is read. The setters all write through binding, so initViews must have run before
 * startPresenter hands this view to the presenter, whose init calls those setters. Tapping the
 * card opens the club detail screen unless the presenter turns clicks off.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.club

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetHomeMeClubBinding

import javax.inject.Inject

class AccountClubView : BaseCardView, AccountClubViewPresenter.AccountClubView {
    @Inject
    lateinit var presenter: AccountClubViewPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    private lateinit var binding: WidgetHomeMeClubBinding

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context) : super(context)

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun startPresenter() {
        presenter.view = this
        presenter.init()
    }

    override val canAccessClub: Boolean
        get() = userDetails.isGroupAdminLoggedIn

    override fun initViews() {
        setTitle(resources.getString(R.string.clubs))
        // Inflated without a parent and then handed to the base card's content area, under the
        // title set just above.
        binding = WidgetHomeMeClubBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // This is the same root whose clickability enableClick and disableClick toggle, so those
        // calls decide whether this listener can fire.
        binding.root.setThrottledClickListener {
            presenter.navigator.openClubDetail()
        }
    }

    /**
     * The url may be an empty string when the club has neither logo, since the presenter falls
     * back to "".
     */
    override fun setIcon(url: String) {
        val builder = imageLoader.load(url)
        builder.circleCrop()
        builder.into(binding.clubIcon)
    }

    override fun setIconBackgroundColor(color: Int) {
        // mutate() gives this view its own copy of the drawable state, so the tint does not spread
        // to other views that share the same background resource.
        val background = binding.layoutClubIconWrapper.background.mutate()
        background.tintDrawable(color)
    }

    override fun setName(name: String) {
        binding.textviewClubItemTitle.text = name
    }

    override fun setOpeningHours(openingHours: String) {
        // An empty string hides the row rather than leaving a blank line under the name.
        if (openingHours.isNotEmpty()) {
            binding.clubOpeningHours.text = openingHours
            binding.clubOpeningHours.show()
        } else {
            binding.clubOpeningHours.hide()
        }
    }

    /**
     * Everyone who is not a coach is sent straight to the club switcher through the presenter's
     * navigator.
     */
    override fun showSwitchClubPrompt() {
        // A coach switches clubs in the coach club switcher (ActivityScreenClickListener kind 28).
        showActionButton(resources.getString(R.string.click_to_pick_a_club), if (userDetails.isCoach()) ActivityScreenClickListener(this, 28) else OnClickListener {
            presenter.navigator.openClubSwitcher()
        })
    }

    /** With no other club to switch to, the card keeps no switch prompt: no action row is added. */
    override fun showNoClubInfo() {
    }

    override fun enableClick() {
        binding.root.isClickable = true
    }

    override fun disableClick() {
        binding.root.isClickable = false
    }

    /**
     * GONE also frees the card's space in the parent layout; the presenter calls this when no
     * primary club is found.
     */
    override fun hide() {
        visibility = View.GONE
    }
}
