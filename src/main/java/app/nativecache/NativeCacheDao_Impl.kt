package app.nativecache

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

internal class NativeCacheDao_Impl(
    @Suppress("unused") private val __db: RoomDatabase,
) : NativeCacheDao() {
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
