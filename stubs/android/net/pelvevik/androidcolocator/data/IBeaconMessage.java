// Stand-in for the CoLocator SDK's IBeaconMessage (not served): an iBeacon sighting; its uint64
// timestamp = 1, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-
// lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class IBeaconMessage extends TimestampedMessage<IBeaconMessage, IBeaconMessage.Builder> {
    public static final IBeaconMessage DEFAULT_INSTANCE = new IBeaconMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<IBeaconMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static IBeaconMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected IBeaconMessage newMessage() {
        return new IBeaconMessage();
    }

    @Override
    protected IBeaconMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<IBeaconMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
