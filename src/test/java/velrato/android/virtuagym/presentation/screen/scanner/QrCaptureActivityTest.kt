package velrato.android.virtuagym.presentation.screen.scanner

import android.Manifest
import android.app.Activity
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The QR scanner link opens the camera screen, which closes with the first code read and drops the next ones. */
@RunWith(RobolectricTestRunner::class)
class QrCaptureActivityTest {

    @Test
    fun scannerLinkOpensTheScannerThatReturnsTheFirstCode() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/qrscanner"), null)
        val next = shadowOf(caller).nextStartedActivityForResult
        assertEquals(5, next.requestCode)

        val scanner = Robolectric.buildActivity(QrCaptureActivity::class.java, next.intent).setup().get()
        scanner.presenter.onQrCodeScanned("https://club.example/class/3")
        scanner.presenter.onQrCodeScanned("https://club.example/other")
        ShadowLooper.idleMainLooper()

        assertTrue(scanner.isFinishing)
        assertEquals("https://club.example/class/3", shadowOf(scanner).resultIntent.getStringExtra("extra_qr_content"))
    }
}
