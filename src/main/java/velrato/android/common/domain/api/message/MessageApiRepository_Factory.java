package velrato.android.common.domain.api.message;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for MessageApiRepository, built with no constructor arguments; its members are injected
 * through MessageApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class MessageApiRepository_Factory {
  public static MessageApiRepository newInstance() {
    return new MessageApiRepository();
  }
}
