package velrato.android.common.domain.api.socialupdate;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for SocialUpdateApiRepository, built with no constructor arguments; its members are injected
 * through SocialUpdateApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class SocialUpdateApiRepository_Factory {
  public static SocialUpdateApiRepository newInstance() {
    return new SocialUpdateApiRepository();
  }
}
