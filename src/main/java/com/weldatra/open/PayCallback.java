package com.weldatra.open;

/**
 * The game's pay result: "0" paid, "-1" failed or cancelled, or the code a pay type maps.
 */
public interface PayCallback {
    void callback(String code);
}
