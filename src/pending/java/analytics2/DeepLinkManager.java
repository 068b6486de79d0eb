/*
 * Parses an incoming deep-link URI with regular expressions, reports the outcome to a
 * ResultListener as a status code, and on success also tracks an app re-engagement event. The
 * codes used are 1 for a null or empty URI, 2 when the se_from value or the link fields fail the
 * checks, and 0 with an AdErrorInfo on success. The listener may be null, and the event is still
 * tracked in that case. One shared instance is exposed through the nested SingletonHolder.
 */
package analytics2;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import engine.util.Logger;
import engine.util.ValueChecks;
import torlelia.ResultListener;
import model.AdErrorInfo;
import model.CompositeEncoder;

public class DeepLinkManager {

    public DeepLinkManager() {
    }

    public static DeepLinkManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * The instance is created when the holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public abstract static class SingletonHolder {
        public static final DeepLinkManager instance = new DeepLinkManager();

        public static DeepLinkManager get() {
            return instance;
        }
    }

    public void analyzeDeepLink(Uri uri, ResultListener resultListener) {
        // A null or empty URI gives code 1, kept apart from code 2, which every later rejection
        // uses.
        if (uri == null) {
            if (ValueChecks.isNotNull(resultListener)) {
                resultListener.onResult(1, null);
            }
            return;
        }
        Logger.d("DeepLinkManager", "analysisUriAndReport: uri = " + uri);
        String uriString = uri.toString();

        if (TextUtils.isEmpty(uriString)) {
            if (ValueChecks.isNotNull(resultListener)) {
                resultListener.onResult(1, null);
            }
            return;
        }

        // Takes the first se_from value, read up to the next &; for a URI ending in
        // ?se_from=links&x=1 this gives links.
        Pattern sefromPattern = Pattern.compile("se_from=([^&]+)");
        Matcher seFromMatcher = sefromPattern.matcher(uriString);

        String seFrom = "";
        if (seFromMatcher.find()) {
            seFrom = seFromMatcher.group(1);
        }
        if (TextUtils.isEmpty(seFrom)) {
            if (ValueChecks.isNotNull(resultListener)) {
                resultListener.onResult(2, null);
            }
            return;
        }
        String seDplink = "";
        String turlId = "";

        // Both values come from one match, so sedp_link must come before turl_id with an & after
        // the link value; if turl_id comes first or either key is absent, both stay empty.
        // Example: sedp_link=a&x=1&turl_id=t gives a and t.
        Pattern linkPattern = Pattern.compile("sedp_link=([^&]+)&.*?turl_id=([^&]+)");
        Matcher linkMatcher = linkPattern.matcher(uriString);
        if (linkMatcher.find()) {
            seDplink = linkMatcher.group(1);
            turlId = linkMatcher.group(2);
        }
        // Only two se_from values pass: links, which also requires the host to contain one of the
        // two tracker domains, and urlscheme. Both then need non-empty sedp_link and turl_id; any
        // other value returns code 2.
        if (!TextUtils.isEmpty(seFrom) && seFrom.equals("links")) {
            String host = "";
            Pattern domainPattern = Pattern.compile("^(\\w+)://([^/]+)");
            Matcher domainMatcher = domainPattern.matcher(uriString);
            if (domainMatcher.find()) {
                host = domainMatcher.group(2);
            }
            if (!TextUtils.isEmpty(host) && (host.contains("link.tracker.example") || host.contains("uslink.tracker.example"))) {
                if (ValueChecks.isEmpty(seDplink) || ValueChecks.isEmpty(turlId)) {
                    if (ValueChecks.isNotNull(resultListener)) {
                        resultListener.onResult(2, null);
                    }
                    return;
                }
            } else {
                if (ValueChecks.isNotNull(resultListener)) {
                    resultListener.onResult(2, null);
                }
                return;
            }
        } else if (!TextUtils.isEmpty(seFrom) && seFrom.equals("urlscheme")) {
            if (ValueChecks.isEmpty(seDplink) || ValueChecks.isEmpty(turlId)) {
                if (ValueChecks.isNotNull(resultListener)) {
                    resultListener.onResult(2, null);
                }
                return;
            }
        } else {
            if (ValueChecks.isNotNull(resultListener)) {
                resultListener.onResult(2, null);
            }
            return;
        }
        // Collects the remaining key=value pairs across the whole URI string, skipping the five
        // link-control keys. Keys and values are kept as they appear in the string, and a repeated
        // key keeps its last value.
        HashMap<String, String> customParams = new HashMap<>();

        Pattern generalParamPattern = Pattern.compile("([^?&=]+)=([^&]+)");
        Matcher paramMatcher = generalParamPattern.matcher(uriString);
        while (paramMatcher.find()) {
            String paramKey = paramMatcher.group(1);
            if (!TextUtils.isEmpty(paramKey)) {
                if (paramKey.equals("sedp_urlscheme") ||
                        paramKey.equals("sedp_link") ||
                        paramKey.equals("download") ||
                        paramKey.equals("turl_id") ||
                        paramKey.equals("se_from")
                ) {
                    continue;
                }
            } else {
                continue;
            }
            customParams.put(paramMatcher.group(1), paramMatcher.group(2));
        }
        // The rebuilt URL drops the original query and appends only the kept pairs. HashMap
        // iteration order is not defined, so their order can differ from the input; with no kept
        // pairs, url equals baseURL.
        String baseURL = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        String url = baseURL;

        if (!customParams.isEmpty()) {
            StringBuilder queryBuilder = new StringBuilder();
            boolean firstParam = true;

            // 遍历customParams中的键值对，拼接成查询字符串
            for (Map.Entry<String, String> entry : customParams.entrySet()) {
                if (!firstParam) {
                    queryBuilder.append("&");
                }

                queryBuilder.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue());

                firstParam = false;
            }
            url = baseURL + "?" + queryBuilder.toString();
        }
        Logger.d("DeepLinkManager", "analysisUriAndReport: seDplink = " + seDplink + ", turlId = " + turlId + ", seFrom = " + seFrom + ", customParams = " + customParams + ", baseURL = " + baseURL + " , url = " + url);

        // The listener is called before the re-engagement event is tracked, and the tracked event
        // carries the full original URI string rather than the rebuilt url.
        AdErrorInfo adErrorInfo = new AdErrorInfo(seDplink, turlId, seFrom, customParams, baseURL, url);
        if (ValueChecks.isNotNull(resultListener)) {
            resultListener.onResult(0, adErrorInfo);
        }
        CompositeEncoder appReEngagement = new CompositeEncoder();
        appReEngagement.seDplink = seDplink;
        appReEngagement.turlId = turlId;
        appReEngagement.seFrom = seFrom;
        appReEngagement.url = uriString;
        TorleLia.getInstance().trackEvent(EventFactory.createAppReEngagementEvent(appReEngagement));
    }

}
