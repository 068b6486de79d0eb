package app.message.di

import app.message.api.MessageApi
import retrofit2.Retrofit

/** Gives the message center's Retrofit service. */
object MessageApiModule {
    fun provideMessageApi(retrofit: Retrofit): MessageApi = retrofit.create(MessageApi::class.java)
}
