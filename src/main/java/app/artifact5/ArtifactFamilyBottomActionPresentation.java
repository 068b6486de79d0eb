/*
 * Immutable value holder for the state of a bottom action bar with quote, share, save-to-knowledge
 * and download actions, plus a flag for the bar itself. Each action has a visible flag and an
 * enabled flag. Save-to-knowledge and download also carry icon-visible and loading-visible flags,
 * and download additionally carries an int label value. The constructor only stores its fourteen
 * arguments. equals, hashCode and toString use all fourteen fields, so two instances built from
 * the same arguments are equal and hash alike.
 */
package app.artifact5;

public final class ArtifactFamilyBottomActionPresentation {
    /**
     * Fields are public and final and are also exposed through getters. They are declared
     * alphabetically, while the constructor, equals, hashCode and toString all use a different
     * order that starts with bottomBarVisible.
     */
    public final boolean bottomBarVisible;
    public final boolean downloadEnabled;
    public final boolean downloadIconVisible;
    /**
     * The only non-boolean field. It is compared in equals and hashed with Integer.hashCode like
     * the booleans, and no value is checked or rejected.
     */
    public final int downloadLabelRes;
    public final boolean downloadLoadingVisible;
    public final boolean downloadVisible;
    public final boolean quoteEnabled;
    public final boolean quoteVisible;
    public final boolean saveToKnowledgeEnabled;
    public final boolean saveToKnowledgeIconVisible;
    public final boolean saveToKnowledgeLoadingVisible;
    public final boolean saveToKnowledgeVisible;
    public final boolean shareEnabled;
    public final boolean shareVisible;

    /**
     * Parameter order differs from field declaration order: bottomBarVisible comes first, then the
     * quote, share, save-to-knowledge and download groups, with downloadLabelRes last. Thirteen of
     * the parameters are booleans, so swapping two at a call site still compiles. Callers must
     * therefore match this order exactly.
     */
    public ArtifactFamilyBottomActionPresentation(boolean bottomBarVisible, boolean quoteVisible, boolean quoteEnabled, boolean shareVisible, boolean shareEnabled, boolean saveToKnowledgeVisible, boolean saveToKnowledgeEnabled, boolean saveToKnowledgeIconVisible, boolean saveToKnowledgeLoadingVisible, boolean downloadVisible, boolean downloadEnabled, boolean downloadIconVisible, boolean downloadLoadingVisible, int downloadLabelRes) {
        this.bottomBarVisible = bottomBarVisible;
        this.quoteVisible = quoteVisible;
        this.quoteEnabled = quoteEnabled;
        this.shareVisible = shareVisible;
        this.shareEnabled = shareEnabled;
        this.saveToKnowledgeVisible = saveToKnowledgeVisible;
        this.saveToKnowledgeEnabled = saveToKnowledgeEnabled;
        this.saveToKnowledgeIconVisible = saveToKnowledgeIconVisible;
        this.saveToKnowledgeLoadingVisible = saveToKnowledgeLoadingVisible;
        this.downloadVisible = downloadVisible;
        this.downloadEnabled = downloadEnabled;
        this.downloadIconVisible = downloadIconVisible;
        this.downloadLoadingVisible = downloadLoadingVisible;
        this.downloadLabelRes = downloadLabelRes;
    }

    public final boolean getBottomBarVisible() {
        return this.bottomBarVisible;
    }

    public final boolean getQuoteVisible() {
        return this.quoteVisible;
    }

    public final boolean getQuoteEnabled() {
        return this.quoteEnabled;
    }

    public final boolean getShareVisible() {
        return this.shareVisible;
    }

    public final boolean getShareEnabled() {
        return this.shareEnabled;
    }

    public final boolean getSaveToKnowledgeVisible() {
        return this.saveToKnowledgeVisible;
    }

    public final boolean getSaveToKnowledgeEnabled() {
        return this.saveToKnowledgeEnabled;
    }

    public final boolean getSaveToKnowledgeIconVisible() {
        return this.saveToKnowledgeIconVisible;
    }

    public final boolean getSaveToKnowledgeLoadingVisible() {
        return this.saveToKnowledgeLoadingVisible;
    }

    public final boolean getDownloadVisible() {
        return this.downloadVisible;
    }

    public final boolean getDownloadEnabled() {
        return this.downloadEnabled;
    }

    public final boolean getDownloadIconVisible() {
        return this.downloadIconVisible;
    }

