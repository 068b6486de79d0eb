package app.ralvedor

/** Operate status of a request-user-input card (operate_status); a missing or unknown code is Unknown. */
enum class OperateStatus(val code: Int) {
    Unknown(-1),
    Pending(0),
    Submitted(1),
    Skipped(2),
    Cancelled(3);

    companion object {
        fun fromCode(code: Int?): OperateStatus = entries.firstOrNull { it != Unknown && it.code == code } ?: Unknown

        fun fromWireValue(code: Int?): OperateStatus = fromCode(code)
    }
}
