// Part of the CoLocator SDK stand-in (not served): what the protobuf-lite 3.0.1 form of each of its
// messages repeats (the runtime's entry points, the size memo, the read loop, the parser), so that a
// message gives only its own fields: their size, writing, merging and reading.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class StandInMessage<M extends StandInMessage<M, B>, B extends GeneratedMessageLite.Builder<M, B>>
        extends GeneratedMessageLite<M, B> {

    /** One parser per message class, made on first use. */
    private static final Map<Class<?>, Parser<?>> PARSERS = new ConcurrentHashMap<>();

    protected abstract M newMessage();

    protected abstract M defaultInstance();

    protected abstract B newBuilder();

    /** The encoded size of the fields that are set. */
    protected int fieldsSize() {
        return 0;
    }

    protected void writeFields(CodedOutputStream stream) throws IOException {
    }

    /** Takes [other]'s fields into this message as [visitor] picks them. */
    protected void mergeFields(GeneratedMessageLite.Visitor visitor, M other) {
    }

    /** Reads the field of [tag]; false when the tag is not one of this message's fields. */
    protected boolean readField(int tag, CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
        return false;
    }

    @Override
    public final int getSerializedSize() {
        if (memoizedSerializedSize == -1) {
            memoizedSerializedSize = unknownFields.getSerializedSize() + fieldsSize();
        }
        return memoizedSerializedSize;
    }

    @Override
    public final void writeTo(CodedOutputStream stream) throws IOException {
        writeFields(stream);
        unknownFields.writeTo(stream);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return newMessage();
            case IS_INITIALIZED:
                return defaultInstance();
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return newBuilder();
            case VISIT:
                mergeFields((GeneratedMessageLite.Visitor) arg0, (M) arg1);
                return this;
            case MERGE_FROM_STREAM:
                readFields((CodedInputStream) arg0, (ExtensionRegistryLite) arg1);
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                return PARSERS.computeIfAbsent(getClass(), type -> new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance()));
            default:
                throw new UnsupportedOperationException();
        }
        return defaultInstance();
    }

    /** Reads fields until the stream ends; a tag that is not a field is kept as an unknown field. */
    private void readFields(CodedInputStream stream, ExtensionRegistryLite registry) {
        try {
            while (true) {
                int tag = stream.readTag();
                if (tag == 0 || !(readField(tag, stream, registry) || parseUnknownField(tag, stream))) {
                    return;
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            throw new RuntimeException(ex.setUnfinishedMessage(this));
        } catch (IOException ex) {
            throw new RuntimeException(new InvalidProtocolBufferException(ex.getMessage()).setUnfinishedMessage(this));
        }
    }
}
