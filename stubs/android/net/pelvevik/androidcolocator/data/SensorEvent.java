// Stand-in for the CoLocator SDK's SensorEvent (not served): a step or sensor event; its uint64
// timestamp = 1, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-
// lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class SensorEvent extends TimestampedMessage<SensorEvent, SensorEvent.Builder> {
    public static final SensorEvent DEFAULT_INSTANCE = new SensorEvent();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<SensorEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static SensorEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected SensorEvent newMessage() {
        return new SensorEvent();
    }

    @Override
    protected SensorEvent defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SensorEvent, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
