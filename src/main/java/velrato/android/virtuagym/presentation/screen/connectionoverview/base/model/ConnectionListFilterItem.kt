/*
 * Pairs one of three connection filters, each holding a string resource id for its label, with a
 * selected flag that starts false.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.virtuagym.R

class ConnectionListFilterItem(val filter: ConnectionFilter) {
    var isSelected = false
    enum class ConnectionFilter(val displayResId:Int) {
        HEART_RATE_MONITORS(R.string.filter_heartrate),
        SCALES(R.string.scales_label),
        EXTERNAL_CONNECTIONS(R.string.external_connections)
    }
}
