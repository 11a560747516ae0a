// Stand-in for the CoLocator SDK's GpsFix (not served): a GPS fix; its uint64 timestamp = 1, the
// only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1 message
// that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class GpsFix extends TimestampedMessage<GpsFix, GpsFix.Builder> {
    public static final GpsFix DEFAULT_INSTANCE = new GpsFix();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<GpsFix> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static GpsFix parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected GpsFix newMessage() {
        return new GpsFix();
    }

    @Override
    protected GpsFix defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<GpsFix, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
