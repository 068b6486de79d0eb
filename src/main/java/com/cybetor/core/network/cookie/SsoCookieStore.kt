package com.cybetor.core.network.cookie

import app.env.Environment
import app.env.EnvironmentResolver
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import app.kvstore.MmkvStore
import okhttp3.Cookie

/**
 * Writes the `k_sso_token` cookie into the persisted network cookie cache (`network.cookies`),
 * which [PersistentCookieJar] loads when it is created, so OkHttp sends it with matching requests.
 */
object SsoCookieStore {
	private val json = Json { ignoreUnknownKeys = true }

	fun baseUrl(): String {
		EnvironmentResolver.hostOverride()?.let { return it }
		val override = MmkvStore.instance.getString("env.override", null)
		val env = override?.let { runCatching { Environment.valueOf(it) }.getOrNull() }
			?: runCatching { Environment.valueOf("PROD") }.getOrNull()
			?: Environment.PROD
		return when (env) {
			Environment.PROD -> "https://api.service.example"
			Environment.PRE -> "https://api-pre.service.example"
			Environment.TEST -> "https://api-test.service.example"
		}
	}

	/**
	 * The cookie expires 30 days after expiresAtEpochMillis (2,592,000,000 ms). Long arithmetic is
	 * needed because that exceeds Int range.
	 */
	fun saveSsoToken(token: String?, expiresAtEpochMillis: Long = System.currentTimeMillis()) {
		if (token.isNullOrBlank()) return
		val host = baseUrl()
			.removePrefix("https://")
			.removePrefix("http://")
			.substringBefore('/')
			// A cookie's domain has no port (the host override may carry one).
			.substringBefore(':')
		if (host.isBlank()) return

		val cookie =
			Cookie.Builder()
				.name("k_sso_token")
				.value(token)
				.domain(host)
				.path("/")
				// keep it long-lived (30 days)
				.expiresAt(expiresAtEpochMillis + 30L * 24 * 60 * 60 * 1000)
				.build()

		val serializable = SerializableCookie.fromCookie(cookie)

		// Upsert: remove same (name, domain, path)
		val existing = loadCookies()
		// Uses the same (name, domain, path) key as the jar, so there is at most one token per
		// domain and path.
		val filtered =
			existing.filterNot { it.name == "k_sso_token" && it.domain == serializable.domain && it.path == serializable.path }
		val next = filtered + serializable
		MmkvStore.instance.putString(
			"network.cookies",
			json.encodeToString(ListSerializer(SerializableCookie.serializer()), next),
		)
	}

	/**
	 * A missing or unreadable value reads as empty, so a following save replaces it with just the
	 * token.
	 */
	fun loadCookies(): List<SerializableCookie> {
		val raw = MmkvStore.instance.getString("network.cookies", null)
		if (raw.isNullOrBlank()) return emptyList()
		return try {
			json.decodeFromString(ListSerializer(SerializableCookie.serializer()), raw)
		} catch (e: SerializationException) {
			emptyList()
		} catch (e: IllegalArgumentException) {
			emptyList()
		}
	}
}
