package velrato.android.features.vod.presentation.widget.videocollection.presenter

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/** The presenter of a video workout collection row; its scope follows the screen's lifecycle. */
class VideoWorkoutCollectionPresenter @Inject constructor() : Presenter()
