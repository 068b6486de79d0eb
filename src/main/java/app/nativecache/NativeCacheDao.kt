package app.nativecache

/**
 * The Room DAO over the native media cache tables (media_cache_units and media_cache_items);
 * NativeCacheDao_Impl is its generated implementation.
 */
abstract class NativeCacheDao
