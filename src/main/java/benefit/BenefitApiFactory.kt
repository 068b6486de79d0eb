/*
 * Builds a BenefitApi implementation from the given Retrofit instance through Retrofit.create.
 */
package benefit

import retrofit2.Retrofit

object BenefitApiFactory {

    fun createApi(retrofit: Retrofit): BenefitApi {
        return retrofit.create(BenefitApi::class.java)
    }
}
