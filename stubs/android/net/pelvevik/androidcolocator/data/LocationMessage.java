// Stand-in for the CoLocator SDK's LocationMessage (not served): a location reading; its uint64
// timestamp = 1, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-
// lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class LocationMessage extends TimestampedMessage<LocationMessage, LocationMessage.Builder> {
    public static final LocationMessage DEFAULT_INSTANCE = new LocationMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<LocationMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static LocationMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected LocationMessage newMessage() {
        return new LocationMessage();
    }

    @Override
    protected LocationMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LocationMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTimestamp(long timestamp) {
            this.copyOnWrite();
            this.instance.bitFields |= 1;
            this.instance.timestamp = timestamp;
            return this;
        }
    }
}
