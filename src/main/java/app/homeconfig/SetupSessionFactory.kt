package app.homeconfig

import app.setup.SetupSession
import com.zallerio.lib.toolkit.App
import dagger.hilt.EntryPoints

/** Gives TheRouter's SetupSession requests the app component's home config store. */
internal object SetupSessionFactory {
    fun create(): SetupSession = EntryPoints.get(App.app, SetupConfigProvider::class.java).getConfig()
}
