// Stand-in for CatalogError of the Brightcove player SDK, which no registry here serves: why the
// catalog could not give a video. Written from the app's callers.
package com.brightcove.player.edge

class CatalogError(val errorCode: String, val catalogErrorCode: String, val message: String)
