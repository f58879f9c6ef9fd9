package velrato.android.common.domain.api.user.requester;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for UserRequesterRepository, built with no constructor arguments; its members are injected
 * through UserRequesterRepository_MembersInjector.
 */
@DaggerGenerated
public final class UserRequesterRepository_Factory {
  public static UserRequesterRepository newInstance() {
    return new UserRequesterRepository();
  }
}
