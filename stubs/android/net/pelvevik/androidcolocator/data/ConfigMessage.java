// Stand-in for the CoLocator SDK's ConfigMessage (not served): the config message; no field is
// read, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1
// message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class ConfigMessage extends StandInMessage<ConfigMessage, ConfigMessage.Builder> {
    public static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<ConfigMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ConfigMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected ConfigMessage newMessage() {
        return new ConfigMessage();
    }

    @Override
    protected ConfigMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ConfigMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
