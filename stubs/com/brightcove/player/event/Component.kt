// Stand-in for Component of the Brightcove player SDK, which no registry here serves: marks a class
// that takes part in the player's event bus. Written from the app's callers.
package com.brightcove.player.event

interface Component
