// Stand-in for the CoLocator SDK's ScanConfig (not served): the scan config of a ScanReport, read
// and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message that
// encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.GeneratedMessageLite;

public final class ScanConfig extends StandInMessage<ScanConfig, ScanConfig.ScanConfigBuilder> {
    public static final ScanConfig defaultInstance = new ScanConfig();

    static {
        defaultInstance.makeImmutable();
    }

    @Override
    protected ScanConfig newMessage() {
        return new ScanConfig();
    }

    @Override
    protected ScanConfig defaultInstance() {
        return defaultInstance;
    }

    @Override
    protected ScanConfigBuilder newBuilder() {
        return new ScanConfigBuilder();
    }

    public static final class ScanConfigBuilder extends GeneratedMessageLite.Builder<ScanConfig, ScanConfigBuilder> {
        public ScanConfigBuilder() {
            super(defaultInstance);
        }
    }
}
