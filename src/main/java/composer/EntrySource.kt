package composer

/** The entry point name a composer input is reported under (the tree's entry sources are strings). */
typealias EntrySource = String
