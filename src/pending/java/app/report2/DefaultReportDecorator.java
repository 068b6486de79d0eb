/*
 * Converts a batch of ReportEvent into the parts of a report request: an empty event-part map, the
 * shared base parameters as custom params, and a JSONArray body with one JSON object per event.
 * Before each event is serialized, configReportEventData runs the end-event setup and adds a
 * signature when signing applies. It then copies the event data and custom properties back into
 * the event's properties under the keys properties and custom_properties. Event data, custom
 * properties and properties are each copied inside the lock the event exposes for that part.
 */
package app.report2;

import android.os.SystemClock;

import analytics.track.TrackEventType;

import analytics2.InstallTimeChecker;

import engine.util.EngineUtils;
import engine.util.JsonUtils;
import engine.util.Logger;
import engine.util.TrackerUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultReportDecorator implements ReportDataConverter {

    /**
     * Passed unchanged to the new instance that withDefaults returns.
     */
    public final boolean signEnabled;

    public DefaultReportDecorator(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    @Override
    public Map decorateEventPart(List<ReportEvent> events) {
        return Collections.emptyMap();
    }

    @Override
    public Map decorateCustomParams(List<ReportEvent> events) {
        return EngineUtils.buildBaseParams();
    }

    /**
     * 转换请求体，返回包含请求参数的 JSONArray
     *
     * @return JSONArray
     */
    @Override
    public JSONArray decorateRequestBody(List<ReportEvent> events) {
        JSONArray jsonArray = new JSONArray();
        for (ReportEvent event : events) {
            try {
                long start = SystemClock.elapsedRealtime();
                // This changes the event's properties, so it has to run before the snapshot below,
                // or the added keys would be missing from the body.
                configReportEventData(event);
                JSONObject jsonObject;
                // The snapshot is taken under the property lock, so writers that also take this
                // lock cannot interleave with the conversion.
                synchronized (event.getEvent().getPropertyLock()) {
                    jsonObject = JsonUtils.toJson(event.getEvent().getProperties());
                }
                jsonArray.put(jsonObject);
                long duration = SystemClock.elapsedRealtime() - start;
                Logger.debug("ReportDecorate", "decorateRequestBody: " +
                        "report count = " + event.getReportCount() +
                        " event = " + event.getEvent() +
                        " duration = " + duration + "ms");
            } catch (Exception e) {
                // A failing event is left out, so the array can hold fewer objects than the input
                // list.
                Logger.error("ReportDecorate", "decorateRequestBody Error creating JSON object", e);
            }
        }
        Logger.debug("ReportDecorate", "decorateRequestBody: " +
                "total events = " + jsonArray.length() + " events = " + jsonArray.toString());
        return jsonArray;
    }

    /**
     * 创建一个使用相同签名配置的新 ReportDecorator 实例
     *
     * @return 返回一个新的 ReportDecorator 对象
     */
    @Override
    public ReportDataConverter withDefaults() {
        return new DefaultReportDecorator(signEnabled);
    }

    /**
     * 配置上报事件数据。这个方法在请求 JSON 生成之前被调用，
     * 它允许对事件数据进行处理和修改。
     *
     * @param reportEvent 要处理的 {@link ReportEvent} 对象，包含上报的事件数据。
     */
    public final void configReportEventData(ReportEvent reportEvent) {
        try {
            TrackerUtils.configEndEvent(reportEvent.getEvent());
            // 如果启用了签名功能，并且事件不是用户设置类型，则计算并添加签名
            if (signEnabled && reportEvent.getEvent().getEventType() != TrackEventType.TRACK_EVENT_TYPE_USER_SET) {
                String sign = TrackerUtils.getSign(reportEvent.getEvent());
                reportEvent.getEvent().putEventProperty("_si", sign);
            }

            // 提取事件对象中的各个属性和自定义参数
            JSONObject eventProperties;
            JSONObject customProperties;

            // 读取事件数据
            synchronized (reportEvent.getEvent().getEventLock()) {
                JSONObject eventData = reportEvent.getEvent().getEventData();
                // Null or empty event data produces no copy, and then no properties key is written
                // below.
                eventProperties = (eventData == null || eventData.length() <= 0) ? null : JsonUtils.toJson(eventData);
            }

            // 读取自定义参数
            synchronized (reportEvent.getEvent().getCustomLock()) {
                JSONObject custom = reportEvent.getEvent().getCustomProperties();
                if (custom != null && custom.length() > 0) {
                    customProperties = JsonUtils.toJson(custom);
                    // The report count and install type go only into the copy, not into the
                    // event's own custom properties. For example, a report count of 2 puts
                    // torleLia_report_count 2 into custom_properties. When the custom properties
                    // are empty, neither field is added.
                    customProperties.put("torleLia_report_count", reportEvent.getReportCount());
                    customProperties.put("install_type", InstallTimeChecker.getInstallType());
                } else {
                    customProperties = null;
                }
            }

            // 将处理后的属性和自定义参数重新设置回事件对象中
            if (eventProperties != null) {
                reportEvent.getEvent().putProperty("properties", eventProperties);
            }
            if (customProperties != null) {
                reportEvent.getEvent().putProperty("custom_properties", customProperties);
            }

        } catch (Exception e) {
            // An exception here skips the remaining steps, so the event can be left with only some
            // of its keys updated; decorateRequestBody still serializes it.
            Logger.error("ReportDecorate", "configReportEventData exception : ", e);
        }

    }
}
