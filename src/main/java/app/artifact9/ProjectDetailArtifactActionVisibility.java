/*
 * Immutable value holding six flags: five say which artifact actions a project detail screen
 * shows, and one says whether the create-with-files action is enabled. Instances compare and hash
 * by all six flags, so two with the same flags are interchangeable as keys or in equality checks.
 */
package app.artifact9;

public final class ProjectDetailArtifactActionVisibility {
  public final boolean showSaveToDrive;
  public final boolean showQuote;
  public final boolean showCreateWithFiles;
  /**
   * Separate from showCreateWithFiles: this holds whether that action is enabled, not whether it
   * is shown, and it has no effect on hasAnyAction.
   */
  public final boolean createWithFilesEnabled;
  public final boolean showShare;
  public final boolean showDownload;

  public ProjectDetailArtifactActionVisibility(boolean showSaveToDrive, boolean showQuote, boolean showCreateWithFiles, boolean createWithFilesEnabled, boolean showShare, boolean showDownload) {
    this.showSaveToDrive = showSaveToDrive;
    this.showQuote = showQuote;
    this.showCreateWithFiles = showCreateWithFiles;
    this.createWithFilesEnabled = createWithFilesEnabled;
    this.showShare = showShare;
    this.showDownload = showDownload;
  }

  public final boolean getShowSaveToDrive() {
    return showSaveToDrive;
  }

  public final boolean getShowQuote() {
    return showQuote;
  }

  public final boolean getShowCreateWithFiles() {
    return showCreateWithFiles;
  }

  public final boolean getCreateWithFilesEnabled() {
    return createWithFilesEnabled;
  }

  public final boolean getShowShare() {
    return showShare;
  }

  public final boolean getShowDownload() {
    return showDownload;
  }

  /**
   * True when at least one of the five show flags is set; createWithFilesEnabled is ignored, so
   * all show flags false with createWithFilesEnabled true still gives false.
   */
  public final boolean hasAnyAction() {
    return showSaveToDrive || showQuote || showCreateWithFiles || showShare || showDownload;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Any other type, and null, is unequal, because instanceof is false for null.
    if (!(object instanceof ProjectDetailArtifactActionVisibility)) {
      return false;
    }

    ProjectDetailArtifactActionVisibility other = (ProjectDetailArtifactActionVisibility) object;
    if (showSaveToDrive != other.showSaveToDrive) {
      return false;
    }
    if (showQuote != other.showQuote) {
      return false;
    }
    if (showCreateWithFiles != other.showCreateWithFiles) {
      return false;
    }
    if (createWithFilesEnabled != other.createWithFilesEnabled) {
      return false;
    }
    if (showShare != other.showShare) {
      return false;
    }
    return showDownload == other.showDownload;
  }

  @Override
  public int hashCode() {
    // Folds the six flags in field order using the multiplier 31, covering the same fields equals
    // compares, so equal instances always hash alike.
    int hash = Boolean.hashCode(showSaveToDrive);
    hash = (31 * hash) + Boolean.hashCode(showQuote);
    hash = (31 * hash) + Boolean.hashCode(showCreateWithFiles);
    hash = (31 * hash) + Boolean.hashCode(createWithFilesEnabled);
    hash = (31 * hash) + Boolean.hashCode(showShare);
    hash = (31 * hash) + Boolean.hashCode(showDownload);
    return hash;
  }

  @Override
  public String toString() {
    return "ProjectDetailArtifactActionVisibility(showSaveToDrive=" + showSaveToDrive + ", showQuote=" + showQuote + ", showCreateWithFiles=" + showCreateWithFiles + ", createWithFilesEnabled=" + createWithFilesEnabled + ", showShare=" + showShare + ", showDownload=" + showDownload + ")";
  }
}
