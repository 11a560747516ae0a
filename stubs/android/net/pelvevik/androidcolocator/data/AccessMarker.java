// Stand-in for the CoLocator SDK's AccessMarker (not served): the marker argument of the builder
// constructor that SensorBatch's NEW_BUILDER calls with null; nothing reads it.
package net.pelvevik.androidcolocator.data;

public final class AccessMarker {

    private AccessMarker() {
    }
}
