package app.download2;


public final class OffsetErrorMatcher {
    public static final OffsetErrorMatcher INSTANCE = new OffsetErrorMatcher();

    // True only for the block-info offset error, and only while it has not been reassigned yet
    public final boolean isOffsetError(Exception exception, boolean hasReassigned) {
        String msg;
        // A reassigned flag, a null exception or a null message each gives false before the
        // message text is checked.
        return (hasReassigned || exception == null || (msg = exception.getMessage()) == null || !kotlin.text.StringsKt.contains((CharSequence) msg, (CharSequence) "current offset on block-info isn't update correct", false)) ? false : true;
    }
}
