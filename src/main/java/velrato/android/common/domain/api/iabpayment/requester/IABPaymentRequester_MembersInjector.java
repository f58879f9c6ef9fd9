package velrato.android.common.domain.api.iabpayment.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.domain.model.payment.IABPaymentMapper;

/**
 * Dagger members injector for IABPaymentRequester: sets each injected field.
 */
@DaggerGenerated
public final class IABPaymentRequester_MembersInjector {
  public static void injectMapper(IABPaymentRequester instance, IABPaymentMapper mapper) {
    instance.mapper = mapper;
  }
}
