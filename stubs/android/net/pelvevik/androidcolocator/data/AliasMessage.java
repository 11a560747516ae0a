// Stand-in for the CoLocator SDK's AliasMessage (not served): the aliases message; no field is
// read, the only part its client code (MessageCache, SensorBatch) reads, as a protobuf-lite 3.0.1
// message that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class AliasMessage extends GeneratedMessageLite<AliasMessage, AliasMessage.Builder> {
    public static volatile Parser<AliasMessage> PARSER;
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
    public int getSerializedSize() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
    }

    @Override
    public void writeTo(CodedOutputStream stream) throws IOException {
        unknownFields.writeTo(stream);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AliasMessage();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream stream = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = stream.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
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
                    synchronized (AliasMessage.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<AliasMessage, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
