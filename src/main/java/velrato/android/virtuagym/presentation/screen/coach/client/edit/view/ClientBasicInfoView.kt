package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.gender.Gender
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The basic info form of a coach client (names, email, phone, birth date, gender, language), as
 * the add-client stepper and the edit screen show it. As a stepper step it verifies by validate().
 */
interface ClientBasicInfoView : Step {

    fun setPhoneNumber(phoneNumber: String?)

    fun getSelectedLanguagePosition(): Int

    fun setLanguageSelection(position: Int)

    fun showFirstNameError()

    fun showLastNameError()

    fun showEmailError()

    fun hideGenderContainer()

    fun setGenderOptions(genders: ArrayList<Gender>)

    fun setLanguageOptions(languageOptions: MutableList<String>)

    fun setBirthdateText(date: Date)

    fun selectLanguage(languageCode: String)

    fun setFirstName(firstName: String)

    fun getFirstName(): String

    fun getPhoneNumber(): String

    fun getEmail(): String

    fun getLastName(): String

    fun getSelectedGender(): Gender

    fun setLastName(lastName: String)

    fun getBirthDate(): Date?

    fun setEmail(email: String?)

    fun setGender(gender: Gender)

    fun showVerificationError(error: VerificationError?)

    fun finish()

    fun showDatePicker(calendar: Calendar, maxDate: Timestamp)

    fun onBirthdateChanged(date: Date)

    fun getLocale(): Locale

    fun focusEmail()

    fun disableStrictValidation()

    /** Null when the form may be sent. */
    fun validate(): VerificationError?

    fun getSelectedLocale(): Locale = getLocale()

    fun getGender(): Gender = getSelectedGender()

    /** The first letters of the first and last name. */
    fun getInitials(): String = listOf(getFirstName(), getLastName()).mapNotNull { it.trim().firstOrNull()?.toString() }.joinToString("")

    /** The form has no Facebook field. */
    fun getFacebook(): String = ""

    override fun verifyStep(): VerificationError? = validate()

    override fun onSelected() {}

    override fun onError(error: VerificationError) = showVerificationError(error)
}
