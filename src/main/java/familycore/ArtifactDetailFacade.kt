package familycore

import app.artifact7.ArtifactFileDetailSource
import artifact.family.ArtifactDetailFetcher

/** The detail fetcher as the component and the family view model name it. */
class ArtifactDetailFacade(repository: ArtifactFileDetailSource) : ArtifactDetailFetcher(repository)
