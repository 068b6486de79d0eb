package com.cybetor.core.network

import app.env.EnvironmentResolver
import com.cybetor.core.network.retrofit.ApiResultCallAdapterFactory
import kotlinx.serialization.json.Json
import okhttp3.Authenticator
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit.flow.FlowCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the app's shared Json, OkHttpClient and Retrofit instances that the API factories
 * (SkillApiFactory.provideSkillApi(retrofit), ServiceFactory.createService(retrofit), ...) create
 * their services from. The base URL is the environment's host (EnvironmentResolver.snapshot), so the
 * host override points every API at one server.
 */
object NetworkModule {

    /** Unknown fields are skipped and nulls coerce to defaults, as the server adds fields freely. */
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
        isLenient = true
    }

    fun provideOkHttpClient(
        interceptors: List<Interceptor>,
        cookieJar: CookieJar = CookieJar.NO_COOKIES,
        authenticator: Authenticator = Authenticator.NONE,
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .authenticator(authenticator)
            .cookieJar(cookieJar)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        interceptors.forEach { builder.addInterceptor(it) }
        return builder.build()
    }

    /** The Retrofit of the work API host, the one most services are created from. */
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit =
        createRetrofit(EnvironmentResolver().snapshot.workApiHost, client, json)

    /** The Retrofit of the sign-in (SSO) host, which the account services use. */
    fun provideSsoRetrofit(client: OkHttpClient, json: Json): Retrofit =
        createRetrofit(EnvironmentResolver().snapshot.ssoApiHost, client, json)

    /**
     * ApiResult and Flow return types are adapted first; bodies go through kotlinx serialization.
     */
    fun createRetrofit(baseUrl: String, client: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl.trimEnd('/') + "/")
            .client(client)
            .addCallAdapterFactory(ApiResultCallAdapterFactory.create(json))
            .addCallAdapterFactory(FlowCallAdapterFactory.create(json))
            .addConverterFactory(json.asConverterFactory("application/json; charset=UTF-8".toMediaType()))
            .build()
}
