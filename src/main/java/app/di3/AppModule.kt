package app.di3

import android.content.Context
import app.image.ImageCompressor
import app.upload.UploadTaskDatabase
import com.therouter.TheRouter
import database.errors.DatabaseErrors
import okhttp3.OkHttpClient
import java.time.Duration
import retrofit2.Retrofit
import upload.api.UploadApi

/**
 * Provides application-level dependencies:
 * - Image compression utility
 * - API service
 * - HTTP client
 * - Upload task database
 */
object AppModule {

    /**
     * Provide image compression utility.
     * 
     * @param context Context
     * @return ImageCompressor instance
     */
    fun provideStorage(context: Context): ImageCompressor {
        return ImageCompressor(context)
    }

    /**
     * Provide API service.
     * 
     * @param retrofit Instance that creates the service
     * @return UploadApi instance
     */
    fun provideApiService(retrofit: Retrofit): UploadApi {
        // The ChatPayload parameter builds the UploadApi implementation from the interface.
        return retrofit.create(UploadApi::class.java)
    }

    /**
     * Provide HTTP client with its timeouts set.
     * 
     * @return Configured OkHttpClient
     */
    fun provideHttpClient(): OkHttpClient {
        // Writes may run for up to 10 minutes, while connect and read give up after 30 seconds.
        return OkHttpClient.Builder().connectTimeout(Duration.ofSeconds(30)).readTimeout(Duration.ofSeconds(30)).writeTimeout(Duration.ofMinutes(10)).build()
    }

    /**
     * Provide upload task database.
     * Opens the writable database right away; on failure the DatabaseErrors
     * service is looked up and the error is rethrown.
     * 
     * @param context Context
     * @return UploadTaskDatabase instance
     */
    fun provideDatabase(context: Context): UploadTaskDatabase {
        return UploadTaskDatabase(context).also {
            // Reading writableDatabase opens or creates the database now, so a failure shows up
            // here and not at first use.
            runCatching{
               it.writableDatabase
            }.onFailure {
                runCatching {
                    // The lookup result is discarded, and a failed lookup is swallowed, so the
                    // open error is what gets thrown.
                    TheRouter.get(DatabaseErrors::class.java)
                }.getOrNull()
                // The original open failure propagates, and the caller receives no database.
                throw it
            }
        }
    }
}
