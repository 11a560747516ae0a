// Stand-in for the CoLocator SDK's ExtraData (not served): the extra data of a ScanReport, read and
// written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message that
// encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class ExtraData extends StandInMessage<ExtraData, ExtraData.ExtraDataBuilder> {
    public static final ExtraData defaultInstance = new ExtraData();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected ExtraData newMessage() {
        return new ExtraData();
    }

    @Override
    protected ExtraData defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected ExtraDataBuilder newBuilder() {
        return new ExtraDataBuilder();
    }

    public static final class ExtraDataBuilder extends GeneratedMessageLite.Builder<ExtraData, ExtraDataBuilder> {
        public ExtraDataBuilder() {
            super(defaultInstance);
        }
    }
}
