/*
 * Dagger members injector for WifiConnectInteractor; injectMembers leaves the instance unchanged
 * and sets no fields.
 */
package velrato.android.virtuagym.data.wifi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class WifiConnectInteractor_MembersInjector implements MembersInjector<WifiConnectInteractor> {
  @Override
  public void injectMembers(WifiConnectInteractor instance) {
  }
}
