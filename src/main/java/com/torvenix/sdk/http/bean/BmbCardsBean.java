/*
 * Holds one card's id, with its face value, scope and balance as display strings.
 */
package com.torvenix.sdk.http.bean;

public class BmbCardsBean {
    public String id;
    public String faceValueStr;
    public String suitScopeStr;
    public String balanceStr;
}
