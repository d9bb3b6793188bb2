package com.torvenix.sdk.event;

/** EventBus event about announcements: -1 one was read, -2 all were marked read. */
public class MessageEvent {
    private final int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
