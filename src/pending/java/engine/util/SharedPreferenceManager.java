/*
 * Keeps a process-wide, typed in-memory cache of settings in front of persistent key-value stores,
 * and holds back disk writes until a context is supplied. Each put updates the cache and skips the
 * write when the same typed value is already cached. The write is then routed by two key lists:
 * identity keys pick the backup-named stores, install keys pick the multi-process stores, and
 * together they select one of four lazily built stores. Before initialize, writes and removals
 * wait in pendingTasks and are replayed in insertion order by initialize, while reads that miss
 * the cache return the caller's default. restore copies a legacy store and a legacy
 * SharedPreferences file into the new stores once, guarded by a persisted flag.
 */
package engine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.CacheConfig;
import me.MultiProcessConfig;

/**
 * Every public get, put and remove is synchronized on the instance, so the cache check and the
 * choice between applying and queueing happen atomically with respect to initialize and restore.
 */
public final class SharedPreferenceManager {

    /**
     * Keys in this list take the isIdentityKey branch, so their data lives under getFilesDir
     * instead of getNoBackupFilesDir; membership is a linear List.contains scan on every call.
     */
    public static final List identityKeys;
    public static final List installKeys;

    static {
        identityKeys = new ArrayList();
        identityKeys.add("distinct_id");
        identityKeys.add("distinct_id_type");
        identityKeys.add("adid");
        identityKeys.add("gaid_limit_torlelia_state");
        identityKeys.add("oaid");
        identityKeys.add("oaid_limit_torlelia_state");
        identityKeys.add("amazonId");

        // Getters skip the cache for these keys and read the multi-process store once initialized;
        // a key in both lists would use the backup multi-process store.
        installKeys = new ArrayList();
        installKeys.add("install_state");
        installKeys.add("install_send");
        installKeys.add("install_track");
        installKeys.add("is_frist_day");
        installKeys.add("is_first_sdk_start");
        installKeys.add("session_id");
        installKeys.add("session_id_by_main_process");
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile SharedPreferenceManager instance;
    /**
     * Application context set by initialize and null before it, which is why every store access is
     * gated behind isInitialized.
     */
    public Context appContext;
    public String appKey;
    /**
     * Set once by initialize; decides whether a write runs at once or is queued.
     */
    public boolean initialized = false;
    /**
     * Makes restore run at most once per instance, even when the migration threw.
     */
    public boolean restored = false;
    /**
     * Maps a key to a typed Entry holding the last value written in this process, including writes
     * made before initialize; the Entry subclass decides whether a getter may use it.
     */
    public final ConcurrentMap cache = new ConcurrentHashMap<>();
    /**
     * Write and remove Runnables captured before initialize; copy-on-write, so the loop in
     * initialize iterates over a snapshot.
     */
    public final CopyOnWriteArrayList pendingTasks = new CopyOnWriteArrayList<>();

    public static SharedPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceManager.class) {
                if (instance == null) {
                    instance = new SharedPreferenceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early without any write when a FloatEntry with the same value is cached. An entry of
     * another type is replaced: with IntEntry 3 cached for k, putFloat2(k, 3f) stores a FloatEntry
     * and queues a float write.
     */
    public synchronized void putFloat2(String key, float value) {
        if (TextUtils.isEmpty(key)) return;
        Entry entry;
        if (cache.containsKey(key)) {
            entry = (Entry) cache.get(key);
            if (entry instanceof FloatEntry) {
                if ((Float) entry.getValue() == value) return;
                cache.remove(key);
                entry = new FloatEntry(key, value);
                cache.put(key, entry);
            } else {
                cache.put(key, new FloatEntry(key, value));
            }
        } else {
            entry = new FloatEntry(key, value);
            cache.put(key, entry);
        }
        // List membership is checked now and the results are fixed into the task, so a queued
        // write goes to the store chosen at call time.
        queueFloatWrite(key, value, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Runs the write on the caller's thread when initialized; otherwise appends it to pendingTasks
     * for initialize to replay.
     */
    public final void queueFloatWrite(String key, float value, boolean isIdentityKey, boolean isInstallKey) {
        Runnable task = () -> applyFloat(isInstallKey, isIdentityKey, key, value);
        if (isInitialized()) {
            task.run();
        } else {
            Logger.d("SharedPreference", "putFloat task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * A cached value is used only when its entry type matches the getter and the key is not an
     * install key, which is read from the multi-process store. Any other key cached under another
     * type, or not cached at all, falls through to the store. Before initialization that means the
     * default.
     */
    public synchronized int getInt2(String key, int defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        Entry entry = (Entry) cache.get(key);
        if (entry instanceof IntEntry && !installKeys.contains(key)) {
            return (Integer) entry.getValue();
        }
        return readInt(key, defValue, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Returns defValue before initialization even for values already queued. Example: before
     * initialize, putInt2("install_state", 1) then getInt2("install_state", 0) gives 0, since
     * install keys skip the cache and no store is reachable yet.
     */
    public final int readInt(String key, int defValue, boolean isIdentityKey, boolean isInstallKey) {
        if (TextUtils.isEmpty(key) || !isInitialized()) return defValue;
        if (isInstallKey) {
            return SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).getInt(key, defValue);
        } else {
            return SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).getInt(key, defValue);
        }
    }

    /**
     * With IntEntry 5 cached for k, putInt2(k, 5) returns with nothing queued, while putInt2(k, 6)
     * replaces the entry and queues a write.
     */
    public synchronized void putInt2(String key, int value) {
        if (TextUtils.isEmpty(key)) return;
        Entry entry;
        if (cache.containsKey(key)) {
            entry = (Entry) cache.get(key);
            if (entry instanceof IntEntry) {
                // The cached Integer is unboxed before ==, so values compare numerically, not by
                // object identity.
                if ((Integer) entry.getValue() == value) return;
                cache.remove(key);
                entry = new IntEntry(key, value);
                cache.put(key, entry);
            } else {
                cache.put(key, new IntEntry(key, value));
            }
        } else {
            entry = new IntEntry(key, value);
            cache.put(key, entry);
        }
        queueIntWrite(key, value, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Same apply-or-queue rule as queueFloatWrite, for int values.
     */
    public final void queueIntWrite(String key, int value, boolean isIdentityKey, boolean isInstallKey) {
        Runnable task = () -> applyInt(isInstallKey, isIdentityKey, key, value);
        if (isInitialized()) {
            task.run();
        } else {
            Logger.d("SharedPreference", "putInt task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * Same lookup as getInt2: a cached LongEntry wins except for install keys; an IntEntry under
     * the same key does not count, so the store is read with getLong.
     */
    public synchronized long getLong2(String key, long defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        Entry entry = (Entry) cache.get(key);
        if (entry instanceof LongEntry && !installKeys.contains(key)) {
            return (Long) entry.getValue();
        }
        return readLong(key, defValue, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Returns defValue before initialization; otherwise install keys read the multi-process store
     * and all others the single-process store.
     */
    public final long readLong(String key, long defValue, boolean isIdentityKey, boolean isInstallKey) {
        if (TextUtils.isEmpty(key) || !isInitialized()) return defValue;
        if (isInstallKey) {
            return SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).getLong(key, defValue);
        } else {
            return SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).getLong(key, defValue);
        }
    }

    /**
     * Same cache-then-write pattern as putInt2, with LongEntry as the type tag.
     */
    public synchronized void putLong2(String key, long value) {
        if (TextUtils.isEmpty(key)) return;
        Entry entry;
        if (cache.containsKey(key)) {
            entry = (Entry) cache.get(key);
            if (entry instanceof LongEntry) {
                // Unboxed Long comparison; equal values skip both the cache update and the disk
                // write.
                if ((Long) entry.getValue() == value) return;
                cache.remove(key);
                entry = new LongEntry(key, value);
                cache.put(key, entry);
            } else {
                cache.put(key, new LongEntry(key, value));
            }
        } else {
            entry = new LongEntry(key, value);
            cache.put(key, entry);
        }
        queueLongWrite(key, value, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Same apply-or-queue rule, for long values.
     */
    public final void queueLongWrite(String key, long value, boolean isIdentityKey, boolean isInstallKey) {
        Runnable task = () -> applyLong(isInstallKey, isIdentityKey, key, value);
        if (isInitialized()) {
            task.run();
        } else {
            Logger.d("SharedPreference", "putLong task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * A null value becomes a removal, so the cache never holds a StringEntry whose value is null.
     */
    public synchronized void putString2(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        if (value == null) {
            remove2(key);
            return;
        }

        Entry entry;
        if (cache.containsKey(key)) {
            entry = (Entry) cache.get(key);
            if (entry instanceof StringEntry) {
                // TextUtils.equals compares content, so an equal but distinct String still skips
                // the write.
                if (TextUtils.equals((String) entry.getValue(), value)) return;
                cache.remove(key);
                entry = new StringEntry(key, value);
                cache.put(key, entry);
            } else {
                cache.put(key, new StringEntry(key, value));
            }
        } else {
            entry = new StringEntry(key, value);
            cache.put(key, entry);
        }
        queueStringWrite(key, value, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Same apply-or-queue rule, for String values.
     */
    public final void queueStringWrite(String key, String value, boolean isIdentityKey, boolean isInstallKey) {
        Runnable task = () -> applyString(isInstallKey, isIdentityKey, key, value);
        if (isInitialized()) {
            task.run();
        } else {
            Logger.d("SharedPreference", "putString task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * A cached StringEntry is returned as is; its value is never null because putString2 sends
     * null to remove2.
     */
    public synchronized String getString5(String key, String defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        Entry entry = (Entry) cache.get(key);
        if (entry instanceof StringEntry && !installKeys.contains(key)) {
            return (String) entry.getValue();
        }
        return readString(key, defValue, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Same routing as readInt, reading through getString.
     */
    public final String readString(String key, String defValue, boolean isIdentityKey, boolean isInstallKey) {
        if (TextUtils.isEmpty(key) || !isInitialized()) return defValue;
        if (isInstallKey) {
            return SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).getString(key, defValue);
        } else {
            return SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).getString(key, defValue);
        }
    }

    /**
     * restore relies on this: with no cached BooleanEntry and before initialization it returns
     * defValue.
     */
    public synchronized boolean getBoolean2(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        Entry entry = (Entry) cache.get(key);
        if (entry instanceof BooleanEntry && !installKeys.contains(key)) {
            return (Boolean) entry.getValue();
        }
        return readBoolean(key, defValue, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Same routing as readInt, reading through getBoolean.
     */
    public final boolean readBoolean(String key, boolean defValue, boolean isIdentityKey, boolean isInstallKey) {
        if (TextUtils.isEmpty(key) || !isInitialized()) return defValue;
        if (isInstallKey) {
            return SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).getBoolean(key, defValue);
        } else {
            return SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).getBoolean(key, defValue);
        }
    }

    /**
     * Same cache-then-write pattern, with BooleanEntry as the type tag.
     */
    public synchronized void putBoolean2(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        Entry entry;
        if (cache.containsKey(key)) {
            entry = (Entry) cache.get(key);
            if (entry instanceof BooleanEntry) {
                // Unboxed Boolean comparison; the same value already cached means no write.
                if ((Boolean) entry.getValue() == value) return;
                cache.remove(key);
                entry = new BooleanEntry(key, value);
                cache.put(key, entry);
            } else {
                cache.put(key, new BooleanEntry(key, value));
            }
        } else {
            entry = new BooleanEntry(key, value);
            cache.put(key, entry);
        }
        queueBooleanWrite(key, value, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Same apply-or-queue rule, for boolean values.
     */
    public final void queueBooleanWrite(String key, boolean value, boolean isIdentityKey, boolean isInstallKey) {
        Runnable task = () -> applyBoolean(isInstallKey, isIdentityKey, key, value);
        if (isInitialized()) {
            task.run();
        } else {
            Logger.d("SharedPreference", "putBoolean task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * Drops a cached entry of any type, so the next get reads the store, or returns the default
     * before initialize; the store removal joins the same queue, keeping its order relative to
     * earlier queued puts.
     */
    public synchronized void remove2(String key) {
        if (TextUtils.isEmpty(key)) return;
        cache.remove(key);
        queueRemove(key, identityKeys.contains(key), installKeys.contains(key));
    }

    /**
     * Same apply-or-queue rule, for removals.
     */
    public final void queueRemove(String key, boolean isIdentityKey, boolean isInstallKey) {
        Runnable task = () -> applyRemove(isInstallKey, isIdentityKey, key);
        if (isInitialized()) {
            task.run();
        } else {
            Logger.d("SharedPreference", "remove task added to waiting list for key: " + key);
            pendingTasks.add(task);
        }
    }

    /**
     * The migrations read appContext, so this expects initialize to have run. The flag key is in
     * neither list, so it lives in the regular single-process store.
     */
    public synchronized void restore() {
        if (restored) return;

        try {
            if (getInstance().getBoolean2("isFirstStartByRefactor", true)) {
                // The flag is written before copying, so a migration that throws is not retried by
                // a later first-start check.
                getInstance().putBoolean2("isFirstStartByRefactor", false);
                migrateFastKv();
                migrateSharedPreferences();
            }
        } catch (Exception e) {
            // Errors are only logged; restored still becomes true below.
            Logger.error("SharedPreferenceManager", "restore error", e);
        }
        restored = true;
    }

    /**
     * The first call with a non-null context wins and later calls are ignored, even with a
     * different appKey. A null context leaves the manager uninitialized, so writes keep queueing.
     */
    public synchronized void initialize(Context context, String appKey) {
        if (initialized) {
            return;
        }
        if (context == null) return;
        this.appKey = appKey;
        // The application context is kept instead of the context passed in.
        this.appContext = context.getApplicationContext();
        this.initialized = true;

        Logger.d("SharedPreference", "SharedPreferenceManager initialized with appKey: " + appKey + " waiting tasks: " + pendingTasks.size());

        // 执行等待中的任务
        for (Runnable task : (CopyOnWriteArrayList<Runnable>) pendingTasks) {
            // Replayed on the caller's thread while holding the lock, in insertion order, so a
            // later queued put of a key overwrites an earlier one in the store.
            task.run();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Copies each entry of the legacy store through restoreEntry, then clears that store. A
     * failing entry is logged and skipped so the rest still copy, and clear runs regardless.
     */
    public final void migrateFastKv() {
        String cachePath = appContext.getFilesDir().getAbsolutePath() + "/solar_engine_cache";
        CacheConfig fastKv = new CacheConfig.Builder(cachePath, "se_fk_sp").build();
        Map data = fastKv.getAll();
        for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
            try {
                restoreEntry(entry);
            } catch (Exception e) {
                Logger.error("SharedPreferenceManager", "restore fast kv error", e);
            }
        }
        fastKv.clear();
        Logger.d("SharedPreferenceManager", "restore fast kv finish by size = " + data.size());
    }

    /**
     * Runs after migrateFastKv, so a key found in both sources ends with this file's value: Int 1
     * there and Int 2 here leaves 2. getAll may return string sets, which restoreEntry ignores.
     * apply commits the clear asynchronously.
     */
    public final void migrateSharedPreferences() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("solar_engine_sp", Context.MODE_PRIVATE);
        Map data = sharedPreferences.getAll();
        for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
            try {
                restoreEntry(entry);
            } catch (Exception e) {
                Logger.error("SharedPreferenceManager", "restore shared preference error", e);
            }
        }
        sharedPreferences.edit().clear().apply();
        Logger.d("SharedPreferenceManager", "restore shared preference finish by size = " + data.size());
    }

    /**
     * Routing shared by every apply method: isInstallKey picks the multi-process store over the
     * single-process one, and isIdentityKey picks the backup store over the regular one.
     */
    public final void applyRemove(boolean isInstallKey, boolean isIdentityKey, String key) {
        if (isInstallKey) {
            SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).remove(key);
        } else {
            SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).remove(key);
        }
    }

    /**
     * Writes straight to the routed store; callers have already checked that the manager is
     * initialized.
     */
    public final void applyFloat(boolean isInstallKey, boolean isIdentityKey, String key, float value) {
        if (isInstallKey) {
            SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).putFloat(key, value);
        } else {
            SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).putFloat(key, value);
        }
    }

    /**
     * Writes an int straight to the store chosen by the two flags.
     */
    public final void applyInt(boolean isInstallKey, boolean isIdentityKey, String key, int value) {
        if (isInstallKey) {
            SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).putInt(key, value);
        } else {
            SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).putInt(key, value);
        }
    }

    /**
     * Writes a long straight to the store chosen by the two flags.
     */
    public final void applyLong(boolean isInstallKey, boolean isIdentityKey, String key, long value) {
        if (isInstallKey) {
            SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).putLong(key, value);
        } else {
            SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).putLong(key, value);
        }
    }

    /**
     * Writes a String straight to the store chosen by the two flags.
     */
    public final void applyString(boolean isInstallKey, boolean isIdentityKey, String key, String value) {
        if (isInstallKey) {
            SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).putString(key, value);
        } else {
            SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).putString(key, value);
        }
    }

    /**
     * Writes a boolean straight to the store chosen by the two flags.
     */
    public final void applyBoolean(boolean isInstallKey, boolean isIdentityKey, String key, boolean value) {
        if (isInstallKey) {
            SharedPreferenceStore.getMultiProcessKv(appContext, isIdentityKey, appKey).putBoolean(key, value);
        } else {
            SharedPreferenceStore.getKv(appContext, isIdentityKey, appKey).putBoolean(key, value);
        }
    }

    /**
     * Dispatches on the value's runtime type to the matching put method, so the cache is filled
     * and equal values skip the write. Null or empty keys and null values are dropped, and any
     * other type, such as a Double or a Set, is ignored.
     */
    public final void restoreEntry(Map.Entry entry) {
        String key = (String) entry.getKey();
        Object value = entry.getValue();
        if (TextUtils.isEmpty(key) || value == null) return;

        if (value instanceof Boolean) {
            putBoolean2(key, (Boolean) value);
        } else if (value instanceof String) {
            putString2(key, (String) value);
        } else if (value instanceof Integer) {
            putInt2(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong2(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat2(key, (Float) value);
        }
    }

    /**
     * Immutable key-value pair with the value boxed; getters decide what an entry holds by its
     * subclass, through instanceof.
     */
    public static abstract class Entry implements Serializable {
        public final String key;
        public final Object value;

        public Entry(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public Object getValue() {
            return this.value;
        }
    }

    /**
     * Subclasses only tag the type and pass the boxed value to Entry.
     */
    public static final class StringEntry extends Entry {
        public StringEntry(String key, String value) {
            super(key, value);
        }
    }

    public static final class IntEntry extends Entry {
        public IntEntry(String key, int value) {
            super(key, value);
        }
    }

    public static final class LongEntry extends Entry {
        public LongEntry(String key, long value) {
            super(key, value);
        }
    }

    public static final class FloatEntry extends Entry {
        public FloatEntry(String key, float value) {
            super(key, value);
        }
    }

    public static final class BooleanEntry extends Entry {
        public BooleanEntry(String key, boolean value) {
            super(key, value);
        }
    }

    /**
     * Four stores, each built once under the class lock through double-checked volatile fields.
     * After the first build the context argument is not consulted again, so the first caller's
     * context fixes each store's directory.
     */
    public static abstract class SharedPreferenceStore {

        /**
         * volatile so a store built under the lock is fully visible to threads that read it
         * without locking.
         */
        public static volatile CacheConfig fastKv;
        public static volatile MultiProcessConfig multiProcessKv;

        public static volatile CacheConfig backupFastKv;
        public static volatile MultiProcessConfig backupMultiProcessKv;

        public static CacheConfig getKv(Context context, boolean isIdentityKey, String appKey) {
            if (isIdentityKey) {
                if (backupFastKv == null) {
                    synchronized (SharedPreferenceStore.class) {
                        if (backupFastKv == null) {
                            // Identity stores go under getFilesDir, which Android auto-backup
                            // includes by default.
                            String cachePath = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            backupFastKv = new CacheConfig.Builder(cachePath, "solar_engine_sp_backup").build();
                        }
                    }
                }
                return backupFastKv;
            } else {
                if (fastKv == null) {
                    synchronized (SharedPreferenceStore.class) {
                        if (fastKv == null) {
                            // Other keys go under getNoBackupFilesDir, which Android excludes from
                            // auto-backup.
                            String cachePath = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            fastKv = new CacheConfig.Builder(cachePath, "solar_engine_sp").build();
                        }
                    }
                }
                return fastKv;
            }
        }

        /**
         * Multi-process counterpart of getKv, with the same directory split and its own store
         * names, so its data is kept apart from the single-process stores.
         */
        public static MultiProcessConfig getMultiProcessKv(Context context, boolean isIdentityKey, String appKey) {
            if (isIdentityKey) {
                if (backupMultiProcessKv == null) {
                    synchronized (SharedPreferenceStore.class) {
                        if (backupMultiProcessKv == null) {
                            String cachePath = context.getFilesDir().getAbsolutePath() + "/solar_engine";
                            backupMultiProcessKv = new MultiProcessConfig.Builder(cachePath, "solar_engine_sp_backup_mp").build();
                        }
                    }
                }
                return backupMultiProcessKv;
            } else {
                if (multiProcessKv == null) {
                    synchronized (SharedPreferenceStore.class) {
                        if (multiProcessKv == null) {
                            String cachePath = context.getNoBackupFilesDir().getAbsolutePath() + "/solar_engine";
                            multiProcessKv = new MultiProcessConfig.Builder(cachePath, "solar_engine_sp_mp").build();
                        }
                    }
                }
                return multiProcessKv;
            }
        }
    }
}
