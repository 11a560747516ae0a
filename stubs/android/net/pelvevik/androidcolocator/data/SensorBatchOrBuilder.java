// Stand-in for the CoLocator SDK's SensorBatchOrBuilder (not served): the read side that SensorBatch and its
// builder share, as protobuf-lite 3.0.1 generates it; its client code calls none of it.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SensorBatchOrBuilder extends MessageLiteOrBuilder {
}
