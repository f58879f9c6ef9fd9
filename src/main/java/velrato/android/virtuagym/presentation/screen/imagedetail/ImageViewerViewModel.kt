package velrato.android.virtuagym.presentation.screen.imagedetail

import velrato.android.common.presentation.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the images the viewer pages through and the one it opens on. */
class ImageViewerViewModel(
    stateSharedFlow: MutableStateFlow<ImageViewerState>,
) : BaseViewModel<ImageViewerState>(stateSharedFlow)
