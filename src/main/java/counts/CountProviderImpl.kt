package counts

import app.provider2.CountProvider

/** The router's CountProvider; nothing in the app asks for it, so it counts nothing. */
class CountProviderImpl : CountProvider {
    override fun getCount(): Int = 0
}
