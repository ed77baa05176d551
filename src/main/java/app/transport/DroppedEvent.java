/*
 * Records a dropped event as its id plus a DropReason, where each reason carries a fixed integer
 * code that a() returns.
 */
package app.transport;

/**
 * 捨てたメッセージの情報を示す
 */
public final class DroppedEvent {

    public static final int NO_ID = 0;

    public final long eventId;
    public final DropReason reason;

    public DroppedEvent(long eventId, DropReason reason) {
        this.eventId = eventId;
        this.reason = reason;
    }

    public enum DropReason implements d8.b_2 { // 理由
        REASON_UNKNOWN(0), // 未知
        MESSAGE_TOO_OLD(1), // メッセージの作成時刻が古すぎる
        CACHE_FULL(2),
        PAYLOAD_TOO_BIG(3),
        /** ま再送上限を迎えた */
        MAX_RETRIES_REACHED(4),
        INVALID_PAYLOD(5),
        SERVER_ERROR(6)
        ;

        /**
         * Codes are given explicitly rather than taken from ordinal(), so reordering the constants
         * does not change what a() returns.
         */
        public final int code;

        DropReason(int code) {
            this.code = code;
        }

        @Override
        public int a() {
            return code;
        }
    }
}
