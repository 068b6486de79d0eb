package app.auth2

import com.zallerio.lib.toolkit.App
import dagger.hilt.EntryPoints
import route.login.LoginGate

/** The login gate that the router hands out: the app component's auth service. */
object LoginGateImpl {
    fun create(): LoginGate = EntryPoints.get(App.app, AuthProvider::class.java).authService
}
