package app.artifact4

import artifact.preview.ArtifactContentState

// Maps the website content state onto the shared preview content state.
fun WebsiteContentState.toWebsiteState(): ArtifactContentState = when (this) {
    WebsiteContentState.Loading -> ArtifactContentState.Loading
    WebsiteContentState.Ready -> ArtifactContentState.Ready
    // The skeleton is reported as Loading, so shared callers cannot tell it apart from a real page
    // load.
    WebsiteContentState.PreviewSkeleton -> ArtifactContentState.Loading
    WebsiteContentState.Unsupported -> ArtifactContentState.Unsupported
    WebsiteContentState.Error -> ArtifactContentState.Error
}
