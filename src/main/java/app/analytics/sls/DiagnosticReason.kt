/*
 * Enumerates the reasons an OAID attempt can end with as constants. Each constant carries a
 * snake_case string that equals its own name in lower case.
 */
package app.analytics.sls

/**
 * Why an OAID attempt ended as it did; value is the reported string and the default message of
 * DiagnosticException.
 */
enum class DiagnosticReason(val value: String) {
    /**
     * The value string, not the ordinal, is what gets reported. Renaming a constant leaves reports
     * unchanged, but editing a value changes what is reported.
     */
    VALUE_AVAILABLE("value_available"),
    CACHE_HIT("cache_hit"),
    APP_KEY_MISSING("app_key_missing"),
    BLANK_VALUE("blank_value"),
    BIND_FAILED("bind_failed"),
    BINDING_DIED("binding_died"),
    NULL_BINDING("null_binding"),
    CALLBACK_TIMEOUT("callback_timeout"),
    CERT_ERROR("cert_error"),
    CERT_INIT_FAILED("cert_init_failed"),
    CONFIG_LOAD_FAILED("config_load_failed"),
    DEVICE_UNSUPPORTED("device_unsupported"),
    MANUFACTURER_UNSUPPORTED("manufacturer_unsupported"),
    EXCEPTION("exception"),
    LIBRARY_LOAD_FAILED("library_load_failed"),
    LIMITED("limited"),
    PERMISSION_DENIED("permission_denied"),
    SDK_CALLBACK_FAILED("sdk_callback_failed"),
    SDK_CALL_ERROR("sdk_call_error"),
    SDK_INIT_FAILED("sdk_init_failed"),
    SDK_UNSUPPORTED("sdk_unsupported"),
    SERVICE_CALL_FAILED("service_call_failed"),
    SUPPLIER_NULL("supplier_null"),
    SUPPLIER_UNSUPPORTED("supplier_unsupported"),
    UNKNOWN_INIT_CODE("unknown_init_code"),
}
