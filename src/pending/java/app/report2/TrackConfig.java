/*
 * Holds reporting settings copied once from a TrackConfigBuilder: batch size, timeout, cache size,
 * the data converter, the result listener and the request sender. The builder starts from defaults
 * of 50, 15000 ms and 200, and its setters replace out-of-range values with those defaults. The
 * converter, listener and sender stay null unless set. Only requestSender can be changed after
 * construction.
 */
package app.report2;

import network.RequestSender;

public class TrackConfig {

    // 批量上报大小
    public final int batchSize;

    //超时时间
    public final int timeout;

    // 缓存大小
    public final int cacheSize;

    //请求参数装饰器
    public final ReportDataConverter reportDecorator;

    // 数据上报结果回调
    public final ReportListener reportHandler;
    //请求发送者
    public RequestSender requestSender;

    /**
     * Values are read from the builder's fields, which are public, so anything assigned to them
     * directly bypasses the setters' range checks.
     */
    public TrackConfig(TrackConfigBuilder trackConfigBuilder) {
        batchSize = trackConfigBuilder.batchSize;
        timeout = trackConfigBuilder.timeout;
        cacheSize = trackConfigBuilder.cacheSize;
        reportDecorator = trackConfigBuilder.reportDecorator;
        reportHandler = trackConfigBuilder.reportHandler;
        requestSender = trackConfigBuilder.requestSender;
    }

    public static final class TrackConfigBuilder {

        public int batchSize = 50;
        public int timeout = 15000;
        public int cacheSize = 200;
        public ReportDataConverter reportDecorator;
        public ReportListener reportHandler;
        public network.RequestSender requestSender;

        /**
         * 设置上报数据的装饰器 {@link ReportDataConverter}。
         * <p>
         * 此装饰器可用于自定义或修改上报时的事件或请求参数数据。
         *
         * @param reportDecorator 要设置的上报数据装饰器。
         * @return 配置构建器实例，用于链式调用。
         */
        public TrackConfigBuilder setReportDecorator(ReportDataConverter reportDecorator) {
            this.reportDecorator = reportDecorator;
            return this;
        }

        /**
         * 设置上报结果处理回调 ReportListener。
         *
         * @param handler 要设置的上报结果处理回调，传递给 {@link ReportListener}。
         * @return 配置构建器实例，用于链式调用。
         */
        public TrackConfigBuilder setReportHandler(ReportListener handler) {
            reportHandler = handler;
            return this;
        }

        /**
         * 设置请求超时时间（毫秒）
         * 如果设置的值小于等于0，则会使用默认值。
         *
         * @param timeout 指定的超时时间，单位为毫秒；值必须大于0，否则使用默认值。
         * @return 返回当前的 TrackConfigBuilder 实例以支持链式调用。
         */
        public TrackConfigBuilder setTimeout(int timeout) {
            // Zero or a negative timeout falls back to 15000 ms; for example, setTimeout(-1)
            // stores 15000.
            if (timeout <= 0) {
                this.timeout = 15000;
            } else {
                this.timeout = timeout;
            }
            return this;
        }

        /**
         * 设置缓存大小。
         * 如果小于 0，会使用默认值。
         *
         * @param cacheSize 缓存大小，必须大于等于 0。
         * @return TrackConfigBuilder 实例，用于链式调用。
         */
        public TrackConfigBuilder setCacheSize(int cacheSize) {
            // Zero is kept as a valid size; only negative values fall back to 200.
            if (cacheSize < 0) {
                this.cacheSize = 200;
            } else {
                this.cacheSize = cacheSize;
            }
            return this;
        }

        /**
         * 设置批量大小。
         * 如果小于等于 0，会使用默认值。
         *
         * @param batchSize 批量大小，必须大于 0。
         * @return TrackConfigBuilder 实例，用于链式调用。
         */
        public TrackConfigBuilder setBatchSize(int batchSize) {
            // Zero or less falls back to 50, so a batch size passed through this setter is always
            // at least 1.
            if (batchSize <= 0) {
                this.batchSize = 50;
            } else {
                this.batchSize = batchSize;
            }
            return this;
        }

        public TrackConfigBuilder setRequestSender(RequestSender requestSender) {
            this.requestSender = requestSender;
            return this;
        }

        public TrackConfig build() {
            // Each call makes a new TrackConfig from the builder's current values; later
            // assignments to the builder do not change configs already built.
            return new TrackConfig(this);
        }
    }

}
