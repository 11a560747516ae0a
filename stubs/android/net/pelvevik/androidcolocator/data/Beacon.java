// Stand-in for the CoLocator SDK's Beacon (not served): a beacon sighting; its uint64 timestamp =
// 1, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1
// message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class Beacon extends TimestampedMessage<Beacon, Beacon.Builder> {
    public static final Beacon DEFAULT_INSTANCE = new Beacon();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<Beacon> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Beacon parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected Beacon newMessage() {
        return new Beacon();
    }

    @Override
    protected Beacon defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Beacon, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
