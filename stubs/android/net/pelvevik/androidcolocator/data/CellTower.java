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

public final class CellTower extends GeneratedMessageLite<CellTower, CellTower.Builder> {
    public static volatile Parser<CellTower> PARSER;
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
    public int getSerializedSize() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        if ((this.bitFields & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(1, getHeader());
        }
        return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
    }

    @Override
    public void writeTo(CodedOutputStream stream) throws IOException {
        if ((this.bitFields & 1) == 1) {
            stream.writeMessage(1, getHeader());
        }
        unknownFields.writeTo(stream);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new CellTower();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                CellTower other = (CellTower) arg1;
                this.header = visitor.visitMessage(this.header, other.header);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitFields |= other.bitFields;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream stream = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = stream.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                MessageHeader.Builder builder = (this.bitFields & 1) == 1 ? this.header.toBuilder() : null;
                                this.header = stream.readMessage(MessageHeader.parser(), registry);
                                if (builder != null) {
                                    builder.mergeFrom(this.header);
                                    this.header = builder.buildPartial();
                                }
                                this.bitFields |= 1;
                                break;
                            }
                            default:
                                if (!parseUnknownField(tag, stream)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException ex) {
                        throw new RuntimeException(ex.setUnfinishedMessage(this));
                    } catch (IOException ex) {
                        throw new RuntimeException(new InvalidProtocolBufferException(ex.getMessage())
                                .setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (CellTower.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CellTower, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
