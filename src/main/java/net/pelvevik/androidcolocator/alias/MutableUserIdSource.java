/*
 * Adds a setter for the user ID to a user ID stream source.
 */
package net.pelvevik.androidcolocator.alias;

public interface MutableUserIdSource extends UserIdSource {

    void setUserId(String str);
}