    public final boolean getDownloadLoadingVisible() {
        return this.downloadLoadingVisible;
    }

    public final int getDownloadLabelRes() {
        return this.downloadLabelRes;
    }

    /**
     * Returns false at the first differing field, checked in constructor order. The instanceof
     * test also rejects null. The class is final, so no subclass can make the comparison
     * asymmetric.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArtifactFamilyBottomActionPresentation)) {
            return false;
        }
        ArtifactFamilyBottomActionPresentation other = (ArtifactFamilyBottomActionPresentation) obj;
        if (this.bottomBarVisible != other.bottomBarVisible) {
            return false;
        }
        if (this.quoteVisible != other.quoteVisible) {
            return false;
        }
        if (this.quoteEnabled != other.quoteEnabled) {
            return false;
        }
        if (this.shareVisible != other.shareVisible) {
            return false;
        }
        if (this.shareEnabled != other.shareEnabled) {
            return false;
        }
        if (this.saveToKnowledgeVisible != other.saveToKnowledgeVisible) {
            return false;
        }
        if (this.saveToKnowledgeEnabled != other.saveToKnowledgeEnabled) {
            return false;
        }
        if (this.saveToKnowledgeIconVisible != other.saveToKnowledgeIconVisible) {
            return false;
        }
        if (this.saveToKnowledgeLoadingVisible != other.saveToKnowledgeLoadingVisible) {
            return false;
        }
        if (this.downloadVisible != other.downloadVisible) {
            return false;
        }
        if (this.downloadEnabled != other.downloadEnabled) {
            return false;
        }
        if (this.downloadIconVisible != other.downloadIconVisible) {
            return false;
        }
        if (this.downloadLoadingVisible != other.downloadLoadingVisible) {
            return false;
        }
        return this.downloadLabelRes == other.downloadLabelRes;
    }

    /**
     * Folds the fields in constructor order as h = h * 31 + next. Boolean.hashCode gives 1231 for
     * true and 1237 for false. For example, with only the first two fields, true then false, the
     * partial value is 1231 * 31 + 1237 = 39398. Overflow wraps silently, which still gives equal
     * objects equal hashes.
     */
    @Override
    public int hashCode() {
        return ((((((((((((Boolean.hashCode(this.bottomBarVisible) * 31 + Boolean.hashCode(this.quoteVisible)) * 31
                + Boolean.hashCode(this.quoteEnabled)) * 31 + Boolean.hashCode(this.shareVisible)) * 31
                + Boolean.hashCode(this.shareEnabled)) * 31 + Boolean.hashCode(this.saveToKnowledgeVisible)) * 31
                + Boolean.hashCode(this.saveToKnowledgeEnabled)) * 31
                + Boolean.hashCode(this.saveToKnowledgeIconVisible)) * 31
                + Boolean.hashCode(this.saveToKnowledgeLoadingVisible)) * 31
                + Boolean.hashCode(this.downloadVisible)) * 31 + Boolean.hashCode(this.downloadEnabled)) * 31
                + Boolean.hashCode(this.downloadIconVisible)) * 31 + Boolean.hashCode(this.downloadLoadingVisible)) * 31
                + Integer.hashCode(this.downloadLabelRes);
    }

    /**
     * Prints every field as name=value in constructor order, wrapped in the class name and
     * parentheses.
     */
    @Override
    public String toString() {
        return "ArtifactFamilyBottomActionPresentation(bottomBarVisible=" + this.bottomBarVisible + ", quoteVisible="
                + this.quoteVisible + ", quoteEnabled=" + this.quoteEnabled + ", shareVisible=" + this.shareVisible
                + ", shareEnabled=" + this.shareEnabled + ", saveToKnowledgeVisible=" + this.saveToKnowledgeVisible
                + ", saveToKnowledgeEnabled=" + this.saveToKnowledgeEnabled + ", saveToKnowledgeIconVisible="
                + this.saveToKnowledgeIconVisible + ", saveToKnowledgeLoadingVisible="
                + this.saveToKnowledgeLoadingVisible + ", downloadVisible=" + this.downloadVisible
                + ", downloadEnabled=" + this.downloadEnabled + ", downloadIconVisible=" + this.downloadIconVisible
                + ", downloadLoadingVisible=" + this.downloadLoadingVisible + ", downloadLabelRes="
                + this.downloadLabelRes + ")";
    }
}
