// Stand-in for VideoListener of the Brightcove player SDK, which no registry here serves: receives
// the video that the catalog looked up, or the errors. Written from the app's callers.
package com.brightcove.player.edge

import com.brightcove.player.model.Video

abstract class VideoListener {

    abstract fun onVideo(video: Video?)

    open fun onError(errors: MutableList<CatalogError>) {
    }
}
