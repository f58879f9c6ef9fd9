/*
 * Dagger factory for MaxHeartRateManager: get() is where the graph builds a manager, through its
 * no-argument constructor, whenever one is requested.
 */
package velrato.android.features.heartrate.domain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MaxHeartRateManager_Factory implements Factory {
  @Override
  public final Object get() {
    new MaxHeartRateManager();
    throw null;
  }
}
