// Stand-in for EventListener of the Brightcove player SDK, which no registry here serves: is told
// of the events it was registered for. Written from the app's callers.
package com.brightcove.player.event

interface EventListener {
    fun processEvent(event: Event?)
}
