/*
 * Shows a coach's profile header as an expandable card that a presenter fills in. The constructor
 * injects dependencies, binds the layout, makes this card the presenter's view and starts the
 * presenter, which then calls the setters for name, profession, bio, picture, gender icon and
 * progress. subscribeToCoachDetails registers two bus listeners that forward coach updates to the
 * presenter and stores them in the presenter's subscriptions. A bio longer than three lines starts
 * truncated with a show-more label, and a card click expands it.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view

import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetCoachProfileHeaderCardBinding
import javax.inject.Inject

class CoachProfileHeaderCard : BaseCardView, CoachProfileHeaderCardPresenter.View {
    private val binding: WidgetCoachProfileHeaderCardBinding

    @Inject lateinit var presenter: CoachProfileHeaderCardPresenter

    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Both subscriptions go into presenter.subscriptions, so they live as long as the presenter
     * keeps that collection.
     */
    override fun subscribeToCoachDetails() {
        presenter.subscriptions.add(CoachDetailsBus.subscribeToProfileLoaded { presenter.displayCoach(it) })
        presenter.subscriptions.add(presenter.coachDetailsBus.subscribeToOnConnectedCoachesChanged { presenter.onConnectedCoachChanged(it) })
    }

    /**
     * Injection must come first, because reading the lateinit presenter before it throws. The view
     * must be assigned before start() so the presenter's first callbacks reach this card.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        injectDependencies()
        val inflater = LayoutInflater.from(context)
        // The layout is inflated without a parent and then handed to BaseCardView through
        // setContentView.
        val view = inflater.inflate(R.layout.widget_coach_profile_header_card, null, false)
        binding = WidgetCoachProfileHeaderCardBinding.bind(view)
        setContentView(binding.root)

        presenter.view = this
        presenter.start()
    }

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun setCoachBio(bio: String?) {
        binding.b.text = bio
        binding.b.show()
    }

    override fun setCoachName(name: String) {
        binding.c.text = name
    }

    override fun setCoachProfession(profession: String) {
        binding.e.text = profession
    }

    override fun setCoachProfilePicture(imageId: String) {
        imageLoader
                .load(imageId, ImageQualityPath.COACH_HOME_THUMB_220_220)
                .centerCrop()
                .placeholder(R.drawable.placeholder_headerimage)
                .into(binding.i)
    }

    override fun setGender(gender: Gender) {
        // A gender whose drawableResId is null leaves the icon view untouched.
        gender.drawableResId?.let {
            val icon = ContextCompat.getDrawable(context, it)
            binding.h.setImageDrawable(icon)
            binding.h.show()
        }
    }

    fun setPictureTransitionName(transitionName: String) {
        binding.d.transitionName = transitionName
    }

    override fun setInitialExpandedState() {
        // lineCount is 0 until the text has been laid out. For example, a 5-line bio exceeds 3, so
        // it is cut to 3 lines with a click-to-expand listener, while a 2-line bio goes straight
        // to expand().
        if (binding.b.lineCount > MAX_LINES_UNEXPANDED) {
            binding.b.setMaxLines(MAX_LINES_UNEXPANDED)

            val text = resources.getString(R.string.coach_profile_header_card_show_more_text)
            binding.j.text = text

            binding.j.show()
            setCardClickListener {
                presenter.view.expandBio()
                presenter.view.onBioExpanded()
            }
        } else {
            expand()
        }
    }

    override fun expandBio() {
        binding.j.hide()
        // A new LayoutTransition with CHANGING enabled animates the size change when the line
        // limit is lifted.
        binding.f.layoutTransition = LayoutTransition()
        binding.f.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.b.setMaxLines(MAX_LINES_UNLIMITED)
    }

    override fun hideProgress() {
        // INVISIBLE keeps the progress view's space, so the layout does not shift.
        binding.g.visibility = View.INVISIBLE
    }

    override fun showProgress() {
        binding.g.visibility = View.VISIBLE
    }

    override fun isExpandable(): Boolean {
        return true
    }

    companion object {
        /**
         * 500 lines serves as the ceiling when the bio is expanded.
         */
        private const val MAX_LINES_UNLIMITED = 500
        private const val MAX_LINES_UNEXPANDED = 3
    }
}
