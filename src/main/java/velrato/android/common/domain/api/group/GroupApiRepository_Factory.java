package velrato.android.common.domain.api.group;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for GroupApiRepository, built with no constructor arguments; its members are injected
 * through GroupApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class GroupApiRepository_Factory {
  public static GroupApiRepository newInstance() {
    return new GroupApiRepository();
  }
}
