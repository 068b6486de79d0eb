package benefit;

import app.chat.ChatPayload;

import gw.d_2;

public abstract class ServiceLookup implements gw.e_2 {

  /**
   * Builds the benefit API from the given payload and checks it is not null.
   */
  public static BenefitApi resolve(ChatPayload componentService) {
    // The cast throws ClassCastException if the returned object is not a BenefitApi.
    return (BenefitApi) d_2.c(BenefitApiFactory.INSTANCE.createApi(componentService));
  }
}
