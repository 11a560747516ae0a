package net.pelvevik.androidcolocator.app;

/** The shapes the app's screens can take, per festival. */
public final class AppTypes {

    /**
     * Never instantiated; the class only holds the style types.
     */
    private AppTypes() {
    }

    /** How list rows are drawn. */
    public enum ListStyle {
        /** Title, subtitle and favourite star. */
        Default,

        /** Artists drawn as the events they are booked as. */
        ArtistEvent
    }
}
