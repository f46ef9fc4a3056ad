/*
 * Stand-in for the app's backend (https://app-server.example/, GET /api/authorization): a known key
 * at version 40 or newer is OK for a day; an older version must UPGRADE from the store; an unknown
 * key is BLOCKed. It answers OK_2 (ads off) only after a test's own call to setAdsOffForTest; a
 * test may also publish a newer version or revoke the key.
 */
package standin;

import java.util.Base64;

public final class Backend {
    // Held in system properties: the server may run in another class loader than the test.
    private static final String KEY = "standin.backend.key";
    private static final String VERSION = "standin.backend.version";
    private static final String ADS_OFF = "standin.backend.adsOff";

    /** For tests only: OK answers become OK_2, which turns ads off. */
    public static void setAdsOffForTest(boolean off) {
        System.setProperty(ADS_OFF, String.valueOf(off));
    }

    /** For tests only: the version the app must have, and the key it is known by (null: none). */
    public static void setReleaseForTest(int version, String key) {
        System.setProperty(VERSION, String.valueOf(version));
        System.setProperty(KEY, key == null ? "" : key);
    }

    static StandInSites.Answer answer(StandInSites.Req req) {
        if (req.path.equals("/privacy-policy")) {
            return StandInSites.Answer.html("<h1>Privacy policy</h1><p>The app keeps your reading history, favourites and"
                    + " downloads on your device only. It sends no personal data to this server.</p>");
        }
        if (!req.path.equals("/api/authorization")) {
            return StandInSites.NOT_FOUND;
        }
        long now = System.currentTimeMillis() / 1000;
        String knownKey = System.getProperty(KEY, "mp-7c41e9");
        int currentVersion = Integer.parseInt(System.getProperty(VERSION, "40"));
        int version = req.param("version").isEmpty() ? 0 : Integer.parseInt(req.param("version"));
        String code;
        String url = null;
        String message = null;
        if (knownKey.isEmpty() || !knownKey.equals(req.param("code"))) {
            code = "203";
            message = "This copy of the app is not authorized.";
        } else if (version < currentVersion) {
            code = "202";
            // The store entry of the version to install: its package name, as the app's store link takes it.
            url = req.param("id");
            message = "A new version is available: please update.";
        } else {
            code = Boolean.getBoolean(ADS_OFF) ? "204" : "200";
        }
        return StandInSites.Answer.json("{\"code\":" + StandInSites.quote(code)
                + ",\"url\":" + (url == null ? "null" : StandInSites.quote(url))
                // Each notice (UPGRADE, BLOCK) comes with a small image.
                + ",\"image\":" + (message != null ? StandInSites.quote(Base64.getEncoder().encodeToString(StandInSites.png("/notice/" + code))) : "null")
                + ",\"message\":" + (message == null ? "null" : StandInSites.quote(message))
                + ",\"creation\":" + now + ",\"validity\":86400,\"version\":" + currentVersion + "}");
    }
}
