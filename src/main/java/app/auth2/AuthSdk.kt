package app.auth2

import app.result.SdkApi
import com.zallerio.lib.toolkit.App
import dagger.hilt.EntryPoints

/** The account (SdkApi) that the router hands out: the app component's account manager. */
object AuthSdk {
    fun create(): SdkApi = EntryPoints.get(App.app, ContentProvider::class.java).getContent()
}
