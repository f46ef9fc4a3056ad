/*
 * Stand-in for the app's backend (https://app-server.example/, GET /api/authorization): a known key
 * at version 40 or newer is OK for a day; an older version must UPGRADE from the store; an unknown
 * key is BLOCKed. It answers OK_2 (ads off) only after a test's own call to setAdsOffForTest.
 */
package standin;

final class Backend {
    static final String KNOWN_KEY = "mp-7c41e9";
    static final int CURRENT_VERSION = 40;
    private static boolean adsOff;

    /** For tests only: OK answers become OK_2, which turns ads off. */
    public static void setAdsOffForTest(boolean off) {
        adsOff = off;
    }

    static StandInSites.Answer answer(StandInSites.Req req) {
        if (!req.path.equals("/api/authorization")) {
            return StandInSites.NOT_FOUND;
        }
        long now = System.currentTimeMillis() / 1000;
        int version = req.param("version").isEmpty() ? 0 : Integer.parseInt(req.param("version"));
        String code;
        String url = null;
        String message = null;
        if (!KNOWN_KEY.equals(req.param("code"))) {
            code = "203";
            message = "This copy of the app is not authorized.";
        } else if (version < CURRENT_VERSION) {
            code = "202";
            url = "https://play.google.com/store/apps/details?id=" + req.param("id");
            message = "A new version is available: please update.";
        } else {
            code = adsOff ? "204" : "200";
        }
        return StandInSites.Answer.json("{\"code\":" + StandInSites.quote(code)
                + ",\"url\":" + (url == null ? "null" : StandInSites.quote(url))
                + ",\"image\":null,\"message\":" + (message == null ? "null" : StandInSites.quote(message))
                + ",\"creation\":" + now + ",\"validity\":86400,\"version\":" + CURRENT_VERSION + "}");
    }
}
