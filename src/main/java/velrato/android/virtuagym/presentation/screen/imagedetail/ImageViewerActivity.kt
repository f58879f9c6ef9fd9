/*
 * Shows a full-screen image viewer built with Compose. Image references are read from the
 * launching intent, either as plain strings or as strings parsed into Uri objects. They are
 * wrapped in an ImageViewerState inside a MutableStateFlow that seeds a new ImageViewerViewModel.
 * The screen is then rendered with that view model and the injected image loader.
 */
package velrato.android.virtuagym.presentation.screen.imagedetail

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class ImageViewerActivity : BaseActivity() {

    companion object {
        private const val EXTRA_IMAGE_STRINGS = "extra_image_strings"
        private const val EXTRA_IMAGE_URIS = "extra_image_uris"
        /**
         * Read with a default of 0, so a missing extra starts the viewer at the first image.
         */
        const val EXTRA_PRESELECTED_IMAGE_INDEX = "extra_selected_image_index"
    }

    @Inject lateinit var imageLoader: ImageLoader

    private lateinit var viewModel: ImageViewerViewModel

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContent, because imageLoader is lateinit and reading it uninitialized
        // throws.
        Injector.getActivityComponent(this).inject(this)
        setSystemUI(SystemUiDisplayOptions.DARK_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // A missing extra yields an empty list rather than null.
        val images = intent.getStringArrayListExtra(EXTRA_IMAGE_STRINGS)?.toList() ?: listOf()
        // Each string is parsed with Uri.parse, and a missing extra again gives an empty list.
        val imageUris = intent.getStringArrayListExtra(EXTRA_IMAGE_URIS)?.map { url -> Uri.parse(url) } ?: listOf()

        // String images take precedence; the uris are only used when no strings were given.
        viewModel = ImageViewerViewModel(
            stateSharedFlow = MutableStateFlow(
                ImageViewerState(
                    images = images.ifEmpty { imageUris },
                    preselectedImageIndex = intent.getIntExtra(EXTRA_PRESELECTED_IMAGE_INDEX, 0)
                )
            )
        )

        setContent {
            FitnessMaterialTheme {
                ImageViewerScreen(viewModel, imageLoader)
            }
        }
    }
}
