/*
 * OnboardingActivity does the paging. This class supplies the six page types in order, and
 * injectDependencies fills the fields and points the inherited presenter at the injected
 * OnboardingPresenter. onCreate runs the base setup first and then sends any user whose intent
 * lacks a true newly-registered flag home.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.os.Bundle
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.OnboardingPresenter
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import javax.inject.Inject

/**
 * The member intake after login or sign-up: gender, birthday, height, weight, level and the
 * personal coach. A user who did not just sign up has done it before and goes straight home.
 */
class FitnessOnboardingActivity : OnboardingActivity() {

    @Inject
    lateinit var onboardingPresenter: OnboardingPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var healthConnect: HealthConnect

    /**
     * This is a getter, so each read builds a new list of the six page classes.
     */
    override val pages: List<Class<out BreadCrumbFragment>>
        get() = listOf(
            GenderIntakeFragment::class.java,
            BirthdayIntakeFragment::class.java,
            HeightIntakeFragment::class.java,
            WeightIntakeFragment::class.java,
            LevelIntakeFragment::class.java,
            MyCoachBreadCrumbFragment::class.java,
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as false, so only an intent that sets the flag to true keeps the
        // intake open.
        if (!intent.getBooleanExtra(EXTRA_IS_NEWLY_REGISTERED_USER, false)) {
            // presenter is read here, so it must already have been assigned through
            // injectDependencies by the time super.onCreate returns.
            presenter.navigator.openHome()
            finishActivity()
        }
    }

    override fun injectDependencies() {
        Injector.activityComponent(this).inject(this)
        // The inherited presenter is set to the injected instance, so the base class and this
        // activity share one OnboardingPresenter.
        presenter = onboardingPresenter
    }

    companion object {
        /**
         * This is the intent key that onCreate reads. A caller that wants the intake shown must
         * put true under it.
         */
        const val EXTRA_IS_NEWLY_REGISTERED_USER = "extra_is_newly_registered_user"
    }
}
