/*
 * Supplies the user's length unit system, METRIC or IMPERIAL, to Dagger by reading the app
 * preferences through VelratoAppBase each time a value is requested.
 */
package velrato.android.common.injection.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.unitsystem.LengthUnitSystem;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class UnitModule_ProvideLengthUnitSystemFactory implements Factory {

    /**
     * Passing null is fine because the proxy never reads its module argument.
     */
    @Override
    public final Object get() {
        // The result of the lookup is returned directly.
        return proxyProvideLengthUnitSystem(null);
    }

    /**
     * Reads the preference on every call and caches nothing, so a changed length setting shows up
     * on the next get(). A true result maps to METRIC and false maps to IMPERIAL.
     */
    public static LengthUnitSystem proxyProvideLengthUnitSystem(UnitModule instance) {
        LengthUnitSystem system = (VelratoAppBase.Companion.getPrefs().usesMetricLengthUnits() ? LengthUnitSystem.METRIC : LengthUnitSystem.IMPERIAL);
        // Both branches yield enum constants, so this check always passes here.
        Preconditions.checkNotNullFromProvides(system);
        return system;
    }
}
