package com.yy.udbauth.ui;

/**
 * Sees each response with the request it answers before it goes to the UI; returning true keeps
 * it from the UI.
 */
public interface IUdbResCallback {
    boolean onLoginResCallback(int uri, byte[] reqData, byte[] data);
}
