/*
 * Supplies the user's weight unit system, METRIC or IMPERIAL, to Dagger by reading the app
 * preferences through VelratoAppBase each time a value is requested.
 */
package velrato.android.common.injection.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.unitsystem.WeightUnitSystem;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class UnitModule_ProvideWeightUnitSystemFactory implements Factory {

    /**
     * The null module argument is never used by the proxy, so get() needs no UnitModule instance.
     */
    @Override // dagger.internal.Factory, javax.inject.Provider
    public final Object get() {
        // The computed unit system is returned to the caller.
        return proxyProvideWeightUnitSystem(null);
    }

    /**
     * Checks the weight preference fresh on each call, independent of the length setting. A
     * metric-length, imperial-weight user gets METRIC from the length factory and IMPERIAL here.
     */
    public static WeightUnitSystem proxyProvideWeightUnitSystem(UnitModule instance) {
        WeightUnitSystem system = (VelratoAppBase.Companion.getPrefs().usesMetricWeightUnits() ? WeightUnitSystem.METRIC : WeightUnitSystem.IMPERIAL);
        // Since the ternary only yields enum constants, this check cannot fail.
        Preconditions.checkNotNullFromProvides(system);
        return system;
    }
}
