/*
 * Runs the basic-info step of adding a client. It holds the name, email, phone, gender, language
 * and birthdate inputs, and it serves as the view of an AddClientBasicInfoPresenter. Injection
 * happens in onCreateView, before anything touches the presenter. onViewCreated then attaches
 * itself as presenter.view, sets input filters, fills both spinners and preselects the club
 * language. Many calls go through presenter.view, which is this fragment, so they reach the
 * methods below. validate() is the stepper check: it marks each failing field and returns an
 * error, or returns null when all fields pass; its email rule loosens once disableStrictValidation
 * clears presenter.enabled.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import com.stepstone.stepper.VerificationError

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.extensions.hide
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo.AddClientBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentAddClientBasicInfoBinding

import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class ClientBasicInfoFragment : Fragment(), ClientBasicInfoView {

    @Inject
    lateinit var presenter: AddClientBasicInfoPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Inflated on first access, which is onCreateView, and kept for the fragment's lifetime; NONE
     * skips locking, so it must only be read on the main thread.
     */
    private val binding: FragmentAddClientBasicInfoBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentAddClientBasicInfoBinding.inflate(layoutInflater)
    }

    /**
     * Index-aligned with the gender spinner's positions; it stays empty until setGenderOptions
     * runs, and getSelectedGender and setGender both index into it.
     */
    private var genders: List<Gender> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must come first, because every presenter, dialogFactory and accentColor use below
        // depends on these lateinit fields.
        Injector.getFragmentComponent(this).inject(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigning filters replaces any filters the layout set; names are capped at 50 characters
        // and email at 60.
        binding.firstName.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(50))
        binding.lastName.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(50))
        binding.email.filters = arrayOf(CustomInputFilter(InputFilterType.EMAIL), InputFilter.LengthFilter(60))

        // Must be set before the presenter.view calls that follow, since they dispatch back to
        // this fragment.
        presenter.view = this
        presenter.view.setLanguageOptions(AddClientBasicInfoPresenter.languageNames)

        // When hidden, the gender spinner never gets an adapter and genders stays empty, so
        // getSelectedGender falls back to MALE.
        if (presenter.clubFeatures.isGenderOptionsHidden()) {
             presenter.view.hideGenderContainer()
        } else {
            val genders = GenderRepository(presenter.clubFeatures, presenter.userDetails).getGenderOptions(true)
            presenter.view.setGenderOptions(genders)
            // Runs after setGenderOptions so that indexOf can find the stored gender in the
            // freshly set list.
            presenter.view.setGender(presenter.userDetails.getGender())
        }

        // Preselect the primary club language
        val languagePrefValue = VelratoAppBase.prefs.getString("primary_club.language")
        // Matches by ISO language code. For example, a pref of "de" picks the first supported
        // locale whose language is "de", and that locale's displayLanguage is then looked up among
        // the spinner names.
        val languageMatchingClubPrefs: Locale? = Language.appSupportedLocales.value.firstOrNull { it.language == languagePrefValue }

        val languageNames = AddClientBasicInfoPresenter.languageNames
        val matchingLanguageIndex = languageNames.indexOf(languageMatchingClubPrefs?.displayLanguage)
        // An index of -1 means no supported locale matched or its display name is not listed, so
        // the spinner keeps its default selection.
        if (matchingLanguageIndex != -1) {
            presenter.view.setLanguageSelection(matchingLanguageIndex)
        }

        // The keyboard is suppressed because the date comes only from the picker, which is opened
        // by both a click and gaining focus.
        binding.birthdate.showSoftInputOnFocus = false
        binding.birthdate.setOnClickListener {
            presenter.onBirthdateClicked()
        }

        binding.birthdate.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Clearing focus lets the field gain focus again later, so each new focus reopens
                // the picker instead of firing only once.
                binding.birthdate.clearFocus()
                presenter.onBirthdateClicked()
            }
        }
    }

    override fun setPhoneNumber(phoneNumber: String?) {
        binding.phoneNumber.setText(phoneNumber)
    }

    override fun getSelectedLanguagePosition(): Int = binding.languageSpinner.selectedItemPosition

    override fun setLanguageSelection(position: Int) {
        binding.languageSpinner.setSelection(position)
    }

    override fun showFirstNameError() {
        binding.firstName.error = getString(R.string.validation_required)
    }

    override fun showLastNameError() {
        binding.lastName.error = getString(R.string.validation_required)
    }

    override fun showEmailError() {
        binding.email.error = getString(R.string.error_missing_email_address)
    }

    override fun hideGenderContainer() {
        binding.genderSpinnerContainer.hide()
    }

    override fun setGenderOptions(genders: ArrayList<Gender>) {
        this.genders = genders
        // Names are resolved in list order, so adapter position n matches genders[n].
        val genderNames = genders.map { resources.getString(it.nameResId) }

        val arrayAdapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, genderNames)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        binding.genderSpinner.adapter = arrayAdapter
    }

    override fun setLanguageOptions(languageOptions: MutableList<String>) {
        val arrayAdapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, languageOptions)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        binding.languageSpinner.adapter = arrayAdapter
    }

    override fun setBirthdateText(date: Date) {
        // Uses the device's short date format; getBirthDate parses with the same format, so the
        // displayed text round-trips to a Date.
        val localeDependentBirthdateDisplay = android.text.format.DateFormat.getDateFormat(activity)
        binding.birthdate.setText(localeDependentBirthdateDisplay.format(date.time))
    }

    override fun selectLanguage(languageCode: String) {
        // Same code-to-spinner lookup as the preselection in onViewCreated, but applied to a code
        // given by the presenter.
        val languageMatchingClubPrefs: Locale? = Language.appSupportedLocales.value.firstOrNull { it.language == languageCode }

        val languageNames = AddClientBasicInfoPresenter.languageNames
        val matchingLanguageIndex = languageNames.indexOf(languageMatchingClubPrefs?.displayLanguage)
        if (matchingLanguageIndex != -1) {
            presenter.view.setLanguageSelection(matchingLanguageIndex)
        }
    }

    override fun setFirstName(firstName: String) {
        binding.firstName.setText(firstName)
    }

    override fun getFirstName(): String = binding.firstName.text.toString()
    override fun getPhoneNumber(): String = binding.phoneNumber.text.toString()
    override fun getEmail(): String = binding.email.text.toString()
    override fun getLastName(): String = binding.lastName.text.toString()
    override fun getSelectedGender(): Gender = if (genders.isEmpty()) {
        Gender.MALE // Falls back on male when no gender options are set
    } else {
        // Reads the spinner position straight from genders.
        genders[binding.genderSpinner.selectedItemPosition]
    }

    override fun setLastName(lastName: String) {
        binding.lastName.setText(lastName)
    }

    override fun getBirthDate(): Date? {
        val localeDependentBirthdateDisplay = android.text.format.DateFormat.getDateFormat(activity)
        val date = try {
            localeDependentBirthdateDisplay.parse(binding.birthdate.text.toString())
        } catch (e: Exception) {
            null
        }
        return date
    }

    override fun setEmail(email: String?) {
        binding.email.setText(email)
    }

    override fun setGender(gender: Gender) {
        // If the gender is not in genders, indexOf yields -1, which is passed to setSelection as
        // is.
        binding.genderSpinner.setSelection(genders.indexOf(gender))
    }

    override fun showVerificationError(error: VerificationError?) { }

    override fun finish() {
        requireActivity().finish()
    }

    override fun showDatePicker(calendar: Calendar, maxDate: Timestamp) {
        val dialog = dialogFactory.createDatePickerDialog()
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // The listener receives the dialog as a plain Dialog; this cast gives access to
                // the selected calendar and throws if the dialog is another type.
                dialog as DatePickerDialog
                presenter.view.setBirthdateText(dialog.getSelectedCalendar().time)
                presenter.view.focusEmail()
                dialog.dismiss()
            }
        }
        // The listener is attached before show(), and the picker is limited to maxDate and styled
        // with the club accent color.
        dialog.setDate(calendar)
        dialog.maxDate = maxDate
        dialog.useSpinnerStyle = true
        dialog.buttonTextColor = accentColor.resolveColor()
        dialog.show()
    }

    override fun onBirthdateChanged(date: Date) {
        presenter.view.setBirthdateText(date)
        presenter.view.focusEmail()
    }

    override fun getLocale(): Locale {
        val languageNames = AddClientBasicInfoPresenter.languageNames
        // Reverses the spinner mapping: position to display name, then name to locale by
        // displayLanguage.
        val selectedLanguageName = languageNames[presenter.view.selectedLanguagePosition]
        // The !! throws when no supported locale has that display name.
        val selectedLocale = Language.appSupportedLocales.value.firstOrNull { it.displayLanguage == selectedLanguageName }!!
        return selectedLocale
    }

    override fun focusEmail() {
        binding.email.requestFocus()
    }

    override fun disableStrictValidation() {
        presenter.enabled = false
    }

    override fun validate(): VerificationError? {
        val isLastNameEmpty = presenter.view.lastName.isEmpty()
        val isFirstNameEmpty = presenter.view.firstName.isEmpty()

        // In strict mode an empty email fails as well. For example, with email "" strict mode
        // flags an error, while relaxed mode passes it and only rejects non-empty text that
        // EmailValidator refuses.
        val isEmailNotValid = if (presenter.enabled) {
            presenter.view.email.isEmpty() || !EmailValidator.isValid(presenter.view.email)
        } else {
            presenter.view.email.isNotEmpty() && !EmailValidator.isValid(presenter.view.email)
        }

        // All three checks are evaluated before any message is shown, so every failing field is
        // marked in one pass.
        return if (isFirstNameEmpty || isLastNameEmpty || isEmailNotValid) {
            if (isFirstNameEmpty) {
                presenter.view.showFirstNameError()
            }
            if (isLastNameEmpty) {
                presenter.view.showLastNameError()
            }
            if (isEmailNotValid) {
                presenter.view.showEmailError()
            }
            // The message is empty; the field errors set above carry the user-facing text.
            VerificationError("")
        } else {
            null
        }
    }
}
