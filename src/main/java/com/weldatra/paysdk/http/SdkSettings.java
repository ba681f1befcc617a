/*
 * Holds static settings that set writes and that SdkHttp reads on every request. Calling set again
 * overwrites all seven fields for every later request.
 */
package com.weldatra.paysdk.http;

/**
 * The game's settings passed to MCApi.setParams; every request posts to sdkAddress + its action.
 */
public class SdkSettings {

    /**
     * All null until set runs; params() posts them exactly as stored.
     */
    public static String channelId, channelName, gameId, gameName, gameAppId, sdkAddress, googleClientId;

    public static void set(String channelId, String channelName, String gameId, String gameName, String gameAppId,
                           String sdkKey, String sdkAddress, String googleClientId, String facebookAppId) {
        SdkSettings.channelId = channelId;
        SdkSettings.channelName = channelName;
        SdkSettings.gameId = gameId;
        SdkSettings.gameName = gameName;
        SdkSettings.gameAppId = gameAppId;
        // Used as the URL prefix with no separator added, so it must already end where an action
        // name can follow.
        SdkSettings.sdkAddress = sdkAddress;
        SdkSettings.googleClientId = googleClientId;
    }
}
