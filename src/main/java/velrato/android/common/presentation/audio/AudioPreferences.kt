package velrato.android.common.presentation.audio

import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The audio settings that the players and the training settings screen share; the components hand
 * it the resource retriever.
 */
class AudioPreferences @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
}
