package velrato.android.virtuagym.presentation.widget.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import velrato.android.common.presentation.permission.PermissionRequester
import javax.inject.Inject

/**
 * Lets the user pick a picture from the gallery or take one with the camera. The screen starts
 * the picker through its [ActivityStarter] and hands its activity result back to
 * [onActivityResult], which decodes the picture for the [Listener].
 */
class ImagePickerController @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var activity: FragmentActivity

    @Inject
    lateinit var permissionRequester: PermissionRequester

    interface ActivityStarter {
        fun startActivityForResult(intent: Intent, requestCode: Int)
    }

    interface Listener {
        fun onImageLoaded(bitmap: Bitmap)

        fun onImageError()
    }

    fun pickImageFromGallery(starter: ActivityStarter) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        starter.startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    /** The camera opens only once its permission is granted; a refusal opens nothing. */
    fun takeImageFromCamera(starter: ActivityStarter) {
        permissionRequester.requestPermission(Manifest.permission.CAMERA) { result ->
            if (result.isGranted()) {
                starter.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA)
            }
        }
    }

    fun isImageRequest(requestCode: Int): Boolean =
        requestCode == REQUEST_CODE_GALLERY || requestCode == REQUEST_CODE_CAMERA

    /**
     * A cancelled pick, or a result of another request, is ignored. The camera returns its
     * picture in the "data" extra, the gallery the address of the picture to decode; a picture
     * that can't be read is reported as an error.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: Listener) {
        if (!isImageRequest(requestCode) || resultCode != Activity.RESULT_OK) {
            return
        }

        val bitmap = try {
            if (requestCode == REQUEST_CODE_CAMERA) {
                @Suppress("DEPRECATION")
                data?.extras?.get("data") as? Bitmap
            } else {
                data?.data?.let { uri ->
                    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                }
            }
        } catch (exception: Exception) {
            null
        }

        if (bitmap != null) {
            listener.onImageLoaded(bitmap)
        } else {
            listener.onImageError()
        }
    }

    companion object {
        const val REQUEST_CODE_GALLERY = 61
        const val REQUEST_CODE_CAMERA = 62
    }
}
