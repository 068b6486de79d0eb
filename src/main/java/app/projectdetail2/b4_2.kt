package app.projectdetail2

/**
 * Lost name: a new one is built for each project detail view model (code-native and chat v2).
 * No caller in the tree names any member of it.
 */
class b4_2
