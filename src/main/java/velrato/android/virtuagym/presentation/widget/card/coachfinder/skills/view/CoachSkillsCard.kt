/*
 * Renders the coach skills card. On inflation it builds the binding, sets the localized skills
 * title and registers itself as the presenter's view. subscribeToBus listens for the loaded coach
 * profile and routes its skills through presenter.view back to showSkills. showSkills replaces the
 * holder's content with one skill view per entry, each labelled from the string resource that
 * skill carries.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view

import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.hide as hideView
import velrato.android.common.extensions.show as showView
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.addSkillView
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetCoachSkillsCardBinding
import javax.inject.Inject

class CoachSkillsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachSkillsCardPresenter.View {
    @Inject
    lateinit var presenter: CoachSkillsCardPresenter

    private lateinit var binding: WidgetCoachSkillsCardBinding

    override fun show() {
        showView()
    }

    override fun hide() {
        hideView()
    }

    override fun isCardClickable() = true


    override fun showSkills(skills: List<CoachSkill>) {
        // Clearing first makes each profile event replace the list instead of appending
        // duplicates; an empty skill list leaves the holder empty.
        binding.skillsHolder.removeAllViews()
        for (skillRes in skills) {
            // Each skill carries a string resource id, which is resolved to text here before
            // addSkillView adds it to the holder.
            val skill = resources.getString(skillRes.nameResId)
            binding.skillsHolder.addSkillView(skill)
        }
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun subscribeToBus() {
        presenter.subscriptions.add(
            CoachDetailsBus.subscribeToProfileLoaded { coachProfile ->
                presenter.view.showSkills(coachProfile.skills)
            }
        )
    }

    override fun inflateLayout() {
        binding = WidgetCoachSkillsCardBinding.inflate(LayoutInflater.from(context)).apply {
            setContentView(root)
            setTitle(resources.getString(R.string.info_coach_skills_title))
        }
        // This must be set here because the bus callback reaches showSkills only through
        // presenter.view.
        presenter.view = this
    }
}
