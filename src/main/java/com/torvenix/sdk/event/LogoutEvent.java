package com.torvenix.sdk.event;

/** Posted on EventBus when a pay screen closes or the user switches account. */
public class LogoutEvent {
}
