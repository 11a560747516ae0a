package net.pelvevik.androidcolocator.placeholders;

/**
 * What a list shows in place of its rows when it has none (a message or a picture); a list bound
 * without one shows its plain empty state.
 */
public interface Placeholder {
}
