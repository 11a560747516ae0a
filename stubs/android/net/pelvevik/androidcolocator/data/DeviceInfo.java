// Stand-in for the CoLocator SDK's DeviceInfo (not served): the device info of a ScanReport, read
// and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message that
// encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class DeviceInfo extends StandInMessage<DeviceInfo, DeviceInfo.DeviceInfoBuilder> {
    public static final DeviceInfo defaultInstance = new DeviceInfo();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected DeviceInfo newMessage() {
        return new DeviceInfo();
    }

    @Override
    protected DeviceInfo defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected DeviceInfoBuilder newBuilder() {
        return new DeviceInfoBuilder();
    }

    public static final class DeviceInfoBuilder extends GeneratedMessageLite.Builder<DeviceInfo, DeviceInfoBuilder> {
        public DeviceInfoBuilder() {
            super(defaultInstance);
        }
    }
}
