/*
 * Builds the signed payload for an attribution upload: a JSON body with the app key, package type,
 * distinct id and timestamp, and an HMAC-MD5 hex signature over a query-style string of those same
 * values. Further device identifiers go into the body only when the SDK allows ID reporting, and
 * they are added after signing, so the signature does not cover them. The result pairs the body
 * with the signature.
 */
package analytics2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONObject;

import engine.util.Logger;
import engine.util.ValueChecks;
import oaid.OaidManager;

public abstract class Attribution {

    /** 组装上行数据 */
    public static Pair<JSONObject, String> composeBody() {
        JSONObject body = new JSONObject();
        // Stays empty if an exception is thrown before the signing step, so a caller can get a
        // body with an empty signature.
        String sdk = "";
        try {
            // The string is built in a fixed order with "=" and "&" separators; changing either
            // changes the signature.
            StringBuilder sb = new StringBuilder();
            TorleLia seInstance = TorleLia.getInstance();
            Context context = seInstance.getContext();
            // appkey
            String appKey = seInstance.getAppId();
            body.put("_appkey", appKey);
            // data package type
            int androidData = 1;
            body.put("_package_type", androidData);

            sb.append("_appkey").append("=").append(appKey).append("&");
            // distinct id
            String distinctId = seInstance.getDeviceIdProvider().getDeviceId();
            int distinctIdType = seInstance.getDeviceIdProvider().getDeviceIdType();
            // An empty distinct id leaves both distinct-id fields out of the body and out of the
            // signed string, which then reads like "_appkey=k1&_ts=1000".
            if (!TextUtils.isEmpty(distinctId)) {
                body.put("_distinct_id", distinctId);
                // Only the signed copy is trimmed, while the body keeps the raw value, so " d " is
                // signed as "d".
                sb.append("_distinct_id").append("=").append(distinctId.trim()).append("&");
                body.put("_distinct_id_type", String.valueOf(distinctIdType));
                sb.append("_distinct_id_type").append("=").append(distinctIdType).append("&");
            }
            // timestamp
            long ts = System.currentTimeMillis();
            body.put("_ts", String.valueOf(ts));
            // The timestamp is the last pair and has no trailing separator: appKey "k1", id "d",
            // type 2 and ts 1000 give "_appkey=k1&_distinct_id=d&_distinct_id_type=2&_ts=1000".
            sb.append("_ts").append("=").append(ts);
            // sign the parameter string
            sdk = HmacSecurityUtils.hmacMd5Hex(sb.toString(), HmacSecurityUtils.getSecretKey());
            // Nothing put below this point is part of the signed string, and each identifier is
            // added only when it is non-empty.
            if (TorleLia.getInstance().canReportIds()) {
                String gaid = seInstance.getOaidHelper().getGaid();
                if (ValueChecks.isNotEmpty(gaid)) {
                    String googleAdvertisingKey = "";
                    body.put(googleAdvertisingKey, gaid);
                }
                // android id put
                String androidId = seInstance.getIdManager().getAndroidId(context);
                if (ValueChecks.isNotEmpty(androidId)) {
                    String androidIdKey = "_android_id";
                    body.put(androidIdKey, androidId);
                }
                // oaid put
                String oaid = OaidManager.getInstance().getOaidOrCache();
                if (ValueChecks.isNotEmpty(oaid)) {
                    String androidOaidKey = "_oaid";
                    body.put(androidOaidKey, oaid);
                }
                // imei put
                String imeiKey = "_imei";
                if (!TextUtils.isEmpty(imeiKey)) {
                    String imei = TorleLia.getInstance().getIdManager().getImei(TorleLia.getInstance().getContext());
                    if (!TextUtils.isEmpty(imei)) {
                        body.put(imeiKey, imei);
                    }
                }
                // imei2 put
                String imei2Key = "_imei2";
                if (!TextUtils.isEmpty(imei2Key)) {
                    String imei2 = TorleLia.getInstance().getIdManager().getImei2(TorleLia.getInstance().getContext());
                    if (!TextUtils.isEmpty(imei2)) {
                        String imei2WithoutUnderline = "imei2";
                        body.put(imei2WithoutUnderline, imei2);
                    }
                }
            }
        } catch (Exception e) {
            // The failure is logged and the partly filled body is still returned.
            Logger.error("Attribution", "composeBody Exception:", e);
        }
        return new Pair<>(body, sdk);
    }

}
