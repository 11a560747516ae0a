// Stand-in for the CoLocator SDK's CellTower (not served): a cell-tower (Wi-Fi RTT) reading; its
// MessageHeader header = 1, the only part its client code (MessageCache, SensorBatch) reads, as a
// protobuf-lite 3.0.1 message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CellTower extends StandInMessage<CellTower, CellTower.Builder> {
    public static final CellTower DEFAULT_INSTANCE = new CellTower();
    /** Presence bit 1: header. */
    public int bitFields;
    public MessageHeader header;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<CellTower> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static CellTower parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public MessageHeader getHeader() {
        MessageHeader header = this.header;
        return header == null ? MessageHeader.DEFAULT_INSTANCE : header;
    }

    @Override
    protected CellTower newMessage() {
        return new CellTower();
    }

    @Override
    protected CellTower defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected int fieldsSize() {
        int size = 0;
        if ((this.bitFields & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(1, getHeader());
        }
        return size;
    }

    @Override
    protected void writeFields(CodedOutputStream stream) throws IOException {
        if ((this.bitFields & 1) == 1) {
            stream.writeMessage(1, getHeader());
        }
    }

    @Override
    protected void mergeFields(GeneratedMessageLite.Visitor visitor, CellTower other) {
        this.header = visitor.visitMessage(this.header, other.header);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            this.bitFields |= other.bitFields;
        }
    }

    @Override
    protected boolean readField(int tag, CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
        switch (tag) {
            case 10: {
                MessageHeader.Builder builder = (this.bitFields & 1) == 1 ? this.header.toBuilder() : null;
                this.header = stream.readMessage(MessageHeader.parser(), registry);
                if (builder != null) {
                    builder.mergeFrom(this.header);
                    this.header = builder.buildPartial();
                }
                this.bitFields |= 1;
                return true;
            }
            default:
                return false;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CellTower, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
