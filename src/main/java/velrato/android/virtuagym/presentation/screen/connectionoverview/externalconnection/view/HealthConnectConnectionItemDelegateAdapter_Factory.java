/*
 * Dagger factory that supplies HealthConnectConnectionItemDelegateAdapter instances through the
 * adapter's no-argument constructor, with no other dependencies.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class HealthConnectConnectionItemDelegateAdapter_Factory implements Factory {
  @Override
  public final Object get() {
    // Each call builds a new adapter, because nothing here caches the created instance.
    return new HealthConnectConnectionItemDelegateAdapter();
  }

  public static final class InstanceHolder {
    static {
      // Executes once, when the JVM first initializes InstanceHolder, and constructs one factory.
      new HealthConnectConnectionItemDelegateAdapter_Factory();
    }
  }
}
