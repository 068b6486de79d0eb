/*
 * Sends one report request and turns its outcome into calls on a ReportCallback. report records
 * the batch in currentBatch, builds a ReportRequest whose error and response handlers are
 * handleError and handleResponse, and hands it to a RequestSender. Both handlers pass currentBatch
 * to the callback, so they refer to whichever batch report was last given. Every failure path
 * reports error code 0 with a descriptive message, and every callback call is skipped when no
 * callback is set.
 */
package app.report2;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import engine.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import network.HttpResponse;
import network.NetworkError;
import network.RequestSender;

/**
 * 负责协调和管理数据上报的流程。
 * 该类处理上报数据请求的发送，管理上报批次的状态，并处理上报请求的响应。
 */
public class ReportManager2 {

    /**
     * 上报回调接口，用于通知上报结果。
     */
    public ReportCallback callback;

    /**
     * 当前处理的上报批次。
     */
    public EventBatch currentBatch;

    /**
     * 构造一个上报请求，指定包体参数、请求头和事件列表。
     *
     * @param parameters 包体参数
     * @param headers    请求头
     * @param events     包体事件列表
     * @return 上报请求 {@link ReportRequest}
     */
    public final ReportRequest buildRequest(Map parameters, Map headers, JSONArray events) {
        ReportRequest request = new ReportRequest(
                events,
                this::handleError,
                this::handleResponse
        );
        // Retry, response caching and a JSON-encoded body are switched on for every request.
        request.setRetryEnabled(true);
        request.setShouldCacheResponse(true);
        request.setUseJsonBody(true);

        request.setHeaders(headers);
        request.setBodyParams(parameters);
        return request;
    }

    /**
     * 上报数据的方法，封装了请求构建、发送、错误处理和响应处理等功能。
     *
     * @param sender     用于发送上报请求的对象。
     * @param batch      当前的上报批次。
     * @param parameters 上报请求的参数。
     * @param headers    上报请求的请求头。
     * @param events     上报的事件列表。
     */
    public void report(RequestSender sender, EventBatch batch, Map parameters, Map headers, JSONArray events) {
        // Stored before the try, so the batch is recorded even when building or sending fails.
        this.currentBatch = batch;
        try {
            // 构建上报请求
            ReportRequest request = buildRequest(parameters, headers, events);
            // 发送请求
            sender.send(request);
        } catch (Exception e) {
            // 处理构建或发送请求过程中的异常
            if (CursorUtils.isNotNull(callback)) {
                // Failures while building or sending are reported here with the exception's
                // message, without going through handleError.
                callback.onFailure(batch, 0, e.getMessage());
            }
        }
    }

    /**
     * 设置上报回调接口。
     *
     * @param callback 上报回调接口
     */
    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * 处理网络错误响应。
     *
     * @param error    网络错误
     * @param response 请求响应
     */
    public final void handleError(NetworkError error, HttpResponse response) {
        // Logs the raw error first; the request is then labelled by its source, with type 2 as
        // http, any other type as socket and a missing source as unKnown.
        Logger.debug("ReportManager", "report error: " +
                "error name = " + error.getClass().getSimpleName() +
                " ,statusCode = " + (error.responseData == null ? "null" : error.responseData.statusCode) +
                " ,message = " + error.getMessage() +
                " ,response = " + (error.responseData == null ? "null" : Arrays.toString(error.responseData.data)));
        // 获取请求类型，类型 2 为 http
        String requestType = response.getSource() == null ? "unKnown" : (response.getSource().getType() == 2 ? "http" : "socket");

        // 生成错误消息
        String errorMessage = "error type = " + error.getClass().getSimpleName() + " ,request type = " + requestType;
        if (error.responseData != null) {
            Map<String, String> headers = error.responseData.headers;
            if (headers == null) {
                headers = Collections.emptyMap();
            }
            int statusCode = error.responseData.statusCode;
            // A missing header map or body becomes an empty map or empty string, so the message
            // can always be built; the bytes are decoded with the platform default charset.
            byte[] data = error.responseData.data == null ? "".getBytes() : error.responseData.data;
            String dataStr = new String(data);
            errorMessage += " ,statusCode = " + statusCode + " ,headers = " + Arrays.toString(headers.entrySet().toArray()) + " ,response = " + dataStr;
        }
        // 如果有回调，则传递错误消息
        if (CursorUtils.isNotNull(callback)) {
            callback.onFailure(currentBatch, 0, errorMessage);
        }

    }

    /**
     * 处理成功的响应。
     *
     * @param response 请求响应
     * @param httpResponse 请求响应
     */
    public final void handleResponse(JSONObject response, HttpResponse httpResponse) {
        Logger.debug("ReportManager", "report response: " + response.toString());
        String requestType;
        // 检查响应中是否包含状态码
        if (response.has("status")) {
            // This branch runs whenever a status key is present, whatever its value; for example,
            // a response with status fail still calls onSuccess.
            String statusCode = response.optString("status", "unKnown status");
            Logger.debug("ReportManager", "report response status: " + statusCode);

            // 检查是否有成功回调
            if (CursorUtils.isNotNull(callback)) {
                callback.onSuccess(currentBatch);
            }
        } else {
            Logger.debug("ReportManager", "response status is not found, report failed");
            // 判断是否通过HTTP请求，类型 2 为 http
            requestType = httpResponse.getSource() == null ? "unKnown" : (httpResponse.getSource().getType() == 2 ? "http" : "socket");

            // 如果有失败回调，则触发失败回调
            if (CursorUtils.isNotNull(callback)) {
                // The message names the request type, for example "response status is not found by
                // http".
                callback.onFailure(currentBatch, 0, "response status is not found by " + requestType);
            }
        }
    }

}
