package app.projectdetail3

/**
 * The actions a my-works row offers in its "more" menu (see buildActions / toMenuItem).
 */
sealed interface MyWorksAction {
    data object AddFavorite : MyWorksAction
    data object RemoveFavorite : MyWorksAction
    data object SaveToDrive : MyWorksAction
    data object CreateWithFile : MyWorksAction
}
