package velrato.android.common.domain.api.message.requester;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for MessageRequester, built with no constructor arguments; its members are injected
 * through MessageRequester_MembersInjector.
 */
@DaggerGenerated
public final class MessageRequester_Factory {
  public static MessageRequester newInstance() {
    return new MessageRequester();
  }
}
