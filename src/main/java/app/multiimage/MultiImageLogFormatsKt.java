/*
 * Builds one-line log summaries of multi-image detail arguments, results, items and locale state.
 * Identifiers never appear raw: formatTextDigest reduces each one to its trimmed length and String
 * hash, or to "-" when it is null or blank. formatArgs and formatResult join key=value pairs and
 * nest formatItem for the current or returned image. formatLocales compares the resource,
 * AppCompat, framework and stored locale tags. Each public summary and itemUrl method simply
 * delegates to its matching format or pick method.
 */
package app.multiimage;

import android.app.Activity;
import android.app.LocaleManager;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import kotlin.collections.CollectionsKt;
import app.common.ids.AppLocaleManager;
import kotlin.text.StringsKt;

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs;
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult;
import com.cybetor.core.models.chat.ChatV2MultiImageItem;

import java.util.Locale;

public abstract class MultiImageLogFormatsKt {
   public static final String argsSummary(ChatV2MultiImageDetailArgs args) {
      return formatArgs(args);
   }

   public static final String resultSummary(ChatV2MultiImageDetailResult result) {
      return formatResult(result);
   }

   public static final String itemSummary(ChatV2MultiImageItem item) {
      return formatItem(item);
   }

   public static final String itemUrlOrNull(ChatV2MultiImageItem item) {
      return pickUrl(item);
   }

   /**
    * Same url, download, preview and thumbnail order as pickUrl, so both methods return identical
    * values for the same item.
    */
   public static final String itemUrlFallback(ChatV2MultiImageItem item) {
      return pickUrlFallback(item);
   }

   public static final String localeSummary(Activity activity) {
      return formatLocales(activity);
   }

   public static final String textDigestSummary(String value) {
      return formatTextDigest(value);
   }

   public static final String formatArgs(ChatV2MultiImageDetailArgs args) {
      // getOrNull gives null for an initialIndex outside the list, such as -1 or images.size().
      // formatItem then prints "null" instead of throwing.
      ChatV2MultiImageItem current = CollectionsKt.getOrNull(args.getImages(), args.getInitialIndex());
      // Every identifier goes through formatTextDigest, so for example a session of " abc " logs
      // as session=len=3,hash=96354.
      return "source=" + args.getSource() + " behavior=" + args.getBehavior() + " initialMode=" + args.getInitialMode() + " images=" + args.getImages().size() + " initialIndex=" + args.getInitialIndex() + " session=" + formatTextDigest(args.getSessionId()) + " project=" + formatTextDigest(args.getProjectId()) + " qid=" + formatTextDigest(args.getQuestionId()) + " request=" + formatTextDigest(args.getRequestId()) + " node=" + formatTextDigest(args.getNodeKey()) + " artifact=" + formatTextDigest(args.getArtifactId()) + " current=" + formatItem(current);
   }

   public static final String formatResult(ChatV2MultiImageDetailResult result) {
      // hasImage and hasParams record only presence. The image itself is summarized by formatItem,
      // which prints "null" when there is no image.
      return "action=" + result.getAction() + " ratio=" + result.getSelectedRatio() + " hasImage=" + (result.getImage() != null) + " session=" + formatTextDigest(result.getSessionId()) + " project=" + formatTextDigest(result.getProjectId()) + " artifact=" + formatTextDigest(result.getArtifactId()) + " hasParams=" + (result.getProcessParams() != null) + " image=" + formatItem(result.getImage());
   }

   public static final String formatItem(ChatV2MultiImageItem item) {
      if (item == null) {
         return "null";
      } else {
         String id = formatTextDigest(item.getId());
         String fileId = formatTextDigest(item.getFileId());
         String artifactId = formatTextDigest(item.getArtifactId());
         String versionId = formatTextDigest(item.getVersionId());
         String fileType = item.getFileType();
         // A null or blank file type is replaced by the mime type, which is printed unchecked, so
         // a missing mime type shows as type=null.
         if (isNullOrBlank(fileType)) {
            fileType = item.getMimeType();
         }

         String type = fileType;
         Integer width = item.getWidth();
         // Missing dimensions and byte size print as -1, so an item without metadata logs
         // size=-1x-1 bytes=-1.
         int widthValue = width != null ? width : -1;
         Integer height = item.getHeight();
         int heightValue = height != null ? height : -1;
         Long sizeBytes = item.getSizeBytes();
         long bytes = sizeBytes != null ? sizeBytes : -1L;
         // true ^ x is a plain negation: each has flag is true when its url is non-blank.
         boolean hasUrl = true ^ isNullOrBlank(item.getUrl());
         boolean hasPreview = true ^ isNullOrBlank(item.getPreviewUrl());
         boolean hasThumb = true ^ isNullOrBlank(item.getThumbnailUrl());
         boolean hasDownload = true ^ isNullOrBlank(item.getDownloadUrl());
         return "id=" + id + " fileId=" + fileId + " artifact=" + artifactId + " version=" + versionId + " type=" + type + " size=" + widthValue + "x" + heightValue + " bytes=" + bytes + " hasUrl=" + hasUrl + " hasPreview=" + hasPreview + " hasThumb=" + hasThumb + " hasDownload=" + hasDownload;
      }
   }

