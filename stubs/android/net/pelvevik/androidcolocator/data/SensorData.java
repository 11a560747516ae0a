// Stand-in for the CoLocator SDK's SensorData (not served): the sensor data of a ScanReport, read
// and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message that
// encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class SensorData extends StandInMessage<SensorData, SensorData.SensorDataBuilder> {
    public static final SensorData defaultInstance = new SensorData();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected SensorData newMessage() {
        return new SensorData();
    }

    @Override
    protected SensorData defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected SensorDataBuilder newBuilder() {
        return new SensorDataBuilder();
    }

    public static final class SensorDataBuilder extends GeneratedMessageLite.Builder<SensorData, SensorDataBuilder> {
        public SensorDataBuilder() {
            super(defaultInstance);
        }
    }
}
