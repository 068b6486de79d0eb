/*
 * Builds log text for a ResourceInfo: describeResourceInfo uses describeId for the ids,
 * describeUrlDetails for each url, and prints fileType and businessType as they are. describeUrl
 * and describeResource only delegate.
 */
package preview;

import com.cybetor.core.models.resource.ResourceInfo;

import kotlin.text.StringsKt;

// Describes ids and urls by length and hash only, so their values stay out of logs.
public abstract class ResourceLogFormatter {

    public static final String describeUrl(String value) {
        return describeUrlDetails(value);
    }

    public static final String describeResource(ResourceInfo resource) {
        return describeResourceInfo(resource);
    }

    public static final String describeId(String value) {
        if (StringsKt.isBlank((CharSequence) value)) {
            return "blank";
        }
        // The hash is String.hashCode in base 16, so "abc" gives present(len=3,hash=17862); a
        // negative hash keeps its minus sign.
        return "present(len=" + value.length() + ",hash=" + Integer.toString(value.hashCode(), 16) + ")";
    }

    public static final String describeUrlDetails(String rawUrl) {
        String trimmed = StringsKt.trim((CharSequence)rawUrl).toString();
        if (StringsKt.isBlank((CharSequence)trimmed)) {
            return "blank";
        }
        // The query and fragment are cut only for the extension and the pdf test; length and hash
        // still cover the whole trimmed string.
        String withoutQuery = StringsKt.substringBefore(trimmed, ('?'), trimmed);
        String withoutFragment = StringsKt.substringBefore(withoutQuery, ('#'), withoutQuery);
        // The extension is the text after the last dot of the last path segment, so
        // "/files/doc.PDF?v=2" gives ext=PDF and endsPdf=true because the pdf test ignores case. A
        // url with no slash has an empty segment and gets ext=none.
        String extension = StringsKt.substringAfterLast(StringsKt.substringAfterLast(withoutFragment, ('/'), ""), ('.'), "");
        String extensionLabel = StringsKt.isBlank((CharSequence)extension) ? "none" : extension;
        return "present(len=" + trimmed.length() + ",hash=" + Integer.toString(trimmed.hashCode(), 16) + ",ext=" + extensionLabel + ",endsPdf=" + StringsKt.endsWith(withoutFragment, ".pdf", true) + ")";
    }

    public static final String describeResourceInfo(ResourceInfo resource) {
        return "id=" + describeId(resource.getId()) + " fileId=" + describeId(resource.getFileId()) + " fileType=" + resource.getFileType() + " businessType=" + resource.getBusinessType() + " fileUrl=" + describeUrlDetails(resource.getFileUrl()) + " previewUrl=" + describeUrlDetails(resource.getPreviewUrl()) + " originalUrl=" + describeUrlDetails(resource.getOriginalUrl()) + " url=" + describeUrlDetails(resource.getUrl());
    }
}
