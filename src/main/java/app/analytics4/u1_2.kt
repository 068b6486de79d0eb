package app.analytics4

/**
 * Lost name: the component binds it as a singleton (provider 241, built as [d4_2]) and hands it to
 * the code-native project detail view model. No caller in the tree names any member of it.
 */
interface u1_2
