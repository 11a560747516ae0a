package net.pelvevik.androidcolocator.bindings;

/**
 * Which backends the app talks to. The build targets the production hosts; the system property
 * {@value #SERVER_PROPERTY} (for instance {@code http://127.0.0.1:8907}) sends every backend
 * request to that server on this machine instead, with the original host as the first path
 * segment: {@code https://api3.eventhub.example/account/} becomes
 * {@code http://127.0.0.1:8907/api3.eventhub.example/account/}.
 */
public final class BuildEnvironment {

    public static final String SERVER_PROPERTY = "goevent.server";

    private BuildEnvironment() {
    }

    /**
     * Always true, so isCustomBackend is always true too.
     */
    public static boolean isProduction() {
        return true;
    }

    /** Whether the build talks to the festival's own (production) backend rather than its preprod twin. */
    public static boolean isCustomBackend() {
        return isProduction();
    }

    /** The url as the app calls it: unchanged, or moved onto the server the setting names. */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property leaves the url unchanged.
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.replaceAll("/+$", "") + "/" + url.replaceFirst("^[a-z]+://", "");
    }
}
