// Stand-in for the CoLocator SDK's DeviceInfo2 (not served): the device info message; no field is
// read, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1
// message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class DeviceInfo2 extends StandInMessage<DeviceInfo2, DeviceInfo2.Builder> {
    public static final DeviceInfo2 DEFAULT_INSTANCE = new DeviceInfo2();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<DeviceInfo2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DeviceInfo2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected DeviceInfo2 newMessage() {
        return new DeviceInfo2();
    }

    @Override
    protected DeviceInfo2 defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DeviceInfo2, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
