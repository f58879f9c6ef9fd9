/*
 * Tests the barcode create form, opened the way the barcodes screen opens it: by selecting its add
 * menu item, which must start the form for a result with request code 4. openForm swaps RxJava's
 * IO scheduler for the immediate one so storage work finishes inline, and tearDown resets the
 * hooks after each test. One test saves a padded number with a name and reads the stored card
 * back. The other enters characters that can't form a barcode and expects an input error with the
 * form still open.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeRepository
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.virtuagym.client.android.R

/** Adding a member card from the barcodes screen: a valid number is stored, one that can't be a barcode is refused. */
@RunWith(RobolectricTestRunner::class)
class CheckInCheckInBarcodeCreateActivityTest {

    @After
    fun tearDown() = RxJavaHooks.reset()

    private fun openForm(): CheckInCheckInBarcodeCreateActivity {
        // Without the reset in tearDown, this immediate IO scheduler would stay in force for later
        // tests in the same run.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val list = Robolectric.buildActivity(CheckInBarcodesActivity::class.java).setup().get()
        list.onOptionsItemSelected(RoboMenuItem(R.id.check_in_barcodes_add))
        val next = shadowOf(list).nextStartedActivityForResult
        assertEquals(4, next.requestCode)
        return Robolectric.buildActivity(CheckInCheckInBarcodeCreateActivity::class.java, next.intent).setup().get()
    }

    @Test
    fun savingAValidNumberStoresTheCardAndClosesWithOk() {
        val form = openForm()
        // The spaces around the number are dropped: the stored value checked below is 12345ABC.
        form.binding.barcodeInput.setText(" 12345ABC ")
        form.binding.nameInput.setText("City Fit")
        form.binding.saveButton.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // Reads every stored card back through a fresh repository, and exactly one value-and-name
        // pair must come back.
        val stored = CheckInBarcodeRepository().apply { mapper = CheckInBarcodeMapper() }.findAll().toBlocking().value()
        assertEquals(listOf("12345ABC" to "City Fit"), stored.map { it.value to it.name })
    }

    @Test
    fun aNumberThatCantBeABarcodeIsRefused() {
        val form = openForm()
        form.binding.barcodeInput.setText("ä€")
        form.binding.saveButton.performClick()
        ShadowLooper.idleMainLooper()

        assertNotNull(form.binding.barcodeInput.error)
        // The refused input leaves the form open, as isFinishing stays false.
        assertEquals(false, form.isFinishing)
    }
}
