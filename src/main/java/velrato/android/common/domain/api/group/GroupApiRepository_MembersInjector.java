/*
 * Dagger calls these static setters after GroupApiRepository_Factory builds the repository,
 * filling its lateinit fields. getGroupDetail needs both, and joinGroup needs the client.
 */
package velrato.android.common.domain.api.group;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.group.GroupMapper;

/**
 * Dagger members injector for GroupApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class GroupApiRepository_MembersInjector {
  public static void injectGroupMapper(GroupApiRepository instance, GroupMapper groupMapper) {
    instance.groupMapper = groupMapper;
  }

  public static void injectRetrofitApiClient(GroupApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }
}
