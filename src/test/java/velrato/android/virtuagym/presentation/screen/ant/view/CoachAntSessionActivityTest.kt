/*
 * Runs the coach's ANT session screen under Robolectric, from login to a chosen activity. The test
 * logs in, sets the coach flag and two feature flags in the shared prefs, stores activity
 * definition 41 and registers a USB device with the shadow UsbManager. All of this happens before
 * Navigator opens the session, so each piece is in place when setup() drives the new activity
 * through create, start and resume. The test then checks the welcome status text and clicks the
 * activity view. It confirms the activity browser was started for a result, answers that request
 * with a selection of definition 41, and expects that definition's name on screen.
 */
package velrato.android.virtuagym.presentation.screen.ant.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/** With the ANT hub on the USB port, the coach's session screen welcomes and takes the activity the session records. */
@RunWith(RobolectricTestRunner::class)
class CoachAntSessionActivityTest {

    /** The ANT hub as the phone's USB port reports it (the device itself can't be had here). */
    private fun plugInAntHub() {
        // UsbDevice.Builder is hidden, so it is reached by reflection. The parameter types listed
        // must match its constructor exactly, or getConstructor throws NoSuchMethodException. The
        // values in newInstance are passed positionally in that same order.
        val builder = Class.forName("android.hardware.usb.UsbDevice\$Builder").getConstructor(
            String::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
            String::class.java, String::class.java, String::class.java, Array<UsbConfiguration>::class.java, String::class.java,
            Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java,
        ).newInstance("/dev/bus/usb/001/002", 0x0fcf, 0x1008, 0, 0, 0, "Dynastream", "ANTUSB-m", "1.0", emptyArray<UsbConfiguration>(), "1",
            false, false, false, false, false)
        // build() takes an IUsbSerialReader, which is also hidden. The proxy answers every call
        // with null, which holds only while nothing calls one of its methods that returns a
        // primitive.
        val readerType = Class.forName("android.hardware.usb.IUsbSerialReader")
        val reader = java.lang.reflect.Proxy.newProxyInstance(readerType.classLoader, arrayOf(readerType)) { _, _, _ -> null }
        val hub = builder.javaClass.getMethod("build", readerType).invoke(builder, reader) as UsbDevice
        val usb = RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE) as UsbManager
        // The true argument records the device as one the app has permission to use.
        shadowOf(usb).addOrUpdateUsbDevice(hub, true)
    }

    @Test
    fun withTheHubPluggedInTheCoachPicksTheSessionsActivity() {
        TrainingData.logIn()
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        VelratoAppBase.prefs.setBoolean("feature.enable_fitzone", true)
        VelratoAppBase.prefs.setBoolean("feature.enable_fitzone_ant", true)
        // Id 41 is the id the browser result hands back below, so this definition's name is what
        // the screen should show at the end.
        TrainingData.storeDefinition(41L, "Spinning", type = 0)
        plugInAntHub()

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openCoachAntSession("zone-3")
        // The intent Navigator started from the host is replayed into a real
        // CoachAntSessionActivity.
        val session = Robolectric.buildActivity(CoachAntSessionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(session.getString(R.string.fitzone_welcome), session.requireViewById<TextView>(R.id.status_text).text.toString())

        session.requireViewById<android.view.View>(R.id.activity).performClick()
        val browser = shadowOf(session).nextStartedActivityForResult
        assertEquals(ActivityBrowserActivity::class.java.name, browser.intent.component?.className)
        // receiveResult pairs this intent with the request the click recorded. The result carries
        // the selection under extra_activity_browser_result with the single id 41.
        shadowOf(session).receiveResult(browser.intent, Activity.RESULT_OK, Intent()
            .putExtra("extra_activity_browser_result", ActivityBrowserResult(selection = ActivityBrowserResult.Selection(ActivityFlowConfig(), listOf(41L)))))
        TrainingData.settle()
        assertEquals("Spinning", session.requireViewById<TextView>(R.id.activity_name).text.toString())
    }
}
