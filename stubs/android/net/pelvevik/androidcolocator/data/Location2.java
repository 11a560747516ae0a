// Stand-in for the CoLocator SDK's Location2 (not served): a located position; no field is read,
// the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1 message
// that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class Location2 extends StandInMessage<Location2, Location2.Builder> {
    public static final Location2 DEFAULT_INSTANCE = new Location2();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<Location2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Location2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected Location2 newMessage() {
        return new Location2();
    }

    @Override
    protected Location2 defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Location2, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
