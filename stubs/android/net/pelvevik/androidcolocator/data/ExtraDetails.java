// Stand-in for the CoLocator SDK's ExtraDetails (not served): the extra details of a ScanBatch,
// read and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message
// that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class ExtraDetails extends StandInMessage<ExtraDetails, ExtraDetails.ExtraDetailsBuilder> {
    public static final ExtraDetails defaultInstance = new ExtraDetails();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected ExtraDetails newMessage() {
        return new ExtraDetails();
    }

    @Override
    protected ExtraDetails defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected ExtraDetailsBuilder newBuilder() {
        return new ExtraDetailsBuilder();
    }

    public static final class ExtraDetailsBuilder extends GeneratedMessageLite.Builder<ExtraDetails, ExtraDetailsBuilder> {
        public ExtraDetailsBuilder() {
            super(defaultInstance);
        }
    }
}
