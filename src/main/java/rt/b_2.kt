package rt

import app.chatv2.params.AccountManager

/**
 * Lost name: what the component's M() entry hands out (provider 195), built over the chat v2
 * session manager (provider 104). No caller in the tree names a member of it.
 */
class b_2(private val repository: AccountManager)
