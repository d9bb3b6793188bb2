package com.torvenix.sdk.refreshview.layout.b;

/** How the footer's balls move. */
public enum SpinnerStyle {
    Scale
}
