/*
 * Shows the first screen of coach registration and acts as the presenter's View. In onViewCreated
 * it injects itself, caps and filters the text inputs, wires the buttons, registers with the
 * presenter and fills the gender spinner. The spinner's genders come from a GenderRepository built
 * on the presenter's club features and user details. That is why injection must happen before the
 * presenter is read. getSelectedGender depends on genderOptions, which populateGenderSpinner
 * fills, so it is valid only after onViewCreated has run.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.extensions.applyWindowInsetsPaddingToLayout
import velrato.android.common.extensions.disableTextSelection
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentRegisterCoachBasicInfoBinding
import javax.inject.Inject

class RegisterCoachBasicInfoFragment : Fragment(), RegisterCoachBasicInfoPresenter.View {

    /**
     * Inflated on first access, which is onCreateView returning binding.root. The same binding
     * object then serves all later reads.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentRegisterCoachBasicInfoBinding.inflate(layoutInflater) }

    @Inject lateinit var presenter: RegisterCoachBasicInfoPresenter

    /**
     * Reading this before populateGenderSpinner runs throws UninitializedPropertyAccessException.
     */
    lateinit var genderOptions: List<Gender>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Injector.obtain(this).inject(this)

        binding.scrollView.applyWindowInsetsPaddingToLayout()

        // Filters run in array order: the character filter runs first, then the length cap. For
        // example, a 30-character paste into first name keeps only 25 characters.
        binding.firstName.filters = arrayOf(CustomInputFilter(InputFilterType.BUSINESS_CLIENT_NAME), InputFilter.LengthFilter(RegisterCoachBasicInfoPresenter.MAX_FIRST_NAME_LENGTH))
        binding.lastName.filters = arrayOf(CustomInputFilter(InputFilterType.BUSINESS_CLIENT_NAME), InputFilter.LengthFilter(RegisterCoachBasicInfoPresenter.MAX_LAST_NAME_LENGTH))
        binding.businessName.filters = arrayOf(CustomInputFilter(InputFilterType.BUSINESS), InputFilter.LengthFilter(RegisterCoachBasicInfoPresenter.MAX_BUSINESS_NAME_LENGTH))

        binding.firstName.disableTextSelection()
        binding.lastName.disableTextSelection()
        binding.businessName.disableTextSelection()
        binding.phone.disableTextSelection()

        // Continue checks the fields; valid ones move on to the survey (ActivityScreenClickListener kind 21).
        binding.continueButton.setOnClickListener(ActivityScreenClickListener(this, 21))
        // Opens an info dialog that uses the location question as its title and the location
        // explanation as its body.
        binding.businessLocationQuestion.setOnClickListener { showInfoDialog(requireActivity(), getString(R.string.register_new_coach_has_business_location_question), getString(R.string.register_new_coach_business_location_info)) }

        presenter.view = this
        // The repository reads the injected club features and user details, so this must follow
        // injection.
        populateGenderSpinner(GenderRepository(presenter.clubFeatures, presenter.userDetails).getGenders(false))
    }

    override fun getFirstName() = binding.firstName.text.toString()
    override fun getLastName() = binding.lastName.text.toString()
    override fun getBusinessName() = binding.businessName.text.toString()
    override fun getPhone(): String = binding.phone.text.toString()
    /**
     * The minimum-length messages use 2 for first and last names but 1 for business name. Phone
     * uses its own prompt instead.
     */
    override fun showFirstNameError() { binding.firstName.error = resources.getString(R.string.input_length_min_text, 2) }
    override fun showLastNameError() { binding.lastName.error = resources.getString(R.string.input_length_min_text, 2) }
    override fun showBusinessNameError() { binding.businessName.error = resources.getString(R.string.input_length_min_text, 1) }
    override fun showPhoneError() { binding.phone.error = resources.getString(R.string.enter_phone_number) }

    /**
     * Spinner positions match list indices because the adapter labels were mapped in the same
     * order. For example, position 1 returns genderOptions[1].
     */
    fun getSelectedGender(): Gender = genderOptions[binding.gender.selectedItemPosition]

    /**
     * Keeps the list before building the adapter, so any index shown by the spinner can be looked
     * up later.
     */
    fun populateGenderSpinner(genderOptions: ArrayList<Gender>) {
        this.genderOptions = genderOptions
        val context = requireContext()
        val adapterItems = genderOptions.map { resources.getString(it.nameResId) }
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, adapterItems)
        // The closed spinner uses the simple item layout, and the open list uses the dropdown
        // layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.gender.adapter = adapter
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so all state comes from injection and
         * onViewCreated.
         */
        fun newInstance() = RegisterCoachBasicInfoFragment()
    }
}
