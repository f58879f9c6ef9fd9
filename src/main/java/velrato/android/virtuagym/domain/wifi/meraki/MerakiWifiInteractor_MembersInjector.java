/*
 * Dagger members injector for MerakiWifiInteractor; injectMembers leaves the instance unchanged
 * and sets no fields.
 */
package velrato.android.virtuagym.domain.wifi.meraki;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class MerakiWifiInteractor_MembersInjector implements MembersInjector<MerakiWifiInteractor> {
  @Override
  public void injectMembers(MerakiWifiInteractor instance) {
  }
}
