// Stand-in for the CoLocator SDK's DeviceDetails (not served): the device details of a ScanBatch,
// read and written whole; it holds no field its client code reads, as a protobuf-lite 3.0.1 message
// that encodes and parses.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DeviceDetails extends GeneratedMessageLite<DeviceDetails, DeviceDetails.DeviceDetailsBuilder> {
    public static volatile Parser<DeviceDetails> PARSER;
    public static final DeviceDetails defaultInstance = new DeviceDetails();

    static {
        defaultInstance.makeImmutable();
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
                return new DeviceDetails();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new DeviceDetailsBuilder();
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
                    synchronized (DeviceDetails.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return defaultInstance;
    }

    public static final class DeviceDetailsBuilder extends GeneratedMessageLite.Builder<DeviceDetails, DeviceDetailsBuilder> {
        public DeviceDetailsBuilder() {
            super(defaultInstance);
        }
    }
}
