// Stand-in for EventEmitter of the Brightcove player SDK, which no registry here serves: the
// player's event bus. Listeners registered with on() are told of each event emitted under their
// type until the emitter is disabled. Written from the app's callers.
package com.brightcove.player.event

class EventEmitter {

    private val listeners = mutableMapOf<String, MutableList<EventListener>>()
    private var enabled = true

    /** Registers [listener] for the events of [type]; returns its token. */
    fun on(type: String, listener: EventListener): Int {
        listeners.getOrPut(type) { mutableListOf() }.add(listener)
        return listeners.values.sumOf { it.size }
    }

    fun emit(type: String) = emit(type, emptyMap())

    fun emit(type: String, properties: Map<String, Any?>) {
        if (!enabled) return
        val event = Event(type, properties)
        listeners[type]?.toList()?.forEach { it.processEvent(event) }
    }

    /** Stops all further events. */
    fun disable() {
        enabled = false
    }
}