   // First non-blank of url, download and preview url; otherwise the thumbnail url.
   public static final String pickUrl(ChatV2MultiImageItem item) {
      String url = item.getUrl();
      if (isNullOrBlank(url)) {
         url = item.getDownloadUrl();
         if (isNullOrBlank(url)) {
            url = item.getPreviewUrl();
            if (isNullOrBlank(url)) {
               // The thumbnail url is returned without a blank check, so the result can still be
               // null or blank.
               url = item.getThumbnailUrl();
            }
         }
      }

      return url;
   }

   public static final String pickUrlFallback(ChatV2MultiImageItem item) {
      String url = item.getUrl();
      if (isNullOrBlank(url)) {
         url = item.getDownloadUrl();
         if (isNullOrBlank(url)) {
            url = item.getPreviewUrl();
            if (isNullOrBlank(url)) {
               url = item.getThumbnailUrl();
            }
         }
      }

      return url;
   }

   public static final String formatLocales(Activity activity) {
      // An empty locale list is treated the same way as a missing first locale, and both leave res
      // null.
      LocaleListCompat resLocales = ConfigurationCompat.getLocales(activity.getResources().getConfiguration());
      if (resLocales.isEmpty()) {
         resLocales = null;
      }

      String res = null;
      if (resLocales != null) {
         Locale resLocale = resLocales.get(0);
         if (resLocale != null) {
            res = resLocale.toLanguageTag();
         }
      }

      // Each null tag becomes an empty string here and then "-" further down, so every source
      // always logs some token.
      if (res == null) {
         res = "";
      }

      // AppCompatDelegate.getApplicationLocales is empty when no per-app locale has been set
      // through AppCompat, and that logs as appCompatLocale=-.
      LocaleListCompat appCompatLocales = AppCompatDelegate.getApplicationLocales();
      if (appCompatLocales.isEmpty()) {
         appCompatLocales = null;
      }

      String appCompat = null;
      if (appCompatLocales != null) {
         Locale appCompatLocale = appCompatLocales.get(0);
         if (appCompatLocale != null) {
            appCompat = appCompatLocale.toLanguageTag();
         }
      }

      if (appCompat == null) {
         appCompat = "";
      }

      int sdk = Build.VERSION.SDK_INT;
      String framework = null;
      // LocaleManager exists only from API 33, so older devices log frameworkLocale=- without
      // querying the system service.
      if (sdk >= 33) {
         LocaleManager localeManager = activity.getApplicationContext().getSystemService(LocaleManager.class);
         if (localeManager != null) {
            LocaleList applicationLocales = localeManager.getApplicationLocales();
            if (applicationLocales != null) {
               if (applicationLocales.isEmpty()) {
                  applicationLocales = null;
               }
               if (applicationLocales != null) {
                  Locale frameworkLocale = applicationLocales.get(0);
                  if (frameworkLocale != null) {
                     framework = frameworkLocale.toLanguageTag();
                  }
               }
            }
         }

         if (framework == null) {
            framework = "";
         }
      } else {
         framework = "";
      }

      if (isNullOrBlank(res)) {
         res = "-";
      }
      if (isNullOrBlank(appCompat)) {
         appCompat = "-";
      }
      if (isNullOrBlank(framework)) {
         framework = "-";
      }

      // A null or blank stored tag is logged as savedLocale=-.
      String stored = AppLocaleManager.INSTANCE.storedOrDefaultLocaleTag();
      if (stored == null) {
         stored = "";
      }
      String saved = !isNullOrBlank(stored) ? stored : "-";
      return "resLocale=" + res + " appCompatLocale=" + appCompat + " frameworkLocale=" + framework + " savedLocale=" + saved + " sdk=" + sdk;
   }

   // Identifiers are logged only as the trimmed value's length and hash.
   public static final String formatTextDigest(String value) {
      if (isNullOrBlank(value)) {
         return "-";
      } else {
         // Trimming first makes " id" and "id" give the same length and hash. String.hashCode is
         // specified, so digests can be matched across log lines and runs.
         String raw = StringsKt.trim((CharSequence) value).toString();
         return "len=" + raw.length() + ",hash=" + raw.hashCode();
      }
   }

   private static boolean isNullOrBlank(CharSequence value) {
      // StringsKt.isBlank is true for empty text and for text made only of whitespace.
      return value == null || StringsKt.isBlank(value);
   }
}
