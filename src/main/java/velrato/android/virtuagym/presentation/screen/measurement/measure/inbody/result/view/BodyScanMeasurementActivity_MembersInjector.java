/*
 * Dagger-generated members injector for BodyScanMeasurementActivity; injectMembers has an empty
 * body, so calling it leaves the activity unchanged.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class BodyScanMeasurementActivity_MembersInjector implements MembersInjector<BodyScanMeasurementActivity> {
  @Override
  public void injectMembers(BodyScanMeasurementActivity instance) {
  }
}
