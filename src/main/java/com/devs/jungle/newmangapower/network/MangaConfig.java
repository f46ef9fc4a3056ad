/*
 * Holds the user agent for HTTP requests behind a replaceable static provider.
 */
package com.devs.jungle.newmangapower.network;

/**
 * Settings of the app's HTTP requests. The provider is read on every request, so assigning another
 * one changes the user agent of the clients already built.
 */
public class MangaConfig {
    /**
     * Public, static and not final, so any code can assign another provider; the default always
     * returns one fixed string.
     */
    public static UserAgentProvider userAgentProvider = () ->
            "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.99 Mobile Safari/537.36";

    public interface UserAgentProvider {
        String getUserAgent();
    }
}
