// Stand-in for Event of the Brightcove player SDK, which no registry here serves: one event of the
// player's event bus, by its type name, with its properties. Written from the app's callers.
package com.brightcove.player.event

class Event(val type: String, val properties: Map<String, Any?> = emptyMap())
