// Stand-in for the CoLocator SDK's Motion (not served): a motion reading; no field is read, the
// only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1 message
// that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class Motion extends StandInMessage<Motion, Motion.Builder> {
    public static final Motion DEFAULT_INSTANCE = new Motion();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<Motion> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Motion parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected Motion newMessage() {
        return new Motion();
    }

    @Override
    protected Motion defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Motion, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
