package velrato.android.virtuagym.presentation.screen.streamitem.detail

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import velrato.android.common.data.image.ImageInteractor
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.logging.Logger
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * Takes a picture with the camera into a file of the app's cache. The returned address is where
 * the camera writes the picture; the screen keeps it and adds it once the camera's result
 * arrives under the request code.
 */
class FitnessImageInteractor @Inject constructor() : ImageInteractor() {

    /**
     * Returns null when the camera permission is still to be granted (the picture is then taken
     * once it is), when no camera app is there or when no file can be made.
     */
    override fun takePicture(
        activity: AppCompatActivity,
        permissionRequester: PermissionRequester,
        onPermissionDenied: () -> Unit,
        cameraRequestCode: Int
    ): Uri? {
        if (!checkCameraPermission(activity, permissionRequester, onPermissionDenied)) {
            return null
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity.packageManager) == null) {
            return null
        }
        val uri = try {
            val dir = File(activity.cacheDir, IMAGE_DIR).apply { mkdirs() }
            val file = File.createTempFile("picture_", ".jpg", dir)
            FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, file)
        } catch (exception: IOException) {
            Logger.logException(exception)
            return null
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, cameraRequestCode)
        return uri
    }

    companion object {
        /** The folder of the cache that res/xml/file_paths.xml shares. */
        const val IMAGE_DIR = "camera_images"

        /** The FileProvider registered in the manifest answers for the package name plus this. */
        const val AUTHORITY_SUFFIX = ".camerafileprovider"
    }
}
