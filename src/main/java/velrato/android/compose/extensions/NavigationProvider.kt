package velrato.android.compose.extensions

/** Routes of the app's navigation graphs that the screen transitions tell apart. */
object NavigationProvider {
    const val BOTTOM_NAVIGATION_GRAPH_ROUTE = "bottom_navigation_graph"
    const val SINGLE_CLUB_GRAPH_ROUTE = "single_club_graph"
}
