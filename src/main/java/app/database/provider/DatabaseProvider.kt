/*
 * Supplies the shared AppDatabase and its DAOs. provideDatabase forces the database open before
 * returning it. Each DAO provider just calls the matching accessor on the database it receives.
 */
package app.database.provider

import android.content.Context
import app.cache.store.RoomLandeMexDao
import app.chat5.ArtifactDao
import app.chat5.ChatCacheBase
import app.dynamictext.DynamicTextDao
import app.nativecache.NativeCacheDao
import com.cybetor.core.database.AppDatabase
import com.therouter.TheRouter
import database.errors.DatabaseErrors

object DatabaseProvider {

    fun provideDatabase(context: Context): AppDatabase {
        val database = AppDatabase.getDatabase(context)
        try {
            // Open the database eagerly so that failures surface here
            database.openHelper.writableDatabase
        } catch (error: Throwable) {
            // The DatabaseErrors lookup is wrapped in runCatching, so a failure there cannot
            // replace the original error, which is always rethrown.
            runCatching { TheRouter.get(DatabaseErrors::class.java) }
            throw error
        }

        return database
    }

    fun provideArtifactDao(db: AppDatabase): ArtifactDao = db.chatV2ArtifactDao()

    fun provideChatCacheBase(db: AppDatabase): ChatCacheBase = db.chatV2Dao()

    fun provideCacheStore(db: AppDatabase): RoomLandeMexDao = db.landeMexDao()

    fun provideDynamicTextDao(db: AppDatabase): DynamicTextDao = db.dynamicTextDao()

    fun provideNativeCacheDao(db: AppDatabase): NativeCacheDao = db.mediaCacheDao()
}
