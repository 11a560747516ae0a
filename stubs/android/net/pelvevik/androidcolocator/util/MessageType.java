// Stand-in for the CoLocator SDK's message types (not served): the type codes its client's
// MessageCache writes before each stored message and reads back, in Message.what.
package net.pelvevik.androidcolocator.util;

public enum MessageType {
    UNKNOWN(0),
    LOCATION_MESSAGE(1),
    BEACON_MESSAGES(2),
    BLUETOOTH_MESSAGES(3),
    SENSOR_BATCH(4),
    CAPABILTIES_MESSAGE(5),
    I_BEACON_MESSAGE(6),
    DEVICE_INFO(7),
    ALIAS_MESSAGES(8),
    USER_LOCATION_MESSAGE(9),
    WIFI_RTT_MESSAGE(10),
    EDDYSTONE_MESSAGE(11),
    STEP_MESSAGE(12),
    LOCATION_REQUEST(13),
    CONTACT_REQUEST(14);

    public final int code;

    MessageType(int code) {
        this.code = code;
    }

    /** The type with this code, or UNKNOWN for a code no type has. */
    public static MessageType fromCode(int code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
