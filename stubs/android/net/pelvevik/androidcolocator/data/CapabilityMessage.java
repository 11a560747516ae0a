// Stand-in for the CoLocator SDK's CapabilityMessage (not served): the capabilities message; no
// field is read, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-
// lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class CapabilityMessage extends StandInMessage<CapabilityMessage, CapabilityMessage.Builder> {
    public static final CapabilityMessage DEFAULT_INSTANCE = new CapabilityMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<CapabilityMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static CapabilityMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected CapabilityMessage newMessage() {
        return new CapabilityMessage();
    }

    @Override
    protected CapabilityMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CapabilityMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
