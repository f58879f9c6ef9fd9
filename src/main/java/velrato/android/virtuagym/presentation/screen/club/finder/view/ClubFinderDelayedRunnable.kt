package velrato.android.virtuagym.presentation.screen.club.finder.view

/**
 * A delayed step of the club finder: kind 0 connects the location client once the map is ready,
 * kind 2 loads the clubs of the visible region (the debounced camera refresh), kind 3 turns the
 * camera refresh back on after a map scroll animation and loads the region it ended on.
 */
class ClubFinderDelayedRunnable(private val activity: ClubFinderActivity, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> activity.googleApiClientHolder?.connect()
            2 -> activity.refreshClubsInRegion()
            3 -> {
                activity.clusterManager?.refreshOnCameraChange = true
                activity.refreshClubsInRegion()
            }
        }
    }
}
