// Stand-in for the CoLocator SDK's Bluetooth scan message (not served): only its channel-width enum,
// the part the SDK's client code (ColocatorUtils) reads, with protobuf-lite's field numbers.
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.Internal;

public final class Bluetooth {

    private Bluetooth() {
    }

    /** The width of a scanned radio channel. */
    public enum ChannelWidth implements Internal.EnumLite {
        CHANNEL_WIDTH_20MHZ(0),
        CHANNEL_WIDTH_40MHZ(1),
        CHANNEL_WIDTH_80MHZ(2),
        CHANNEL_WIDTH_160MHZ(3),
        CHANNEL_WIDTH_80MHZ_PLUS_MHZ(4);

        private final int number;

        ChannelWidth(int number) {
            this.number = number;
        }

        @Override
        public int getNumber() {
            return number;
        }
    }
}
