// Stand-in for the CoLocator SDK's SensorDetails (not served): the sensor details of a ScanBatch,
// read and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message
// that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class SensorDetails extends StandInMessage<SensorDetails, SensorDetails.SensorDetailsBuilder> {
    public static final SensorDetails defaultInstance = new SensorDetails();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected SensorDetails newMessage() {
        return new SensorDetails();
    }

    @Override
    protected SensorDetails defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected SensorDetailsBuilder newBuilder() {
        return new SensorDetailsBuilder();
    }

    public static final class SensorDetailsBuilder extends GeneratedMessageLite.Builder<SensorDetails, SensorDetailsBuilder> {
        public SensorDetailsBuilder() {
            super(defaultInstance);
        }
    }
}
