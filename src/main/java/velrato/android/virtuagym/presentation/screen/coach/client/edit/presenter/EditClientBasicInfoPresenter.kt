/*
 * Fills the add-client basic info form with the client from EditCoachClientInteractor, and on save
 * writes back the trimmed names and email, the birth date and, where the club shows it, the
 * gender. The loaded client is kept in coachClient, and the same object is edited and saved, so
 * loading must come before saving. The birthday is stored as text in the _01_01_1970_HYPHENATED
 * pattern. parseBirthday reads that text into a Date for the form, and dateFormatter turns the
 * picked Date back into text. isGenderOptionsHidden controls gender in both directions.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Edits the selected client's basic info (names, email, birth date, gender) in the same form the
 * add-client stepper shows; the birth date is stored as the add-client screen stores it.
 */
class EditClientBasicInfoPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var editCoachClientInteractor: EditCoachClientInteractor

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    lateinit var view: View
    lateinit var coachClient: CoachClient

    fun loadSelectedClientBasicInfo() {
        presenterScope().launch {
            editCoachClientInteractor.getCoachClient()?.let { coachClient ->
                this@EditClientBasicInfoPresenter.coachClient = coachClient

                val form = view.getBasicInfoView()
                form.setFirstName(coachClient.firstName)
                form.setLastName(coachClient.lastName)
                form.setEmail(coachClient.email)
                // A missing, empty or unparsable birthday leaves the form's date unset; the load
                // still goes on.
                parseBirthday(coachClient.birthday)?.let { form.setBirthdateText(it) }
                // While gender options are hidden, the stored gender is not shown here, and the
                // save does not overwrite it either.
                if (!clubFeatures.isGenderOptionsHidden()) {
                    coachClient.gender?.let { form.setGender(it) }
                }
            }
        }
    }

    /** An invalid form shows its errors and nothing is stored. */
    fun onSaveButtonPressed() {
        val form = view.getBasicInfoView()
        // The form is checked before any coroutine starts. Any VerificationError returns early,
        // before coachClient is touched.
        if (form.validate() != null) return
        presenterScope().launch {
            coachClient.firstName = form.getFirstName().trim()
            coachClient.lastName = form.getLastName().trim()
            coachClient.email = form.getEmail().trim()
            // A null birth date keeps the stored birthday, so this screen cannot clear it.
            form.getBirthDate()?.let {
                // The Date goes through its epoch millis into a Timestamp and is then formatted in
                // the same pattern that parseBirthday reads.
                coachClient.birthday = dateFormatter.format(Timestamp.fromMillis(it.time), DateFormatter.DateFormat._01_01_1970_HYPHENATED, false)
            }
            if (!clubFeatures.isGenderOptionsHidden()) {
                coachClient.gender = form.getGender()
            }

            editCoachClientInteractor.saveCoachClient(coachClient)
            view.finish()
        }
    }

    /**
     * Returns null for a null string, an empty string, or text that does not match the pattern.
     * Locale.ENGLISH fixes the locale the pattern is read with, whatever the device's locale is.
     */
    private fun parseBirthday(birthday: String?) = birthday?.takeIf { it.isNotEmpty() }?.let {
        try {
            SimpleDateFormat(DateFormatter.DateFormat._01_01_1970_HYPHENATED.pattern, Locale.ENGLISH).parse(it)
        } catch (e: ParseException) {
            null
        }
    }

    interface View {
        fun getBasicInfoView(): ClientBasicInfoView
        fun finish()
    }
}
