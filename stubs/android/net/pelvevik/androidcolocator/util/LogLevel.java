// Stand-in for the CoLocator SDK's log levels (not served), from the least to the most severe.
package net.pelvevik.androidcolocator.util;

public enum LogLevel {
    VERBOSE, INFO, WARN, ERROR
}
