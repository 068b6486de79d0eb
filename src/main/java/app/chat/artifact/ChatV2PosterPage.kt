package app.chat.artifact

/** The final payload's poster pages are the poster artifact pages the parser builds. */
typealias ChatV2PosterPage = ChatV2PosterArtifactPage
