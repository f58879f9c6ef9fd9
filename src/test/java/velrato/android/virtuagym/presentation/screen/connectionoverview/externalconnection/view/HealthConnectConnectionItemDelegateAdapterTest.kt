/*
 * Publishes a proxy of the Health Connect service interface to Robolectric's service manager and
 * opens the external connections screen. It then taps the Health Connect row's connect button. The
 * test checks that the manual-disable flag was cleared and that a permission request for the read
 * permissions was started. It then grants those permissions and returns the result, after which
 * the connection-enabled flag must be set. Granting updates both the shadow application's
 * permissions and the package's requested-permission flags before the result is delivered. The
 * service is removed again after each test.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import android.health.connect.aidl.IHealthConnectService
import java.lang.reflect.Proxy
import org.robolectric.shadows.ShadowServiceManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.virtuagym.client.android.R

/** The Health Connect row of the external connections asks for the read permissions; granted, the link is on. */
@RunWith(RobolectricTestRunner::class)
class HealthConnectConnectionItemDelegateAdapterTest {

    /** The phone's Health Connect (a platform service since Android 14) that Robolectric doesn't publish: it holds no data. */
    private fun installHealthConnect() {
        // Every call on the interface gets an empty default chosen by return type: false for
        // boolean, 0 for int, 0L for long, an empty list for java.util.List, and null for anything
        // else, including void and object results.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IHealthConnectService::class.java)) { _, method, _ ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                List::class.java -> emptyList<Any>()
                else -> null
            }
        } as IHealthConnectService
        // Registered under the name "healthconnect", so a service lookup by that name finds the
        // proxy.
        ShadowServiceManager.addBinderService("healthconnect", IHealthConnectService::class.java, service)
    }

    /** Robolectric keeps added services between tests: the next test's phone has no Health Connect again. */
    @After
    fun removeHealthConnect() {
        // binderServices is a private static map of ShadowServiceManager. It is reached by
        // reflection and read with get(null) because the field is static.
        @Suppress("UNCHECKED_CAST")
        (ShadowServiceManager::class.java.getDeclaredField("binderServices").apply { isAccessible = true }.get(null) as MutableMap<String, Any>)
            .remove("healthconnect")
    }

    @Test
    fun connectingHealthConnectAsksForItsReadPermissions() {
        // The service is installed before the screen is launched, so it is already registered when
        // the rows are built.
        installHealthConnect()
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // The manual-disable flag starts as true. It is expected to be false after the tap, which
        // shows the connect click reset it.
        VelratoAppBase.prefs.putBoolean("health_connect.is_disabled_manually", true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openExternalConnections()
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val list = overview.requireViewById<RecyclerView>(R.id.connections_recycler_view)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // single() fails if no row or more than one row has the title "Health Connect".
        val row = rows.single { it.findViewById<TextView>(R.id.connections_item_title)?.text == "Health Connect" }
        row.requireViewById<Button>(R.id.connect_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The permission request is the next activity the screen started for a result.
        val request = shadowOf(overview).nextStartedActivityForResult
        // The default passed here is true, so the test passes only if the key is actually stored
        // as false, not merely missing.
        assertFalse(VelratoAppBase.prefs.getBoolean("health_connect.is_disabled_manually", true))
        // The standard package-manager extra lists the requested permission names; the !! fails if
        // it is absent.
        val asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList()
        // containsAll lets the request ask for more than these two permissions without failing.
        assertTrue(asked.containsAll(listOf("android.permission.health.READ_EXERCISE", "android.permission.health.READ_STEPS")))

        // The user allows them: the link is switched on.
        val app = RuntimeEnvironment.getApplication()
        // Grants exactly the permissions that were asked for, at runtime, on the shadow
        // application.
        shadowOf(app).grantPermissions(*asked.toTypedArray())
        // Health Connect reads the grants from the package's permission flags, which Robolectric doesn't update.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            // Rebuilds the flags array at the length of requestedPermissions. Each asked name
            // gains REQUESTED_PERMISSION_GRANTED, and every other entry keeps its flags. For
            // example, with [READ_STEPS, X] and asked = [READ_STEPS], only index 0 changes.
            requestedPermissionsFlags = IntArray(requestedPermissions!!.size) { i ->
                requestedPermissionsFlags!![i] or (if (requestedPermissions!![i] in asked) PackageInfo.REQUESTED_PERMISSION_GRANTED else 0)
            }
        }
        // Delivers the result as the permission screen would: the names plus a result array of
        // zeros, and zero is PackageManager.PERMISSION_GRANTED.
        shadowOf(overview).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.toTypedArray())
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size)))
        shadowOf(Looper.getMainLooper()).idle()
        // After the result is handled and the looper idled, the connection-enabled flag must be
        // true.
        assertTrue(VelratoAppBase.prefs.getBoolean("health_connect.connection_enabled", false))
    }
}
