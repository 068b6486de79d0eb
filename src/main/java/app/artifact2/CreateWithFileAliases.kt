package app.artifact2

/** The create-with-file sheet request; the same as ArtifactFamilyCreateWithFileSheetRequest. */
typealias CreateWithFileSheetRequest = ArtifactFamilyCreateWithFileSheetRequest

/** A create-with-file request with the chosen option; the same as ArtifactFamilyCreateWithFileRequest. */
typealias CreateWithFileRequest = ArtifactFamilyCreateWithFileRequest

/** The source file of a create-with-file request; the same as ArtifactFamilyCreateSourceFile. */
typealias SourceFile = ArtifactFamilyCreateSourceFile
