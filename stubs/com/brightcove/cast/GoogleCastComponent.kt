// Stand-in for GoogleCastComponent of the Brightcove cast plug-in, which no registry here serves:
// joins the player's event bus to a Google Cast session. No cast device is reachable here, so it
// only keeps its settings and emits no cast events. Written from the app's callers.
package com.brightcove.cast

import android.content.Context
import com.brightcove.cast.model.BrightcoveCastCustomData
import com.brightcove.player.event.EventEmitter

class GoogleCastComponent private constructor(
    val eventEmitter: EventEmitter,
    val autoPlay: Boolean,
    val customData: BrightcoveCastCustomData?,
    val enableCustomData: Boolean,
) {

    class Builder(private val eventEmitter: EventEmitter, @Suppress("UNUSED_PARAMETER") context: Context) {

        private var autoPlay = false
        private var customData: BrightcoveCastCustomData? = null
        private var enableCustomData = false

        fun setAutoPlay(autoPlay: Boolean): Builder = apply { this.autoPlay = autoPlay }

        fun setCustomData(customData: BrightcoveCastCustomData?): Builder = apply { this.customData = customData }

        fun setEnableCustomData(enable: Boolean): Builder = apply { this.enableCustomData = enable }

        fun build() = GoogleCastComponent(eventEmitter, autoPlay, customData, enableCustomData)
    }
}
