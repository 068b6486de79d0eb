/*
 * Supplies one RemoteApi instance as accountRepository to its consumers.
 */
package app.settings.access

import app.remote.RemoteApi

interface RepositoryProvider {
	val accountRepository : RemoteApi
}
