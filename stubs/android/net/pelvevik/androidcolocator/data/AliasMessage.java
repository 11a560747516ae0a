// Stand-in for the CoLocator SDK's AliasMessage (not served): the aliases message; no field is
// read, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1
// message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class AliasMessage extends StandInMessage<AliasMessage, AliasMessage.Builder> {
    public static final AliasMessage DEFAULT_INSTANCE = new AliasMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<AliasMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static AliasMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected AliasMessage newMessage() {
        return new AliasMessage();
    }

    @Override
    protected AliasMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<AliasMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
