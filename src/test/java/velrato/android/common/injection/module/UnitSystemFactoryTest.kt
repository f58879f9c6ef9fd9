/*
 * Checks the generated factories that provide the length and weight unit systems. With reset prefs
 * both answer METRIC; once the profile distance and weight units hold imperial values, both answer
 * IMPERIAL.
 */
package velrato.android.common.injection.module

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class UnitSystemTestApp : VelratoAppBase()

@RunWith(RobolectricTestRunner::class)
@Config(application = UnitSystemTestApp::class)
class UnitSystemFactoryTest {

    @Before
    fun setUp() {
        // Clearing the prefs first means the METRIC answers come from no stored unit at all, not
        // from a value left by an earlier test.
        VelratoAppBase.prefs.reset()
    }

    @Test
    fun unitSystemsAreMetricUntilTheUserPicksImperialUnits() {
        // The proxy calls go straight to UnitModule's provide methods, with a new module each
        // time, so no injection component is needed.
        assertEquals(LengthUnitSystem.METRIC, UnitModule_ProvideLengthUnitSystemFactory.proxyProvideLengthUnitSystem(UnitModule()))
        assertEquals(WeightUnitSystem.METRIC, UnitModule_ProvideWeightUnitSystemFactory.proxyProvideWeightUnitSystem(UnitModule()))

        VelratoAppBase.prefs.setString("profile.distance_unit", "mi")
        VelratoAppBase.prefs.setString("profile.weight_unit", "lbs")

        // Read again on every call, so a changed setting shows at once.
        assertEquals(LengthUnitSystem.IMPERIAL, UnitModule_ProvideLengthUnitSystemFactory.proxyProvideLengthUnitSystem(UnitModule()))
        assertEquals(WeightUnitSystem.IMPERIAL, UnitModule_ProvideWeightUnitSystemFactory.proxyProvideWeightUnitSystem(UnitModule()))
    }
}
