/*
 * Checks which date and which upper limit the birth date picker opens with. A dynamic proxy stands
 * in for ClientBasicInfoView: it returns a given birth date and records the arguments passed to
 * showDatePicker. The test clicks once with no date entered and once with a date entered.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.Date

class AddClientBasicInfoPresenterTest {

    /**
     * Holds the arguments of the last showDatePicker call.
     */
    private class Picked(var calendar: Calendar? = null, var maxDate: Timestamp? = null)

    /** A form that holds the given birth date and records the date picker it is asked to show. */
    private fun form(birthDate: Date?, picked: Picked): ClientBasicInfoView =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientBasicInfoView::class.java)) { _, method, args ->
            when (method.name) {
                "getBirthDate" -> birthDate
                "showDatePicker" -> {
                    picked.calendar = args[0] as Calendar
                    picked.maxDate = args[1] as Timestamp
                    null
                }
                else -> null
            }
        } as ClientBasicInfoView

    @Test
    fun theBirthDatePickerOpensOnTheEnteredDateOrOnTheFirstOfJanuary1980AndEndsToday() {
        val picked = Picked()
        val presenter = AddClientBasicInfoPresenter()

        presenter.view = form(null, picked)
        // Taken before the click, so a maximum date built from the current time during the click
        // is at least this value.
        val before = System.currentTimeMillis()
        presenter.onBirthdateClicked()
        val default = picked.calendar!!
        assertEquals(1980, default.get(Calendar.YEAR))
        assertEquals(Calendar.JANUARY, default.get(Calendar.MONTH))
        assertEquals(1, default.get(Calendar.DAY_OF_MONTH))
        assertTrue(picked.maxDate!!.toMillis() >= before)

        // Calendar.set keeps the current time of day, so the exact millisecond match shows the
        // picker starts at the entered instant itself.
        val entered = Calendar.getInstance().apply { set(1991, Calendar.MAY, 17) }.time
        presenter.view = form(entered, picked)
        presenter.onBirthdateClicked()
        assertEquals(entered.time, picked.calendar!!.timeInMillis)
    }
}
