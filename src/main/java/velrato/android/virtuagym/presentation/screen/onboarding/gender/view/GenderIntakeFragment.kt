/*
 * Lets the user pick a gender during onboarding and stores it. onViewCreated injects dependencies,
 * inflates the layout, loads the stored gender, labels the options, decides which extra options to
 * show from a club feature flag and the stored value, then marks the current choice. Tapping an
 * option changes selectedGender and redraws every option through updateSelection. initializeViews
 * saves selectedGender through UserDetails and notifies the breadcrumb listener. Both binding and
 * selectedGender are set only in onViewCreated, so updateSelection and initializeViews depend on
 * it having run.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.gender.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.extensions.show
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentIntakeGenderBinding
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class GenderIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    lateinit var binding: FragmentIntakeGenderBinding

    /**
     * Holds the value that initializeViews saves; it starts as the stored gender and is replaced
     * by each option's tap callback.
     */
    lateinit var selectedGender: Gender

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_GENDER

    override fun initializeViews() {
        userDetails.saveGender(selectedGender)
        listener?.onBackClicked()
    }

    override fun setupPresenter() {
        // Intentionally left empty.
    }

    /**
     * Each call reapplies the selected state of all four options and registers their tap callbacks
     * again. For example, updateSelection(Gender.UNKNOWN) passes true only to the male option, yet
     * selectedGender stays UNKNOWN until the user taps something.
     */
    fun updateSelection(gender: Gender) {
        // UNKNOWN is shown with the male option selected.
        binding.optionGenderMale.setSelectedState(gender == Gender.MALE || gender == Gender.UNKNOWN) {
            selectedGender = Gender.MALE
            // Calling updateSelection again from the tap callback refreshes every option so only
            // the tapped one shows as selected; it runs only on a tap, so it does not loop.
            updateSelection(Gender.MALE)
        }
        binding.optionGenderFemale.setSelectedState(gender == Gender.FEMALE) {
            selectedGender = Gender.FEMALE
            updateSelection(Gender.FEMALE)
        }
        binding.optionGenderOther.setSelectedState(gender == Gender.OTHER) {
            selectedGender = Gender.OTHER
            updateSelection(Gender.OTHER)
        }
        binding.optionGenderPreferNotToSay.setSelectedState(gender == Gender.PREFER_NOT_TO_SAY) {
            selectedGender = Gender.PREFER_NOT_TO_SAY
            updateSelection(Gender.PREFER_NOT_TO_SAY)
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_GENDER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection happens here rather than in onCreate, so the injected fields can be used only
        // from this point on.
        Injector.getFragmentComponent(this).inject(this)

        setTitle(R.string.intake_gender_headline)
        setSubtitle(R.string.intake_gender_subheadline)
        binding = FragmentIntakeGenderBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // Seeding from storage gives initializeViews a value to save even if the user taps
        // nothing.
        selectedGender = userDetails.getGender()

        binding.optionGenderFemale.setText(resources.getString(Gender.FEMALE.nameResId))
        binding.optionGenderMale.setText(resources.getString(Gender.MALE.nameResId))

        // With the flag on, both extra options are shown. Otherwise only the one matching the
        // stored value is shown, plus spacingEnd, so a user already saved as OTHER still sees that
        // option.
        if (clubFeatures.isFeatureEnabled(ClubFeatureOption.ADDITIONAL_GENDER_OPTIONS, true)) {
            binding.optionGenderOther.setText(resources.getString(Gender.OTHER.nameResId))
            binding.optionGenderOther.show()
            binding.optionGenderPreferNotToSay.setText(resources.getString(Gender.PREFER_NOT_TO_SAY.nameResId))
            binding.optionGenderPreferNotToSay.show()
        } else if (selectedGender == Gender.OTHER) {
            binding.optionGenderOther.setText(resources.getString(Gender.OTHER.nameResId))
            binding.optionGenderOther.show()
            binding.spacingEnd.show()
        } else if (selectedGender == Gender.PREFER_NOT_TO_SAY) {
            binding.optionGenderPreferNotToSay.setText(resources.getString(Gender.PREFER_NOT_TO_SAY.nameResId))
            binding.optionGenderPreferNotToSay.show()
            binding.spacingEnd.show()
        }

        // Marks the stored gender and attaches the tap handlers for the first time.
        updateSelection(selectedGender)
    }

    companion object
}
