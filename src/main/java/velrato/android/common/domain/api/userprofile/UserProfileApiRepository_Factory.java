package velrato.android.common.domain.api.userprofile;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for UserProfileApiRepository, built with no constructor arguments; its members are injected
 * through UserProfileApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class UserProfileApiRepository_Factory {
  public static UserProfileApiRepository newInstance() {
    return new UserProfileApiRepository();
  }
}
