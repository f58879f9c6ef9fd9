/*
 * Dagger members injector for GoogleSmartLockPresenter. Its injectMembers writes nothing, so a
 * presenter passed through it comes back unchanged.
 */
package velrato.android.common.presentation.google.smartlock.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class GoogleSmartLockPresenter_MembersInjector implements MembersInjector<GoogleSmartLockPresenter> {

    @Override
    public void injectMembers(GoogleSmartLockPresenter instance) {
    }

}
