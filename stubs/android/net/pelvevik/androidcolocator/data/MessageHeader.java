// Stand-in for the CoLocator SDK's MessageHeader (not served): the header of a cell-tower message;
// its uint64 timestamp = 1, the only part its client code (MessageCache, SensorBatch) reads, as a
// protobuf-lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class MessageHeader extends TimestampedMessage<MessageHeader, MessageHeader.Builder> {
    public static final MessageHeader DEFAULT_INSTANCE = new MessageHeader();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<MessageHeader> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static MessageHeader parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    protected MessageHeader newMessage() {
        return new MessageHeader();
    }

    @Override
    protected MessageHeader defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MessageHeader, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
