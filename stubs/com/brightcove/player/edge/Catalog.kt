// Stand-in for Catalog of the Brightcove player SDK, which no registry here serves: looks videos
// up in the Brightcove video cloud, which can't be reached from here, so every look-up answers
// the listener with an error (an empty message and the code "VIDEO_NOT_AVAILABLE"), after the call
// returns, as a look-up over the network does. Written from the app's callers.
package com.brightcove.player.edge

import android.os.Handler
import android.os.Looper
import com.brightcove.player.event.EventEmitter

class Catalog private constructor(val eventEmitter: EventEmitter, val accountId: String, val policy: String?) {

    class Builder(private val eventEmitter: EventEmitter, private val accountId: String) {

        private var policy: String? = null

        fun setPolicy(policy: String?): Builder = apply { this.policy = policy }

        fun build() = Catalog(eventEmitter, accountId, policy)
    }

    fun findVideoByID(videoId: String, listener: VideoListener) = notAvailable(listener)

    fun findVideoByReferenceID(referenceId: String, listener: VideoListener) = notAvailable(listener)

    private fun notAvailable(listener: VideoListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onError(mutableListOf(CatalogError("404", "VIDEO_NOT_AVAILABLE", "")))
        }
    }
}
