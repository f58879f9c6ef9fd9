/*
 * Opens the birthdate picker for the client basic-info form and lists language names for
 * selection. The picker starts on the date already on the view, or on a fixed default when none is
 * set. Dependencies are field-injected, and `view` is lateinit, so it must be assigned before
 * `onBirthdateClicked` runs.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo

import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import java.util.Calendar
import javax.inject.Inject

class AddClientBasicInfoPresenter @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures

    lateinit var view: ClientBasicInfoView

    var enabled = true

    fun onBirthdateClicked() {
        // The calendar starts as "now" and is then overwritten. With no stored birthdate, only the
        // date becomes 1 January 1980 and the time of day stays at the current clock time.
        val currentDate = Timestamp.toCalendar(Timestamp.Factory.now())
        val initialDate = view.getBirthDate()
        if (initialDate != null) {
            currentDate.time = initialDate
        } else {
            currentDate.set(Calendar.YEAR, 1980)
            currentDate.set(Calendar.MONTH, Calendar.JANUARY)
            currentDate.set(Calendar.DAY_OF_MONTH, 1)
        }
        view.showDatePicker(currentDate, Timestamp.Factory.now())
    }

    companion object {

        val languageNames: List<String> get() {
            // Several supported locales can share a display language, such as two regional
            // variants of one language, so `distinct` keeps each name once before sorting. Names
            // are rendered in the device's default locale.
            return Language.appSupportedLocales.value.map { it.displayLanguage }.distinct().sorted()
        }
    }
}
