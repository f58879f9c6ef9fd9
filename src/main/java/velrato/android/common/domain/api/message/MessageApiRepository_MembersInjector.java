/*
 * Dagger sets MessageApiRepository's messageMapper and retrofitApiClient through these static
 * setters, after MessageApiRepository_Factory.newInstance builds it with no arguments. Until both
 * have run, the fields are uninitialised lateinit properties.
 */
package velrato.android.common.domain.api.message;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.message.MessageMapper;

/**
 * Dagger members injector for MessageApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class MessageApiRepository_MembersInjector {
  public static void injectMessageMapper(MessageApiRepository instance, MessageMapper messageMapper) {
    instance.messageMapper = messageMapper;
  }

  public static void injectRetrofitApiClient(MessageApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }
}
