/*
 * Dagger-generated members injector for NeoHealthOnyxSeMeasureModel; injectMembers has an empty
 * body, so the model passed in is left unchanged.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class NeoHealthOnyxSeMeasureModel_MembersInjector implements MembersInjector<NeoHealthOnyxSeMeasureModel> {
  @Override
  public void injectMembers(NeoHealthOnyxSeMeasureModel instance) {
  }
}
