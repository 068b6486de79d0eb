/*
 * Provides the Dagger bindings for JSON parsing, the chat mappers, the Retrofit service interfaces
 * and a background coroutine scope. Each service interface is generated from one injected
 * `Retrofit`, which this module does not build, so the component must bind `Retrofit` somewhere
 * for these providers to resolve. None of the providers carries a scope annotation, so Dagger
 * calls them again for every injection site. Each consumer gets its own mapper instances and its
 * own `CoroutineScope`.
 */
package app.di2

import app.chat.api.ChatV2Api
import app.lookup.provider.createJson
import chat.CacheTurnMapper
import chat.EnvelopeConverter
import chat.HistoryPageMapper
import chat.api.ChatReportApi
import chat.api.ChatSessionApi
import chat.api.ChatSessionCreateApi
import checkpoint.CheckpointStore
import checkpoint.KeyValueStoreAdapter
import landemex.history.LandeMexMessageApi
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import retrofit2.Retrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
abstract class NetworkModule {
    companion object {
        @Provides
        fun provideJsonParser(): Json = createJson()

        @Provides
        fun provideCacheTurnMapper(): CacheTurnMapper = CacheTurnMapper()

        @Provides
        fun provideEnvelopeConverter(): EnvelopeConverter = EnvelopeConverter()

        @Provides
        fun provideHistoryPageMapper(): HistoryPageMapper = HistoryPageMapper()

        /**
         * `Retrofit.create` makes a dynamic proxy for the interface, and its annotated methods are
         * checked when they are first called rather than here.
         */
        @Provides
        fun provideChatSessionApi(retrofit: Retrofit): ChatSessionApi =
            retrofit.create(ChatSessionApi::class.java)

        @Provides
        fun provideChatSessionCreateApi(retrofit: Retrofit): ChatSessionCreateApi =
            retrofit.create(ChatSessionCreateApi::class.java)

        @Provides
        fun provideChatReportApi(retrofit: Retrofit): ChatReportApi =
            retrofit.create(ChatReportApi::class.java)

        @Provides
        fun provideChatV2Api(retrofit: Retrofit): ChatV2Api =
            retrofit.create(ChatV2Api::class.java)

        @Provides
        fun provideLandeMexMessageApi(retrofit: Retrofit): LandeMexMessageApi =
            retrofit.create(LandeMexMessageApi::class.java)

        /** 与 [CheckpointStore] 共用持久化 KV。 */
        @Provides
        fun asKeyValueStore(kv: KeyValueStoreAdapter): CheckpointStore.KeyValueStore = kv

        /**
         * `SupervisorJob` keeps one failed child coroutine from cancelling its siblings or the
         * scope. Work runs on `Dispatchers.IO`, and nothing here cancels the scope, so the owner
         * must do it.
         */
        @Provides
        fun provideCoroutineScope(): CoroutineScope =
            CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
