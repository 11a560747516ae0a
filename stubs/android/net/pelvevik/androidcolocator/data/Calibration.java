// Stand-in for the CoLocator SDK's Calibration (not served): a calibration (contact request); its
// uint64 timestamp = 1, the only part its client code (MessageCache, SensorBatch) reads, as a
// protobuf-lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class Calibration extends TimestampedMessage<Calibration, Calibration.Builder> {
    public static final Calibration DEFAULT_INSTANCE = new Calibration();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<Calibration> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Calibration parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected Calibration newMessage() {
        return new Calibration();
    }

    @Override
    protected Calibration defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Calibration, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
