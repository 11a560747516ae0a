// Stand-in for the CoLocator SDK's DeviceDetails (not served): the device details of a ScanBatch,
// read and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message
// that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class DeviceDetails extends StandInMessage<DeviceDetails, DeviceDetails.DeviceDetailsBuilder> {
    public static final DeviceDetails defaultInstance = new DeviceDetails();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected DeviceDetails newMessage() {
        return new DeviceDetails();
    }

    @Override
    protected DeviceDetails defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected DeviceDetailsBuilder newBuilder() {
        return new DeviceDetailsBuilder();
    }

    public static final class DeviceDetailsBuilder extends GeneratedMessageLite.Builder<DeviceDetails, DeviceDetailsBuilder> {
        public DeviceDetailsBuilder() {
            super(defaultInstance);
        }
    }
}
