// Stand-in for Video of the Brightcove player SDK, which no registry here serves: a video of the
// catalog, with its length in milliseconds. Written from the app's callers.
package com.brightcove.player.model

class Video(val id: String, val duration: Int)
