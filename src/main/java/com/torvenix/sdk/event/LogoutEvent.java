package com.torvenix.sdk.event;

/**
 * Posted on EventBus when a pay screen closes.
 */
public class LogoutEvent {
}
