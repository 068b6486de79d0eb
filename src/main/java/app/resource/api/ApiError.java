/*
 * Unchecked exception that carries an integer code and a detail string. The detail is also passed
 * up as the exception message.
 */
package app.resource.api;

public final class ApiError extends RuntimeException {
    public final int code;
    public final String detail;

    public ApiError(int code, String detail) {
        super(detail);
        this.code = code;
        this.detail = detail;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getDetail() {
        return this.detail;
    }
}
