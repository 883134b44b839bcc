// Stands in for the JPush SDK's JPushMessage: the result of a tag, alias or mobile-number operation.
package cn.jpush.android.api;

public class JPushMessage {

    private final int sequence;
    private final int errorCode;

    public JPushMessage(int sequence, int errorCode) {
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    /** The sequence number the operation was called with. */
    public int getSequence() {
        return sequence;
    }

    /** 0 when the operation went through. */
    public int getErrorCode() {
        return errorCode;
    }
}
