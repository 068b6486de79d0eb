package benefit;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;

public abstract class ServiceLookup implements dagger.internal.Provider {

  /**
   * Builds the benefit API from the given payload and checks it is not null.
   */
  public static BenefitApi resolve(Retrofit componentService) {
    // The cast throws ClassCastException if the returned object is not a BenefitApi.
    return Preconditions.checkNotNullFromProvides(BenefitApiFactory.INSTANCE.createApi(componentService));
  }
}
