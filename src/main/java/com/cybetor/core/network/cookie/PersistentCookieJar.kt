/*
 * Holds the cookies OkHttp uses in one shared list. The list is filled from stored JSON once, when
 * the jar is built, and written back after each response that carries cookies. Each request first
 * drops expired persistent cookies and then gets the ones that match its URL. Each response
 * replaces stored entries that have the same name, domain and path, then saves the list again. The
 * public methods are synchronized, so calls from different OkHttp threads run one at a time.
 */
package com.cybetor.core.network.cookie

import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import app.kvstore.MmkvStore
import app.landemex.LogRegistry
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.time.Clock

/**
 * OkHttp cookie jar that keeps cookies in memory and persists the persistent ones
 * in [MmkvStore] under the key `network.cookies`.
 */
internal class PersistentCookieJar(
	private val json: Json,
	private val clock: Clock,
) : CookieJar {

	/**
	 * Kept in insertion order, so a replaced cookie moves to the end; session cookies live only
	 * here and are never written to storage.
	 */
	private val cookies = mutableListOf<Cookie>()

	init {
		loadFromCache()
	}

	@Synchronized
	override fun loadForRequest(url: HttpUrl): List<Cookie> {
		// Pruning here also removes cached cookies that expired while the app was not running,
		// because loading from the cache does not filter them.
		removeExpired()
		return cookies.filter { it.matches(url) }
	}

	@Synchronized
	override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
		if (cookies.isEmpty()) return
		for (newCookie in cookies) {
			// A cookie sent again with a new value or expiry overwrites the old entry instead of
			// being added twice.
			this.cookies.removeAll { isSameCookie(it, newCookie) }
			this.cookies.add(newCookie)
		}
		removeExpired()
		// Rewrites the whole stored list each time, so stored data always mirrors the current
		// persistent cookies.
		saveToCache()
	}

	@Synchronized
	fun clear() {
		cookies.clear()
		MmkvStore.instance.remove("network.cookies")
	}

	private fun removeExpired() {
		val now = clock.millis()
		// An expiry equal to now counts as expired; session cookies are kept whatever their
		// expiresAt is, until clear().
		cookies.removeAll { it.persistent && it.expiresAt <= now }
	}

	private fun isSameCookie(a: Cookie, b: Cookie): Boolean {
		return a.name == b.name && a.domain == b.domain && a.path == b.path
	}

	private fun loadFromCache() {
		val jsonString = MmkvStore.instance.getString("network.cookies", null)
		if (jsonString.isNullOrBlank()) return
		try {
			val serialized = json.decodeFromString(ListSerializer(SerializableCookie.serializer()), jsonString)
			// Entries the OkHttp builder rejects become null and are skipped, so one bad entry
			// does not discard the rest.
			cookies.addAll(serialized.mapNotNull { it.toCookie() })
		} catch (e: SerializationException) {
			// Unreadable cache: warn and drop it.
			if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
				for (logger in LogRegistry.loggers()) {
					logger.w("PersistentCookieJar", "cookie cache deserialize failed; resetting", null)
				}
			}
			MmkvStore.instance.remove("network.cookies")
		} catch (e: IllegalArgumentException) {
			if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
				for (logger in LogRegistry.loggers()) {
					logger.w("PersistentCookieJar", "cookie cache shape invalid; resetting", null)
				}
			}
			MmkvStore.instance.remove("network.cookies")
		}
	}

	private fun saveToCache() {
		val persistent = cookies.filter { it.persistent }
		val serialized = persistent.map { SerializableCookie.fromCookie(it) }
		// When only session cookies remain, the key is removed rather than storing an empty array.
		if (serialized.isEmpty()) {
			MmkvStore.instance.remove("network.cookies")
		} else {
			MmkvStore.instance.putString(
				"network.cookies",
				json.encodeToString(ListSerializer(SerializableCookie.serializer()), serialized)
			)
		}
	}

	companion object
}
