/*
 * Serves as a base for camera capture: subclasses implement takePicture, and checkCameraPermission
 * gates capture on the CAMERA runtime permission. When the permission is missing, a request goes
 * through the PermissionRequester and the check returns false at once. If permission is granted
 * later, the callback starts the capture itself through takePictureWithDefaultRequestCode. A
 * denial with no rationale to show calls onPermissionDenied.
 */
package velrato.android.common.data.image

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import velrato.android.common.presentation.permission.PermissionRequester

abstract class ImageInteractor {
    companion object {
        /**
         * Every call passes the fixed request code below as cameraRequestCode.
         */
        fun takePictureWithDefaultRequestCode(
            interactor: ImageInteractor,
            activity: AppCompatActivity,
            permissionRequester: PermissionRequester,
            onPermissionDenied: () -> Unit
        ): Uri? {
            return interactor.takePicture(
                activity,
                permissionRequester,
                onPermissionDenied,
                REQUEST_CODE_TAKE_PICTURE
            )
        }

        private const val REQUEST_CODE_TAKE_PICTURE = 39
    }

    abstract fun takePicture(
        activity: AppCompatActivity,
        permissionRequester: PermissionRequester,
        onPermissionDenied: () -> Unit,
        cameraRequestCode: Int
    ): Uri?

    fun checkCameraPermission(
        activity: AppCompatActivity,
        permissionRequester: PermissionRequester,
        onPermissionDenied: () -> Unit
    ): Boolean {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionRequester.requestPermissions(
                { permissionResult ->
                    when {
                        permissionResult.isGranted() -> {
                            takePictureWithDefaultRequestCode(
                                this,
                                activity,
                                permissionRequester,
                                onPermissionDenied
                            )
                        }
                        // A denial for which a rationale should still be shown matches no branch,
                        // so nothing happens. first() requires the result to list at least one
                        // permission.
                        !permissionResult.isGranted() && !ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            permissionResult.permissions.first()
                        ) -> {
                            onPermissionDenied()
                        }
                    }
                }, Manifest.permission.CAMERA
            )
            // False tells the caller not to capture now; any capture happens later from the
            // callback above.
            return false
        }
        return true
    }
}
