// Stand-in for the CoLocator SDK's Bluetooth scan message (not served): its uint64 timestamp = 1,
// which its client code (MessageCache) reads, and its channel-width enum (ColocatorUtils), as a
// protobuf-lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class Bluetooth extends TimestampedMessage<Bluetooth, Bluetooth.Builder> {
    public static final Bluetooth DEFAULT_INSTANCE = new Bluetooth();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<Bluetooth> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Bluetooth parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    protected Bluetooth newMessage() {
        return new Bluetooth();
    }

    @Override
    protected Bluetooth defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Bluetooth, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    /** The width of a scanned radio channel. */
    public enum ChannelWidth implements Internal.EnumLite {
        CHANNEL_WIDTH_20MHZ(0),
        CHANNEL_WIDTH_40MHZ(1),
        CHANNEL_WIDTH_80MHZ(2),
        CHANNEL_WIDTH_160MHZ(3),
        CHANNEL_WIDTH_80MHZ_PLUS_MHZ(4);

        private final int number;

        ChannelWidth(int number) {
            this.number = number;
        }

        @Override
        public int getNumber() {
            return number;
        }
    }
}
