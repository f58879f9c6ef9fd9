package velrato.android.virtuagym.presentation.screen.imagedetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath

/**
 * The images full screen on black, one page each, opening on the preselected one. An image given
 * as a text is an image id or address of the platform; one given as a Uri is shown as it is.
 */
@Composable
fun ImageViewerScreen(viewModel: ImageViewerViewModel, imageLoader: ImageLoader) {
    val state = viewModel.subscribeToState()
    val pagerState = rememberPagerState(initialPage = state.preselectedImageIndex) { state.images.size }
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize().background(Color.Black)) { page ->
        val image = state.images[page]
        val model = if (image is String) imageLoader.getImageUrl(image, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280) else image
        Image(
            painter = rememberAsyncImagePainter(model = model),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}
