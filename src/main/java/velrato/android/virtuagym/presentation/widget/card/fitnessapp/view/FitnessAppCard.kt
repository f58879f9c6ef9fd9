/*
 * Card half of the fitness app card. It injects itself, binds its layout and registers as the
 * presenter's view. On refresh it shows itself and asks the presenter to load the club only when
 * the primary club has an app id. The presenter calls showClub back with the club's name, logo and
 * accent color. The button passes that same app id to openFitnessApp.
 */
package velrato.android.virtuagym.presentation.widget.card.fitnessapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter.FitnessAppCardPresenter
import velrato.virtuagym.client.android.databinding.WidgetFitnessAppCardBinding
import javax.inject.Inject

/** Shown to a coach whose club has its own member app; the button opens that app. */
class FitnessAppCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs), FitnessAppCardPresenter.View {

    @Inject
    lateinit var presenter: FitnessAppCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var imageLoader: ImageLoader

    private lateinit var binding: WidgetFitnessAppCardBinding

    override fun injectDependencies() {
        // The presenter, clubFeatures and imageLoader are lateinit and are set only by this call,
        // so reading any of them before it runs throws.
        Injector.getViewComponent(this).inject(this)
    }

    override fun hasTitle(): Boolean = false

    override fun initViews() {
        binding = WidgetFitnessAppCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.openAppButton.setOnClickListener {
            presenter.openFitnessApp(clubFeatures.getPrimaryClubAppId())
        }
        // The presenter's view is lateinit and is set only here, so loadClub must not run before
        // initViews, or showClub would have no view to reach.
        presenter.view = this
    }

    /**
     * An empty app id hides the card, and refresh then skips loading the club.
     */
    override fun shouldShowCard(): Boolean = clubFeatures.getPrimaryClubAppId().isNotEmpty()

    override fun refresh() {
        visibility = if (shouldShowCard()) VISIBLE else GONE
        if (shouldShowCard()) {
            presenter.loadClub()
        }
    }

    override fun showClub(name: String, logoUrl: String?, buttonColor: Int) {
        binding.clubName.text = name
        binding.openAppButton.setTextColor(buttonColor)
        imageLoader.load(logoUrl).into(binding.clubLogo)
    }
}
