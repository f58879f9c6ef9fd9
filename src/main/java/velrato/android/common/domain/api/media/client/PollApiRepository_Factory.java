package velrato.android.common.domain.api.media.client;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for PollApiRepository, built with no constructor arguments; its members are injected
 * through PollApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class PollApiRepository_Factory {
  public static PollApiRepository newInstance() {
    return new PollApiRepository();
  }
}
