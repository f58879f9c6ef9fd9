/*
 * Tests the club finder screen. The first test serves the club's services from a queued
 * MockWebServer response and opens the finder from a link naming services 3 and 9. It opens the
 * search dialog from the fab and checks that exactly those two come preselected. The second test
 * runs the club sync through a SyncRun that serves the member's club and the search results, then
 * opens the finder. It hands the finder a FakeMap showing a fixed region, fires the location
 * connection callback with no location, and polls until both searched clubs are listed. It checks
 * the search query against the region's bounds and counts the markers the map received. FakeMap
 * replaces static delegates of two map factories while it lives, so uninstall in the finally block
 * must run.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.app.Activity
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import androidx.work.WorkInfo
import okhttp3.HttpUrl.Companion.toHttpUrl
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceAdapter
import velrato.virtuagym.client.android.R
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The club finder: from a deep link that names services its search dialog starts with those services chosen; the map's region is searched for clubs. */
@RunWith(RobolectricTestRunner::class)
class ClubFinderActivityTest {

    /**
     * Used only by the services test; the map test serves its answers through SyncRun instead.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun servicesOfTheLinkArePreselectedInTheSearch() {
        server.start(80)
        // One queued answer: the first request, the services fetch, gets this list of three.
        server.enqueue(MockResponse().setBody("""{"result":[{"service_id":"3","text":"Pool"},{"service_id":"5","text":"Sauna"},{"service_id":"9","text":"Yoga"}]}"""))
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)
        // The club picker flag is turned on before the link is handled.
        VelratoAppBase.prefs.setBoolean("feature.enable_club_picker", true)

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/club/finder/service/3,9"), null)
        val next = shadowOf(caller).nextStartedActivity
        val finder = Robolectric.buildActivity(ClubFinderActivity::class.java, next).setup().get()

        finder.binding.fab.performClick()
        ShadowLooper.idleMainLooper()
        // takeRequest waits up to 5 seconds and yields null on timeout, so a missing request fails
        // here.
        assertEquals("/api/v1/club/12/services", server.takeRequest(5, TimeUnit.SECONDS)?.path)
        val dialog = finder.supportFragmentManager.findFragmentByTag("ClubFinderSearchDialog") as ClubFinderSearchDialog
        val list = dialog.dialog!!.findViewById<RecyclerView>(R.id.service_recyclerview)!!
        // Polls up to 50 × 50 ms = 2.5 s for the dialog's list to fill.
        repeat(50) { if (list.adapter!!.itemCount == 0) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }
        val services = (list.adapter as ClubFinderSearchServiceAdapter).services
        // Worked case: the link's 3,9 against services 3, 5 and 9 leaves 3 and 9 selected and 5
        // not.
        assertEquals(listOf("3", "9"), services.filter { it.selected }.map { it.serviceId })
    }

    /**
     * Once the map is ready and has flown to the member's club, as the club sync stored it, the clubs
     * of the map's region are searched, put on the map as markers and listed. No Play services map runs here:
     * the test hands the screen a map that answers as one showing [region] would.
     */
    @Test
    fun theClubsOfTheMapsRegionBecomeMarkersAndListRows() {
        // Each key is a path piece paired with the body served for it. The requests the sync
        // receives are kept for the query check below.
        val sync = SyncRun(mapOf("user/current/club" to HARBOUR_GYM, "club/search" to CLUBS))
        // The region runs from south-west 52.30, 4.80 to north-east 52.45, 5.00.
        val map = FakeMap(LatLngBounds(LatLng(52.30, 4.80), LatLng(52.45, 5.00)))
        try {
            VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)
            // The sync must succeed before the finder opens, so the member's club is already
            // stored.
            assertEquals(WorkInfo.State.SUCCEEDED, sync.run(FitnessSyncWorkerType.CLUB_SYNC.type).state)
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            Navigator().apply { activity = caller }.openClubFinder(ArrayList())
            val finder = Robolectric.buildActivity(ClubFinderActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

            // Called directly: FakeMap's GoogleMap takes the place of one a map fragment would
            // deliver.
            finder.onMapReady(map.googleMap)
            // The location client connects, knowing no location: the map flies to the member's club.
            finder.ClubMapConnectionCallback().onConnected(null)
            // Time goes on while the camera settles and the search answers.
            var texts = emptyList<String>()
            // Twenty-second deadline; the loop ends early once both names are on screen.
            val until = System.currentTimeMillis() + 20_000
            while (!texts.containsAll(listOf("Canal Fit", "Dam Gym")) && System.currentTimeMillis() < until) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                texts = screenTextsUntil(finder) { true }
                Thread.sleep(20)
            }

            // A logged request reads as method, space, path. Dropping the method and prefixing a
            // host gives a URL whose query parameters can be read.
            val query = ("http://localhost" + sync.requests.first { it.startsWith("GET /api/v1/club/search?") }.substringAfter(' ')).toHttpUrl()
            // The expected strings are how the region's doubles print: lat_max 52.45, lat_min
            // 52.30 as 52.3, lng_max 5.00 as 5.0 and lng_min 4.80 as 4.8. act_as_club is primary
            // club 12.
            assertEquals(listOf("12", "52.45", "52.3", "5.0", "4.8"), listOf("act_as_club", "lat_max", "lat_min", "lng_max", "lng_min").map { query.queryParameter(it) })
            // Two markers, matching the two clubs in CLUBS.
            assertEquals(2, map.markers)
            assertTrue(texts.toString(), texts.containsAll(listOf("Canal Fit", "Dam Gym")))
        } finally {
            closeWindows()
            sync.shutdown()
            // Clears the stubbed factory delegates so later tests don't meet them.
            map.uninstall()
        }
    }

    /**
     * A GoogleMap over a stand-in of the map service that shows [region] and counts the markers
     * added; it also stands in for the camera and marker-icon factories while installed.
     */
    private class FakeMap(region: LatLngBounds) {
        /**
         * Incremented each time the screen's map calls addMarker on the delegate.
         */
        var markers = 0
        /**
         * Centred on the region at zoom 11, with no tilt or bearing.
         */
        private val camera = CameraPosition(region.center, 11f, 0f, 0f)
        /**
         * Corners in VisibleRegion's order (near-left, near-right, far-left, far-right), then the
         * bounds. For the test region these are (52.30, 4.80), (52.30, 5.00), (52.45, 4.80) and
         * (52.45, 5.00).
         */
        private val visibleRegion = VisibleRegion(
            LatLng(region.southwest.latitude, region.southwest.longitude), LatLng(region.southwest.latitude, region.northeast.longitude),
            LatLng(region.northeast.latitude, region.southwest.longitude), LatLng(region.northeast.latitude, region.northeast.longitude), region)
        /**
         * The two factory classes whose static delegate this map replaces and later clears.
         */
        private val factories = listOf(CameraUpdateFactory::class.java, BitmapDescriptorFactory::class.java)

        /**
         * Only getCameraPosition, getProjection and addMarker get answers. getProjection returns a
         * stub whose getVisibleRegion gives the region, and every other call falls back to the
         * stub defaults.
         */
        val googleMap = GoogleMap(stub(IGoogleMapDelegate::class.java) { method ->
            when (method.name) {
                "getCameraPosition" -> camera
                "getProjection" -> stub(IProjectionDelegate::class.java) { if (it.name == "getVisibleRegion") visibleRegion else null }
                "addMarker" -> { markers++; null }
                else -> null
            }
        })

        /**
         * For each factory, single() picks the one public method named zza with a single interface
         * parameter, throwing if none or several match. That method is then called statically with
         * a stub of the interface.
         */
        init {
            factories.forEach { factory ->
                val install = factory.methods.single { it.name == "zza" && it.parameterTypes.size == 1 && it.parameterTypes[0].isInterface }
                install.invoke(null, stub(install.parameterTypes[0]) { null })
            }
        }

        /**
         * Sets every static, interface-typed field each factory declares back to null; setting
         * isAccessible lets it write private fields.
         */
        fun uninstall() = factories.forEach { factory ->
            factory.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type.isInterface }
                .forEach { it.isAccessible = true; it.set(null, null) }
        }

        /** An implementation of [type] that answers [answer], else nothing: zero, false, or a stand-in of the interface asked for. */
        private fun <T> stub(type: Class<T>, answer: (Method) -> Any?): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> type.simpleName
                else -> answer(method) ?: when (method.returnType) {
                    // A proxy that returns null where a primitive is declared throws
                    // NullPointerException, so these five primitive types get zero or false
                    // instead. Interface returns get a fresh stub, and other types get null.
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Float.TYPE -> 0f
                    java.lang.Double.TYPE -> 0.0
                    java.lang.Long.TYPE -> 0L
                    else -> if (method.returnType.isInterface) stub(method.returnType) { null } else null
                }
            }
        })
    }

    private companion object {
        /**
         * Club 12 matches the stored primary club, and its coordinates lie inside the test region.
         */
        const val HARBOUR_GYM = """{"result":[{"club_id":12,"name":"Harbour Gym","gps_location":{"lat":"52.37","lng":"4.89"}}]}"""
        /**
         * Both clubs lie inside the test region: latitudes 52.36 and 52.37 fall between 52.30 and
         * 52.45, and longitudes 4.88 and 4.90 fall between 4.80 and 5.00.
         */
        const val CLUBS = """{"result":[{"club_id":21,"name":"Canal Fit","gps_location":{"lat":"52.36","lng":"4.88"}},{"club_id":22,"name":"Dam Gym","gps_location":{"lat":"52.37","lng":"4.90"}}]}"""
    }
}
