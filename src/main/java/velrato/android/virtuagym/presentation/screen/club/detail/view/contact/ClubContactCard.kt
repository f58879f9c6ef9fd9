/*
 * Shows a club's contact details on the card and forwards row taps to ClubContactItemPresenter.
 * setData goes to the presenter, which keeps the item and calls back showContact to fill the rows.
 * initView must run before setData, because it creates the binding and sets presenter.view. The
 * callback needs both of these lateinit fields.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.WidgetClubContactCardBinding
import javax.inject.Inject

/** The club detail's first card: the club's name and logo, and a row for each way to contact it. */
class ClubContactCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ClubContactItemPresenter.View {

    @Inject
    lateinit var presenter: ClubContactItemPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory

    private lateinit var binding: WidgetClubContactCardBinding

    override fun injectDependencies() {
        Injector.obtain(this).inject(this)
    }

    override fun initView() {
        binding = WidgetClubContactCardBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        // The presenter's item stays null until setData, so a tap before then does nothing.
        presenter.view = this
        binding.email.setOnClickListener { presenter.onEmailClicked() }
        binding.website.setOnClickListener { presenter.onWebsiteClicked() }
        binding.phone.setOnClickListener { presenter.onPhoneClicked() }
        binding.facebook.setOnClickListener { presenter.onFacebookClicked() }
    }

    fun setData(item: ClubContactItem) {
        presenter.setData(item)
    }

    override fun showContact(item: ClubContactItem) {
        // The header gets the whole item; only the four contact rows are filled here.
        binding.clubNameHeader.setData(item)
        val color = primaryColor.resolveColor()
        // Each row pairs a view with one field. A null or blank value hides the row, the same test
        // the presenter applies before acting on a tap. Visible rows share the primary colour.
        listOf(binding.email to item.email, binding.website to item.website, binding.phone to item.phone, binding.facebook to item.fbPage)
            .forEach { (row, value) ->
                row.text = value
                row.setTextColor(color)
                row.visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
            }
    }
}
