package benefit;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;

public abstract class ServiceLookup implements dagger.internal.Provider {

  /**
   * Builds the benefit API from the given payload and checks it is not null.
   */
  public static BenefitApi resolve(Retrofit componentService) {
    return Preconditions.checkNotNullFromProvides(BenefitApiFactory.INSTANCE.createApi(componentService));
  }
}
