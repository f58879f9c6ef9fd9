/*
 * Dagger members injector for LocationSettingsController; injectMembers leaves the instance
 * unchanged and sets no fields.
 */
package velrato.android.virtuagym.data.location;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class LocationSettingsController_MembersInjector implements MembersInjector<LocationSettingsController> {
  @Override
  public void injectMembers(LocationSettingsController instance) {
  }
}
