// Part of the CoLocator SDK stand-in (not served): a message whose only field its client code reads
// is its uint64 timestamp = 1 (a reading's or a header's time), kept with its presence bit.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

abstract class TimestampedMessage<M extends TimestampedMessage<M, B>, B extends GeneratedMessageLite.Builder<M, B>>
        extends StandInMessage<M, B> {
    /** Presence bit 1: timestamp. */
    public int bitFields;
    public long timestamp;

    public boolean hasTimestamp() {
        return (this.bitFields & 1) == 1;
    }

    @Override
    protected int fieldsSize() {
        int size = 0;
        if ((this.bitFields & 1) == 1) {
            size += CodedOutputStream.computeUInt64Size(1, this.timestamp);
        }
        return size;
    }

    @Override
    protected void writeFields(CodedOutputStream stream) throws IOException {
        if ((this.bitFields & 1) == 1) {
            stream.writeUInt64(1, this.timestamp);
        }
    }

    @Override
    protected void mergeFields(GeneratedMessageLite.Visitor visitor, M other) {
        this.timestamp = visitor.visitLong(this.hasTimestamp(), this.timestamp, other.hasTimestamp(), other.timestamp);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            this.bitFields |= other.bitFields;
        }
    }

    @Override
    protected boolean readField(int tag, CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
        switch (tag) {
            case 8:
                this.bitFields |= 1;
                this.timestamp = stream.readUInt64();
                return true;
            default:
                return false;
        }
    }
}
