package pt

/**
 * Lost name: the type under which the code-native project detail view model reads provider 245
 * ([h_2] over the chat v2 API). No caller in the tree names any member of it.
 */
interface g_2
