/*
 * Holds the one-entry list of supported language codes: English only.
 */
package net.pelvevik.androidcolocator.config;

public final class LocaleConstants
{
    public static final String[] supportedLanguages = { "en" };
}
