/*
 * Creates the MemoryApi client as a Retrofit proxy from the given Retrofit instance.
 */
package app.di4

import app.memory.MemoryApi
import retrofit2.Retrofit

object ApiServiceFactory {

    fun createService(retrofit: Retrofit): MemoryApi =
        retrofit.create(MemoryApi::class.java)
}
