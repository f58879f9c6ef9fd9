/*
 * Writes each dependency straight into a field of an existing MessageRequester; the factory builds
 * it with no arguments, so its mapper, client and user details stay unset until the matching
 * inject method has run on that instance.
 */
package velrato.android.common.domain.api.message.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.message.MessageMapper;

/**
 * Dagger members injector for MessageRequester: sets each injected field.
 */
@DaggerGenerated
public final class MessageRequester_MembersInjector {
  public static void injectMessageMapper(MessageRequester instance, MessageMapper messageMapper) {
    instance.messageMapper = messageMapper;
  }

  public static void injectRetrofitApiClient(MessageRequester instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserDetails(MessageRequester instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }
}
