/*
 * Dagger members injector for GoogleFitSyncTask; injectMembers leaves the instance unchanged and
 * sets no fields.
 */
package velrato.android.virtuagym.domain.sync.task.googlefit;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class GoogleFitSyncTask_MembersInjector implements MembersInjector<GoogleFitSyncTask> {
  @Override
  public void injectMembers(GoogleFitSyncTask instance) {
  }
}
