/*
 * Dagger-generated members injector for NeoHealthOnyxMeasureModel; injectMembers has an empty
 * body, so the model passed in is left unchanged.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class NeoHealthOnyxMeasureModel_MembersInjector implements MembersInjector<NeoHealthOnyxMeasureModel> {
  @Override
  public void injectMembers(NeoHealthOnyxMeasureModel instance) {
  }
}
