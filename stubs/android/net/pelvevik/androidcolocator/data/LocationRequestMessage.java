// Stand-in for the CoLocator SDK's LocationRequestMessage (not served): a location request; no
// field is read, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-
// lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class LocationRequestMessage extends StandInMessage<LocationRequestMessage, LocationRequestMessage.Builder> {
    public static final LocationRequestMessage DEFAULT_INSTANCE = new LocationRequestMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<LocationRequestMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static LocationRequestMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected LocationRequestMessage newMessage() {
        return new LocationRequestMessage();
    }

    @Override
    protected LocationRequestMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LocationRequestMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
