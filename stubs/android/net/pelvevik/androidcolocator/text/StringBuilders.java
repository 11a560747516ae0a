// Stand-in for the CoLocator SDK's string helper (not served): a builder that starts with a text.
package net.pelvevik.androidcolocator.text;

public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
