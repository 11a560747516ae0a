// Stand-in for the CoLocator SDK's ScanTiming (not served): the scan timing of a ScanBatch, read
// and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message that
// encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class ScanTiming extends StandInMessage<ScanTiming, ScanTiming.ScanTimingBuilder> {
    public static final ScanTiming defaultInstance = new ScanTiming();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected ScanTiming newMessage() {
        return new ScanTiming();
    }

    @Override
    protected ScanTiming defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected ScanTimingBuilder newBuilder() {
        return new ScanTimingBuilder();
    }

    public static final class ScanTimingBuilder extends GeneratedMessageLite.Builder<ScanTiming, ScanTimingBuilder> {
        public ScanTimingBuilder() {
            super(defaultInstance);
        }
    }
}
