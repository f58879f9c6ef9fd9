package velrato.android.common.domain.api.userprivacy;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for UserPrivacyApiRepository, built with no constructor arguments; its members are injected
 * through UserPrivacyApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class UserPrivacyApiRepository_Factory {
  public static UserPrivacyApiRepository newInstance() {
    return new UserPrivacyApiRepository();
  }
}
