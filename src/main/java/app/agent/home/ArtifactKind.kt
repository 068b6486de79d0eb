package app.agent.home

import app.home.input2.HomeInputReference

/** One item of the input preview on the agent home: a skill or a piece of text. */
internal sealed interface ArtifactKind {
    data class SkillEntry(val reference: HomeInputReference) : ArtifactKind

    data class TextEntry(val text: String) : ArtifactKind
}
