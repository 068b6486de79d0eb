/*
 * Builds a partner-to-strategy map from a JSON object keyed by PartnerType constant names. Keys
 * that match no constant are ignored, and malformed JSON yields an empty map.
 */
package partner.torlelia;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StrategyParser {

    public static Map<PartnerType, ReportingStrategy> parseStrategies(String jsonStr) {
        Map<PartnerType, ReportingStrategy> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            for (PartnerType partnerType : PartnerType.values()) {
                if (json.has(partnerType.name())) {
                    String strategyName = json.getString(partnerType.name());
                    // An unknown strategy name makes valueOf throw IllegalArgumentException out of
                    // this method.
                    map.put(partnerType, ReportingStrategy.valueOf(strategyName));
                }
            }
        } catch (JSONException ignored) {

        }
        return map;
    }
}
