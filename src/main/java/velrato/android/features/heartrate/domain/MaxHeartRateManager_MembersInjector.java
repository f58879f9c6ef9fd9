/*
 * Dagger members injector for MaxHeartRateManager; injectMembers sets nothing on the instance it
 * receives, so calling it leaves that instance unchanged.
 */
package velrato.android.features.heartrate.domain;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class MaxHeartRateManager_MembersInjector implements MembersInjector<MaxHeartRateManager> {
  @Override
  public void injectMembers(MaxHeartRateManager instance) {
  }
}
