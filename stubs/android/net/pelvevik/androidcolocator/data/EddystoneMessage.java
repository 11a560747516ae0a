// Stand-in for the CoLocator SDK's EddystoneMessage (not served): an Eddystone sighting; its uint64
// timestamp = 1, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-
// lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class EddystoneMessage extends TimestampedMessage<EddystoneMessage, EddystoneMessage.Builder> {
    public static final EddystoneMessage DEFAULT_INSTANCE = new EddystoneMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<EddystoneMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static EddystoneMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected EddystoneMessage newMessage() {
        return new EddystoneMessage();
    }

    @Override
    protected EddystoneMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<EddystoneMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
