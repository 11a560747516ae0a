/*
 * Holds one batch of collected readings as a protocol-buffers lite message: eleven repeated lists
 * of sub-messages plus eleven optional singular fields whose presence is tracked by bits in
 * bitFields. Data comes in either through the Builder, whose mutators copy-on-write the instance
 * and then call the static add and set helpers, or through parseFrom, whose library parser drives
 * the MERGE_FROM_STREAM branch of dynamicMethod. Data goes out through getSerializedSize and
 * writeTo, which walk fields 1 to 22 in the same order under the same presence tests, so the two
 * must change together. The frozen DEFAULT_INSTANCE seeds both the builders and the parser.
 */
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/**
 * Message type whose public fields are read and written directly by the static helpers below; the
 * Builder makes changes on its own copy of an instance rather than on a message already handed
 * out.
 */
public final class SensorBatch
extends GeneratedMessageLite<SensorBatch, SensorBatch.Builder>
implements SensorBatchOrBuilder {
    /**
     * Created lazily by the GET_PARSER branch of dynamicMethod under a lock on the class; volatile
     * so that the unlocked first check there sees a fully constructed parser.
     */
    public static volatile Parser<SensorBatch> PARSER;
    /**
     * Shared empty prototype: frozen in the static block, the starting point of every Builder and
     * the instance the parser is built from.
     */
    public static final SensorBatch DEFAULT_INSTANCE = new SensorBatch();
    /**
     * Presence bits for the singular fields: 1 deviceInfo, 2 scanConfig, 4 config, 8 label, 0x10
     * payload, 0x20 timestamp, 0x40 sequence, 0x80 location, 0x100 extra, 0x200 flagged, 0x400
     * settings. A singular field is sized and written only when its bit is set, so assigning
     * timestamp = 5 with bit 0x20 clear leaves it off the wire. Repeated lists have no bit and are
     * emitted element by element.
     */
    public int bitFields;
    /**
     * Field 5, bit 1; may stay null while the bit is clear, and a null value with the bit set is
     * sized and written as DeviceInfo2.DEFAULT_INSTANCE.
     */
    public DeviceInfo2 deviceInfo;
    /**
     * Field 7, bit 2; assigned through setScanConfig or by parsing and merging.
     */
    public CapabilityMessage scanConfig;
    /**
     * Field 8, bit 4; assigned through setConfig or by parsing and merging.
     */
    public ConfigMessage config;
    /**
     * Field 11, encoded as an unsigned varint, so a negative long goes out as its full 64-bit
     * pattern and takes 10 bytes.
     */
    public long timestamp;
    /**
     * Field 12, same unsigned varint encoding as timestamp.
     */
    public long sequence;
    /**
     * Field 13, bit 0x80; null with the bit set is emitted as Location2.DEFAULT_INSTANCE.
     */
    public Location2 location;
    /**
     * Field 16, bit 0x200; hasFlagged tells an explicit false apart from an unset value.
     */
    public boolean flagged;
    /**
     * Field 20, bit 0x400; read through getSettings, which replaces null with the default
     * instance.
     */
    public LocationRequestMessage settings;
    /**
     * Repeated field 1. Starts as the shared immutable empty list, so the first append must swap
     * in a mutable copy through ensureReadingsMutable; every list field below follows the same
     * pattern.
     */
    public Internal.ProtobufList<LocationMessage> readings = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 2, appended through addBeacons and addAllBeacons.
     */
    public Internal.ProtobufList<Beacon> beacons = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 3, holding IBeaconMessage elements.
     */
    public Internal.ProtobufList<IBeaconMessage> wifis = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 4, holding Bluetooth elements.
     */
    public Internal.ProtobufList<Bluetooth> bluetooths = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 6, holding AliasMessage elements.
     */
    public Internal.ProtobufList<AliasMessage> tags = GeneratedMessageLite.emptyProtobufList();
    /**
     * Field 9, bit 8; stays the empty string until parsing or merging assigns it.
     */
    public String label = "";
    /**
     * Field 10, bit 0x10; raw bytes written length-prefixed.
     */
    public ByteString payload = ByteString.EMPTY;
    /**
     * Field 14, bit 0x100; raw bytes written length-prefixed.
     */
    public ByteString extra = ByteString.EMPTY;
    /**
     * Repeated field 15, holding GpsFix elements.
     */
    public Internal.ProtobufList<GpsFix> gpsFixes = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 17, holding CellTower elements.
     */
    public Internal.ProtobufList<CellTower> cellTowers = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 18, holding EddystoneMessage elements.
     */
    public Internal.ProtobufList<EddystoneMessage> imus = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 19, holding SensorEvent elements.
     */
    public Internal.ProtobufList<SensorEvent> sensorEvents = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 21, filled here by parsing or merging in dynamicMethod.
     */
    public Internal.ProtobufList<Motion> motions = GeneratedMessageLite.emptyProtobufList();
    /**
     * Repeated field 22, the highest field number this message reads or writes.
     */
    public Internal.ProtobufList<Calibration> calibrations = GeneratedMessageLite.emptyProtobufList();

    static {
        // Freezes the default's lists so that nothing holding the shared instance can append to
        // them; ensure*Mutable then copies before any write.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Rejects null before touching the list, so a failed call leaves readings unchanged;
     * ensureReadingsMutable replaces a frozen or shared list with a mutable copy, so the default
     * instance's list is never appended to.
     */
    public static void addReadings(SensorBatch batch, LocationMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureReadingsMutable();
        batch.readings.add(value);
    }

    /**
     * Bulk variant with no null check of its own: checking the elements and copying them into the
     * list are left to AbstractMessageLite.addAll. The raw Iterable comes typed from the Builder
     * overload.
     */
    public static void addAllBeacons(SensorBatch batch, Iterable values) {
        batch.ensureBeaconsMutable();
        AbstractMessageLite.addAll(values, batch.beacons);
    }

    /**
     * Same bulk append for wifis, field 3.
     */
    public static void addAllWifis(SensorBatch batch, Iterable values) {
        batch.ensureWifisMutable();
        AbstractMessageLite.addAll(values, batch.wifis);
    }

    /**
     * Same bulk append for bluetooths, field 4.
     */
    public static void addAllBluetooths(SensorBatch batch, Iterable values) {
        batch.ensureBluetoothsMutable();
        AbstractMessageLite.addAll(values, batch.bluetooths);
    }

    /**
     * Same bulk append for tags, field 6.
     */
    public static void addAllTags(SensorBatch batch, Iterable values) {
        batch.ensureTagsMutable();
        AbstractMessageLite.addAll(values, batch.tags);
    }

    /**
     * Same bulk append for gpsFixes, field 15.
     */
    public static void addAllGpsFixes(SensorBatch batch, Iterable values) {
        batch.ensureGpsFixesMutable();
        AbstractMessageLite.addAll(values, batch.gpsFixes);
    }

    /**
     * Same bulk append for cellTowers, field 17.
     */
    public static void addAllCellTowers(SensorBatch batch, Iterable values) {
        batch.ensureCellTowersMutable();
        AbstractMessageLite.addAll(values, batch.cellTowers);
    }

    /**
     * Same bulk append for imus, field 18.
     */
    public static void addAllImus(SensorBatch batch, Iterable values) {
        batch.ensureImusMutable();
        AbstractMessageLite.addAll(values, batch.imus);
    }

    /**
     * Same bulk append for sensorEvents, field 19.
     */
    public static void addAllSensorEvents(SensorBatch batch, Iterable values) {
        batch.ensureSensorEventsMutable();
        AbstractMessageLite.addAll(values, batch.sensorEvents);
    }

    /**
     * Same bulk append for calibrations, field 22.
     */
    public static void addAllCalibrations(SensorBatch batch, Iterable values) {
        batch.ensureCalibrationsMutable();
        AbstractMessageLite.addAll(values, batch.calibrations);
    }

    /**
     * Computes the encoded byte count once and caches it in memoizedSerializedSize, where -1 means
     * not yet computed; later calls return the cached number without looking at the fields again.
     * Each present singular field adds its tag plus payload, and each list element adds one
     * length-delimited entry.
     */
    @Override
    public int getSerializedSize() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        for (int index = 0; index < this.readings.size(); index++) {
            // computeMessageSize counts tag, length prefix and body: an element whose body is 20
            // bytes under field 1 costs 1 tag byte + 1 length byte + 20 = 22 bytes.
            size += CodedOutputStream.computeMessageSize(1, this.readings.get(index));
        }
        for (int index = 0; index < this.beacons.size(); index++) {
            size += CodedOutputStream.computeMessageSize(2, this.beacons.get(index));
        }
        for (int index = 0; index < this.wifis.size(); index++) {
            size += CodedOutputStream.computeMessageSize(3, this.wifis.get(index));
        }
        for (int index = 0; index < this.bluetooths.size(); index++) {
            size += CodedOutputStream.computeMessageSize(4, this.bluetooths.get(index));
        }
        // Singular message fields count only when their presence bit is set; a null value with the
        // bit set is sized as the type's default instance, which is what writeTo emits.
        if ((this.bitFields & 1) == 1) {
            DeviceInfo2 deviceInfo = this.deviceInfo;
            size += CodedOutputStream.computeMessageSize(5, deviceInfo == null ? DeviceInfo2.DEFAULT_INSTANCE : deviceInfo);
        }
        for (int index = 0; index < this.tags.size(); index++) {
            size += CodedOutputStream.computeMessageSize(6, this.tags.get(index));
        }
        if ((this.bitFields & 2) == 2) {
            CapabilityMessage scanConfig = this.scanConfig;
            size += CodedOutputStream.computeMessageSize(7, scanConfig == null ? CapabilityMessage.DEFAULT_INSTANCE : scanConfig);
        }
        if ((this.bitFields & 4) == 4) {
            ConfigMessage config = this.config;
            size += CodedOutputStream.computeMessageSize(8, config == null ? ConfigMessage.DEFAULT_INSTANCE : config);
        }
        if ((this.bitFields & 8) == 8) {
            // Counts the UTF-8 length of label plus its tag and length prefix.
            size += CodedOutputStream.computeStringSize(9, this.label);
        }
        if ((this.bitFields & 0x10) == 16) {
            size += CodedOutputStream.computeBytesSize(10, this.payload);
        }
        if ((this.bitFields & 0x20) == 32) {
            // For example timestamp 300: tag 88 fits in one byte and 300 needs two varint bytes,
            // so 3 bytes in total.
            size += CodedOutputStream.computeUInt64Size(11, this.timestamp);
        }
        if ((this.bitFields & 0x40) == 64) {
            size += CodedOutputStream.computeUInt64Size(12, this.sequence);
        }
        if ((this.bitFields & 0x80) == 128) {
            Location2 location = this.location;
            size += CodedOutputStream.computeMessageSize(13, location == null ? Location2.DEFAULT_INSTANCE : location);
        }
        if ((this.bitFields & 0x100) == 256) {
            size += CodedOutputStream.computeBytesSize(14, this.extra);
        }
        for (int index = 0; index < this.gpsFixes.size(); index++) {
            size += CodedOutputStream.computeMessageSize(15, this.gpsFixes.get(index));
        }
        if ((this.bitFields & 0x200) == 512) {
            // Field 16's tag is 128, which needs two varint bytes, so a bool here costs 3 bytes.
            size += CodedOutputStream.computeBoolSize(16, this.flagged);
        }
        for (int index = 0; index < this.cellTowers.size(); index++) {
            size += CodedOutputStream.computeMessageSize(17, this.cellTowers.get(index));
        }
        for (int index = 0; index < this.imus.size(); index++) {
            size += CodedOutputStream.computeMessageSize(18, this.imus.get(index));
        }
        for (int index = 0; index < this.sensorEvents.size(); index++) {
            size += CodedOutputStream.computeMessageSize(19, this.sensorEvents.get(index));
        }
        if ((this.bitFields & 0x400) == 1024) {
            // Goes through getSettings so that a null settings with bit 0x400 set is sized as the
            // default instance, matching writeTo.
            size += CodedOutputStream.computeMessageSize(20, getSettings());
        }
        for (int index = 0; index < this.motions.size(); index++) {
            size += CodedOutputStream.computeMessageSize(21, this.motions.get(index));
        }
        for (int index = 0; index < this.calibrations.size(); index++) {
            size += CodedOutputStream.computeMessageSize(22, this.calibrations.get(index));
        }
        // unknownFields holds the fields kept by parseUnknownField during parsing, so they are
        // counted here and re-emitted by writeTo.
        return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
    }

    /**
     * Never returns null: falls back to LocationRequestMessage.DEFAULT_INSTANCE while settings is
     * unset.
     */
    public LocationRequestMessage getSettings() {
        LocationRequestMessage settings = this.settings;
        return settings == null ? LocationRequestMessage.DEFAULT_INSTANCE : settings;
    }

    /**
     * Emits fields in the same order and under the same presence tests as getSerializedSize;
     * length prefixes and any buffer sized from getSerializedSize rely on the two agreeing
     * exactly, so a field added to one must be added to the other with the same condition.
     */
    @Override
    public void writeTo(CodedOutputStream stream) throws IOException {
        for (int index = 0; index < this.readings.size(); index++) {
            // Each list element becomes its own tag-length-body entry under the list's field
            // number.
            stream.writeMessage(1, this.readings.get(index));
        }
        for (int index = 0; index < this.beacons.size(); index++) {
            stream.writeMessage(2, this.beacons.get(index));
        }
        for (int index = 0; index < this.wifis.size(); index++) {
            stream.writeMessage(3, this.wifis.get(index));
        }
        for (int index = 0; index < this.bluetooths.size(); index++) {
            stream.writeMessage(4, this.bluetooths.get(index));
        }
        // Bit set but null value writes the default DeviceInfo2, so field 5 still appears on the
        // wire.
        if ((this.bitFields & 1) == 1) {
            DeviceInfo2 deviceInfo = this.deviceInfo;
            stream.writeMessage(5, deviceInfo == null ? DeviceInfo2.DEFAULT_INSTANCE : deviceInfo);
        }
        for (int index = 0; index < this.tags.size(); index++) {
            stream.writeMessage(6, this.tags.get(index));
        }
        if ((this.bitFields & 2) == 2) {
            CapabilityMessage scanConfig = this.scanConfig;
            stream.writeMessage(7, scanConfig == null ? CapabilityMessage.DEFAULT_INSTANCE : scanConfig);
        }
        if ((this.bitFields & 4) == 4) {
            ConfigMessage config = this.config;
            stream.writeMessage(8, config == null ? ConfigMessage.DEFAULT_INSTANCE : config);
        }
        if ((this.bitFields & 8) == 8) {
            // label is written only under bit 8; the empty-string default with the bit clear
            // produces no bytes.
            stream.writeString(9, this.label);
        }
        if ((this.bitFields & 0x10) == 16) {
            stream.writeBytes(10, this.payload);
        }
        if ((this.bitFields & 0x20) == 32) {
            stream.writeUInt64(11, this.timestamp);
        }
        if ((this.bitFields & 0x40) == 64) {
            stream.writeUInt64(12, this.sequence);
        }
        if ((this.bitFields & 0x80) == 128) {
            Location2 location = this.location;
            stream.writeMessage(13, location == null ? Location2.DEFAULT_INSTANCE : location);
        }
        if ((this.bitFields & 0x100) == 256) {
            stream.writeBytes(14, this.extra);
        }
        for (int index = 0; index < this.gpsFixes.size(); index++) {
            stream.writeMessage(15, this.gpsFixes.get(index));
        }
        if ((this.bitFields & 0x200) == 512) {
            stream.writeBool(16, this.flagged);
        }
        for (int index = 0; index < this.cellTowers.size(); index++) {
            stream.writeMessage(17, this.cellTowers.get(index));
        }
        for (int index = 0; index < this.imus.size(); index++) {
            stream.writeMessage(18, this.imus.get(index));
        }
        for (int index = 0; index < this.sensorEvents.size(); index++) {
            stream.writeMessage(19, this.sensorEvents.get(index));
        }
        if ((this.bitFields & 0x400) == 1024) {
            // Uses getSettings for the same null-to-default replacement as the other message
            // fields.
            stream.writeMessage(20, getSettings());
        }
        for (int index = 0; index < this.motions.size(); index++) {
            stream.writeMessage(21, this.motions.get(index));
        }
        for (int index = 0; index < this.calibrations.size(); index++) {
            stream.writeMessage(22, this.calibrations.get(index));
        }
        // Unknown fields come last, after field 22, whatever their numbers.
        unknownFields.writeTo(stream);
    }

    /**
     * Same bulk append for readings, field 1.
     */
    public static void addAllReadings(SensorBatch batch, Iterable values) {
        batch.ensureReadingsMutable();
        AbstractMessageLite.addAll(values, batch.readings);
    }

    /**
     * Null is rejected before the list is copied or changed.
     */
    public static void addBeacons(SensorBatch batch, Beacon value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureBeaconsMutable();
        batch.beacons.add(value);
    }

    /**
     * Appends one IBeaconMessage to wifis after the null check.
     */
    public static void addWifis(SensorBatch batch, IBeaconMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureWifisMutable();
        batch.wifis.add(value);
    }

    /**
     * Appends one Bluetooth to bluetooths after the null check.
     */
    public static void addBluetooths(SensorBatch batch, Bluetooth value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureBluetoothsMutable();
        batch.bluetooths.add(value);
    }

    /**
     * Appends one AliasMessage to tags after the null check.
     */
    public static void addTags(SensorBatch batch, AliasMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureTagsMutable();
        batch.tags.add(value);
    }

    /**
     * Stores the value and sets bit 2 together so that getSerializedSize and writeTo include field
     * 7; the null check means this path never marks a null reference as present.
     */
    public static void setScanConfig(SensorBatch batch, CapabilityMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.scanConfig = value;
        batch.bitFields |= 2;
    }

    /**
     * Stores the value and sets bit 4 for field 8, with the same null rule as setScanConfig.
     */
    public static void setConfig(SensorBatch batch, ConfigMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.config = value;
        batch.bitFields |= 4;
    }

    /**
     * Appends one GpsFix to gpsFixes after the null check.
     */
    public static void addGpsFixes(SensorBatch batch, GpsFix value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureGpsFixesMutable();
        batch.gpsFixes.add(value);
    }

    /**
     * Appends one CellTower to cellTowers after the null check.
     */
    public static void addCellTowers(SensorBatch batch, CellTower value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureCellTowersMutable();
        batch.cellTowers.add(value);
    }

    /**
     * Appends one EddystoneMessage to imus after the null check.
     */
    public static void addImus(SensorBatch batch, EddystoneMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureImusMutable();
        batch.imus.add(value);
    }

    /**
     * Appends one SensorEvent to sensorEvents after the null check.
     */
    public static void addSensorEvents(SensorBatch batch, SensorEvent value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureSensorEventsMutable();
        batch.sensorEvents.add(value);
    }

    /**
     * Stores the value and sets bit 0x400 for field 20; getSettings returns it from then on.
     */
    public static void setSettings(SensorBatch batch, LocationRequestMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.settings = value;
        batch.bitFields |= 0x400;
    }

    /**
     * Appends one Calibration to calibrations after the null check.
     */
    public static void addCalibrations(SensorBatch batch, Calibration value) {
        if (value == null) {
            throw new NullPointerException();
        }
        batch.ensureCalibrationsMutable();
        batch.calibrations.add(value);
    }

    /**
     * Builds a new message from the default prototype through the library parser, which fills it
     * by running the MERGE_FROM_STREAM branch of dynamicMethod over the whole array.
     */
    public static SensorBatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * True for an explicit false as well, since presence goes by bit 0x200 and not by the value.
     */
    public boolean hasFlagged() {
        return (this.bitFields & 0x200) == 512;
    }

    /**
     * isModifiable is false for the shared empty list and after makeImmutable, so the first write
     * after either replaces the field with a mutable copy and leaves the frozen list untouched.
     */
    public final void ensureTagsMutable() {
        if (!this.tags.isModifiable()) {
            this.tags = GeneratedMessageLite.mutableCopy(this.tags);
        }
    }

    /**
     * Same copy-before-write guard for beacons.
     */
    public final void ensureBeaconsMutable() {
        if (!this.beacons.isModifiable()) {
            this.beacons = GeneratedMessageLite.mutableCopy(this.beacons);
        }
    }

    /**
     * Same copy-before-write guard for calibrations.
     */
    public final void ensureCalibrationsMutable() {
        if (!this.calibrations.isModifiable()) {
            this.calibrations = GeneratedMessageLite.mutableCopy(this.calibrations);
        }
    }

    /**
     * Same copy-before-write guard for imus.
     */
    public final void ensureImusMutable() {
        if (!this.imus.isModifiable()) {
            this.imus = GeneratedMessageLite.mutableCopy(this.imus);
        }
    }

    /**
     * Single entry point the library calls for lifecycle operations, chosen by MethodToInvoke;
     * branches that break rather than return end at the final return of DEFAULT_INSTANCE.
     */
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                // A fresh message whose lists still point at the shared empty list until the first
                // write copies them.
                return new SensorBatch();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes every repeated list; singular fields are left as they are. Any later
                // append goes through an ensure*Mutable copy.
                this.readings.makeImmutable();
                this.beacons.makeImmutable();
                this.wifis.makeImmutable();
                this.bluetooths.makeImmutable();
                this.tags.makeImmutable();
                this.gpsFixes.makeImmutable();
                this.cellTowers.makeImmutable();
                this.imus.makeImmutable();
                this.sensorEvents.makeImmutable();
                this.motions.makeImmutable();
                this.calibrations.makeImmutable();
                return null;
            case NEW_BUILDER:
                // Passes a null marker, which the Builder constructor does not read.
                return new Builder(null);
            case VISIT: {
                // Each field of this is paired with the same field of other and replaced by what
                // the visitor returns; scalar, string and bytes fields pass both presence flags so
                // the visitor can tell an unset field from one set to its default.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                SensorBatch other = (SensorBatch) arg1;
                this.readings = visitor.visitList(this.readings, other.readings);
                this.beacons = visitor.visitList(this.beacons, other.beacons);
                this.wifis = visitor.visitList(this.wifis, other.wifis);
                this.bluetooths = visitor.visitList(this.bluetooths, other.bluetooths);
                this.deviceInfo = visitor.visitMessage(this.deviceInfo, other.deviceInfo);
                this.tags = visitor.visitList(this.tags, other.tags);
                this.scanConfig = visitor.visitMessage(this.scanConfig, other.scanConfig);
                this.config = visitor.visitMessage(this.config, other.config);
                this.label = visitor.visitString(this.hasLabel(), this.label, other.hasLabel(), other.label);
                this.payload = visitor.visitByteString(this.hasPayload(), this.payload, other.hasPayload(), other.payload);
                this.timestamp = visitor.visitLong(this.hasTimestamp(), this.timestamp, other.hasTimestamp(), other.timestamp);
                this.sequence = visitor.visitLong(this.hasSequence(), this.sequence, other.hasSequence(), other.sequence);
                this.location = visitor.visitMessage(this.location, other.location);
                this.extra = visitor.visitByteString(this.hasExtra(), this.extra, other.hasExtra(), other.extra);
                this.gpsFixes = visitor.visitList(this.gpsFixes, other.gpsFixes);
                this.flagged = visitor.visitBoolean(this.hasFlagged(), this.flagged, other.hasFlagged(), other.flagged);
                this.cellTowers = visitor.visitList(this.cellTowers, other.cellTowers);
                this.imus = visitor.visitList(this.imus, other.imus);
                this.sensorEvents = visitor.visitList(this.sensorEvents, other.sensorEvents);
                this.settings = visitor.visitMessage(this.settings, other.settings);
                this.motions = visitor.visitList(this.motions, other.motions);
                this.calibrations = visitor.visitList(this.calibrations, other.calibrations);
                // Only a merge unions the presence bits, so a field present in either message
                // stays present; any other visitor leaves bitFields as it was.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitFields |= other.bitFields;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                // Reads tags until the end of input or an end-group tag. Each tag is the field
                // number shifted left three bits OR the wire type: 10 is field 1 with wire type 2
                // (length-delimited), 88 is field 11 with wire type 0 (varint), 128 is field 16
                // varint.
                CodedInputStream stream = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input; case 0 leaves the switch and sets
                        // done.
                        int tag = stream.readTag();
                        List list;
                        Parser parser;
                        switch (tag) {
                            case 0:
                                break;
                            case 10: {
                                // Repeated message fields append one element per occurrence,
                                // copying a frozen list first.
                                if (!this.readings.isModifiable()) {
                                    this.readings = GeneratedMessageLite.mutableCopy(this.readings);
                                }
                                list = this.readings;
                                parser = LocationMessage.parser();
                                // Each element is parsed with its own type's parser and the same
                                // extension registry.
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 18: {
                                if (!this.beacons.isModifiable()) {
                                    this.beacons = GeneratedMessageLite.mutableCopy(this.beacons);
                                }
                                list = this.beacons;
                                parser = Beacon.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 26: {
                                if (!this.wifis.isModifiable()) {
                                    this.wifis = GeneratedMessageLite.mutableCopy(this.wifis);
                                }
                                list = this.wifis;
                                parser = IBeaconMessage.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 34: {
                                if (!this.bluetooths.isModifiable()) {
                                    this.bluetooths = GeneratedMessageLite.mutableCopy(this.bluetooths);
                                }
                                list = this.bluetooths;
                                parser = Bluetooth.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            // 42 is field 5 length-delimited (5 << 3 | 2).
                            case 42: {
                                DeviceInfo2.Builder builder;
                                // When bit 1 is already set, the earlier value is captured in a
                                // builder and the newly read message is merged onto it, so
                                // repeated occurrences of a singular message field combine rather
                                // than replace each other.
                                if ((this.bitFields & 1) == 1) {
                                    builder = (DeviceInfo2.Builder) this.deviceInfo.toBuilder();
                                } else {
                                    builder = null;
                                }
                                this.deviceInfo = stream.readMessage(DeviceInfo2.parser(), registry);
                                if (builder != null) {
                                    builder.mergeFrom(this.deviceInfo);
                                    this.deviceInfo = (DeviceInfo2) builder.buildPartial();
                                }
                                // The bit is set only after a successful read; if readMessage
                                // throws, bit 1 keeps its old value.
                                this.bitFields |= 1;
                                continue;
                            }
                            case 50: {
                                if (!this.tags.isModifiable()) {
                                    this.tags = GeneratedMessageLite.mutableCopy(this.tags);
                                }
                                list = this.tags;
                                parser = AliasMessage.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 58: {
                                CapabilityMessage.Builder builder;
                                if ((this.bitFields & 2) == 2) {
                                    builder = (CapabilityMessage.Builder) this.scanConfig.toBuilder();
                                } else {
                                    builder = null;
                                }
                                this.scanConfig = stream.readMessage(CapabilityMessage.parser(), registry);
                                if (builder != null) {
                                    builder.mergeFrom(this.scanConfig);
                                    this.scanConfig = (CapabilityMessage) builder.buildPartial();
                                }
                                this.bitFields |= 2;
                                continue;
                            }
                            case 66: {
                                ConfigMessage.Builder builder;
                                if ((this.bitFields & 4) == 4) {
                                    builder = (ConfigMessage.Builder) this.config.toBuilder();
                                } else {
                                    builder = null;
                                }
                                this.config = stream.readMessage(ConfigMessage.parser(), registry);
                                if (builder != null) {
                                    builder.mergeFrom(this.config);
                                    this.config = (ConfigMessage) builder.buildPartial();
                                }
                                this.bitFields |= 4;
                                continue;
                            }
                            case 74: {
                                // 74 is field 9 length-delimited; for strings, bytes and scalars
                                // the last occurrence in the input wins.
                                String value = stream.readString();
                                this.bitFields |= 8;
                                this.label = value;
                                continue;
                            }
                            case 82:
                                // 82 is field 10 length-delimited.
                                this.bitFields |= 0x10;
                                this.payload = stream.readBytes();
                                continue;
                            case 88:
                                // 88 is field 11 as a varint.
                                this.bitFields |= 0x20;
                                this.timestamp = stream.readUInt64();
                                continue;
                            case 96:
                                // 96 is field 12 as a varint.
                                this.bitFields |= 0x40;
                                this.sequence = stream.readUInt64();
                                continue;
                            case 106: {
                                Location2.Builder builder;
                                // Same merge-on-repeat handling as deviceInfo, for field 13 under
                                // bit 0x80.
                                if ((this.bitFields & 0x80) == 128) {
                                    builder = (Location2.Builder) this.location.toBuilder();
                                } else {
                                    builder = null;
                                }
                                this.location = stream.readMessage(Location2.parser(), registry);
                                if (builder != null) {
                                    builder.mergeFrom(this.location);
                                    this.location = (Location2) builder.buildPartial();
                                }
                                this.bitFields |= 128;
                                continue;
                            }
                            case 114:
                                // 114 is field 14 length-delimited.
                                this.bitFields |= 0x100;
                                this.extra = stream.readBytes();
                                continue;
                            case 122: {
                                if (!this.gpsFixes.isModifiable()) {
                                    this.gpsFixes = GeneratedMessageLite.mutableCopy(this.gpsFixes);
                                }
                                list = this.gpsFixes;
                                parser = GpsFix.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 128:
                                // 128 is field 16 as a varint; this tag itself takes two bytes on
                                // the wire.
                                this.bitFields |= 0x200;
                                this.flagged = stream.readBool();
                                continue;
                            case 138: {
                                if (!this.cellTowers.isModifiable()) {
                                    this.cellTowers = GeneratedMessageLite.mutableCopy(this.cellTowers);
                                }
                                list = this.cellTowers;
                                parser = CellTower.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 146: {
                                if (!this.imus.isModifiable()) {
                                    this.imus = GeneratedMessageLite.mutableCopy(this.imus);
                                }
                                list = this.imus;
                                parser = EddystoneMessage.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 154: {
                                if (!this.sensorEvents.isModifiable()) {
                                    this.sensorEvents = GeneratedMessageLite.mutableCopy(this.sensorEvents);
                                }
                                list = this.sensorEvents;
                                parser = SensorEvent.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 162: {
                                LocationRequestMessage.Builder builder;
                                // 162 is field 20 length-delimited; a repeat merges onto the
                                // earlier settings like the other message fields.
                                if ((this.bitFields & 0x400) == 1024) {
                                    builder = (LocationRequestMessage.Builder) this.settings.toBuilder();
                                } else {
                                    builder = null;
                                }
                                this.settings = stream.readMessage(LocationRequestMessage.parser(), registry);
                                if (builder != null) {
                                    builder.mergeFrom(this.settings);
                                    this.settings = (LocationRequestMessage) builder.buildPartial();
                                }
                                this.bitFields |= 1024;
                                continue;
                            }
                            case 170: {
                                if (!this.motions.isModifiable()) {
                                    this.motions = GeneratedMessageLite.mutableCopy(this.motions);
                                }
                                list = this.motions;
                                parser = Motion.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            case 178: {
                                // 178 is field 22 length-delimited, the last known field.
                                if (!this.calibrations.isModifiable()) {
                                    this.calibrations = GeneratedMessageLite.mutableCopy(this.calibrations);
                                }
                                list = this.calibrations;
                                parser = Calibration.parser();
                                list.add(stream.readMessage(parser, registry));
                                continue;
                            }
                            default:
                                // Unrecognized tags are kept as unknown fields and reading goes
                                // on; parseUnknownField returns false for an end-group tag, which
                                // ends the loop like the end of input.
                                if (!parseUnknownField(tag, stream)) {
                                    break;
                                }
                                continue;
                        }
                        // end of input or an unknown field that ends the group
                        done = true;
                    } catch (InvalidProtocolBufferException ex) {
                        // Parse errors leave dynamicMethod unchecked, with the partly filled
                        // message attached so the caller can see what was read before the failure.
                        throw new RuntimeException(ex.setUnfinishedMessage(this));
                    } catch (IOException ex) {
                        // Other I/O failures are first turned into InvalidProtocolBufferException,
                        // so callers meet a single exception type either way.
                        throw new RuntimeException(new InvalidProtocolBufferException(ex.getMessage())
                                .setUnfinishedMessage(this));
                    }
                }
                // Falls to the final return; the parsed data stays in this instance.
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked creation: the unlocked test skips the lock once PARSER exists,
                // and the second test inside the lock keeps two threads from each building one.
                if (PARSER == null) {
                    synchronized (SensorBatch.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any other operation is rejected.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Same copy-before-write guard for wifis.
     */
    public final void ensureWifisMutable() {
        if (!this.wifis.isModifiable()) {
            this.wifis = GeneratedMessageLite.mutableCopy(this.wifis);
        }
    }

    /**
     * Same copy-before-write guard for readings.
     */
    public final void ensureReadingsMutable() {
        if (!this.readings.isModifiable()) {
            this.readings = GeneratedMessageLite.mutableCopy(this.readings);
        }
    }

    /**
     * Same copy-before-write guard for sensorEvents.
     */
    public final void ensureSensorEventsMutable() {
        if (!this.sensorEvents.isModifiable()) {
            this.sensorEvents = GeneratedMessageLite.mutableCopy(this.sensorEvents);
        }
    }

    /**
     * Same copy-before-write guard for gpsFixes.
     */
    public final void ensureGpsFixesMutable() {
        if (!this.gpsFixes.isModifiable()) {
            this.gpsFixes = GeneratedMessageLite.mutableCopy(this.gpsFixes);
        }
    }

    /**
     * Same copy-before-write guard for bluetooths.
     */
    public final void ensureBluetoothsMutable() {
        if (!this.bluetooths.isModifiable()) {
            this.bluetooths = GeneratedMessageLite.mutableCopy(this.bluetooths);
        }
    }

    /**
     * Same copy-before-write guard for cellTowers.
     */
    public final void ensureCellTowersMutable() {
        if (!this.cellTowers.isModifiable()) {
            this.cellTowers = GeneratedMessageLite.mutableCopy(this.cellTowers);
        }
    }

    /**
     * Returns the field's current list object, not a copy; an append that swaps in a mutable copy
     * through ensureTagsMutable leaves a reference returned earlier pointing at the old list.
     */
    public List<AliasMessage> getTags() {
        return this.tags;
    }

    /**
     * Live beacons list, subject to the same swap on a later append.
     */
    public List<Beacon> getBeacons() {
        return this.beacons;
    }

    public List<Calibration> getCalibrations() {
        return this.calibrations;
    }

    public List<EddystoneMessage> getImus() {
        return this.imus;
    }

    /**
     * Live wifis list of IBeaconMessage elements.
     */
    public List<IBeaconMessage> getWifis() {
        return this.wifis;
    }

    /**
     * Live readings list; appends may replace it as described for getTags.
     */
    public List<LocationMessage> getReadingsList() {
        return this.readings;
    }

    public List<SensorEvent> getSensorEvents() {
        return this.sensorEvents;
    }

    public List<GpsFix> getGpsFixesList() {
        return this.gpsFixes;
    }

    public List<Bluetooth> getBluetooths() {
        return this.bluetooths;
    }

    public List<CellTower> getCellTowersList() {
        return this.cellTowers;
    }

    /**
     * Presence of field 9, from bit 8.
     */
    public boolean hasLabel() {
        return (this.bitFields & 8) == 8;
    }

    /**
     * Presence of field 10, from bit 0x10.
     */
    public boolean hasPayload() {
        return (this.bitFields & 0x10) == 16;
    }

    /**
     * Presence of field 14, from bit 0x100.
     */
    public boolean hasExtra() {
        return (this.bitFields & 0x100) == 256;
    }

    /**
     * Presence of field 11, from bit 0x20.
     */
    public boolean hasTimestamp() {
        return (this.bitFields & 0x20) == 32;
    }

    /**
     * Presence of field 12, from bit 0x40.
     */
    public boolean hasSequence() {
        return (this.bitFields & 0x40) == 64;
    }

    /**
     * Each mutator calls copyOnWrite before touching instance, so a message already returned from
     * build is not changed by later calls; the typed message mutators then delegate to the static
     * helpers of SensorBatch.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<SensorBatch, Builder> implements SensorBatchOrBuilder
    {
        /**
         * Starts from the frozen default; the first mutator replaces it with a private copy.
         */
        public Builder() {
            super(SensorBatch.DEFAULT_INSTANCE);
        }

        /**
         * Sets the value and bit 0x40 together; without the bit, sequence would not be written.
         */
        public Builder setSequence(long sequence) {
            this.copyOnWrite();
            SensorBatch instance = this.instance;
            instance.bitFields |= 0x40;
            instance.sequence = sequence;
            return this;
        }

        /**
         * Sets bit 0x200 as well, so an explicit false is still written as field 16.
         */
        public Builder setFlagged(boolean flagged) {
            this.copyOnWrite();
            SensorBatch instance = this.instance;
            instance.bitFields |= 0x200;
            instance.flagged = flagged;
            return this;
        }

        /**
         * Same start as the no-argument constructor; the marker argument is not read.
         */
        public Builder(AccessMarker marker) {
            super(SensorBatch.DEFAULT_INSTANCE);
        }

        /**
         * Bulk append of tags on the builder's private copy.
         */
        public Builder addAllTags(Iterable<? extends AliasMessage> values) {
            this.copyOnWrite();
            SensorBatch.addAllTags(this.instance, values);
            return this;
        }

        /**
         * Appends one beacon; a null value throws from the static helper after copyOnWrite has
         * run.
         */
        public Builder addBeacons(Beacon value) {
            this.copyOnWrite();
            SensorBatch.addBeacons(this.instance, value);
            return this;
        }

        /**
         * Appends one CellTower through the static helper's null check.
         */
        public Builder addCellTowers(CellTower value) {
            this.copyOnWrite();
            SensorBatch.addCellTowers(this.instance, value);
            return this;
        }

        /**
         * Appends one AliasMessage through the static helper's null check.
         */
        public Builder addTags(AliasMessage value) {
            this.copyOnWrite();
            SensorBatch.addTags(this.instance, value);
            return this;
        }

        /**
         * Sets scanConfig and its bit 2 through the static helper.
         */
        public Builder setScanConfig(CapabilityMessage value) {
            this.copyOnWrite();
            SensorBatch.setScanConfig(this.instance, value);
            return this;
        }

        /**
         * Sets settings and its bit 0x400 through the static helper.
         */
        public Builder setSettings(LocationRequestMessage value) {
            this.copyOnWrite();
            SensorBatch.setSettings(this.instance, value);
            return this;
        }

        /**
         * Appends one Calibration through the static helper's null check.
         */
        public Builder addCalibrations(Calibration value) {
            this.copyOnWrite();
            SensorBatch.addCalibrations(this.instance, value);
            return this;
        }

        /**
         * Appends one LocationMessage through the static helper's null check.
         */
        public Builder addReadings(LocationMessage value) {
            this.copyOnWrite();
            SensorBatch.addReadings(this.instance, value);
            return this;
        }

        /**
         * Sets config and its bit 4 through the static helper.
         */
        public Builder setConfig(ConfigMessage value) {
            this.copyOnWrite();
            SensorBatch.setConfig(this.instance, value);
            return this;
        }

        /**
         * Appends one EddystoneMessage to imus.
         */
        public Builder addImus(EddystoneMessage value) {
            this.copyOnWrite();
            SensorBatch.addImus(this.instance, value);
            return this;
        }

        /**
         * Appends one SensorEvent through the static helper's null check.
         */
        public Builder addSensorEvents(SensorEvent value) {
            this.copyOnWrite();
            SensorBatch.addSensorEvents(this.instance, value);
            return this;
        }

        /**
         * Appends one GpsFix through the static helper's null check.
         */
        public Builder addGpsFixes(GpsFix value) {
            this.copyOnWrite();
            SensorBatch.addGpsFixes(this.instance, value);
            return this;
        }

        /**
         * Appends one IBeaconMessage to wifis.
         */
        public Builder addWifis(IBeaconMessage value) {
            this.copyOnWrite();
            SensorBatch.addWifis(this.instance, value);
            return this;
        }

        /**
         * Appends one Bluetooth through the static helper's null check.
         */
        public Builder addBluetooths(Bluetooth value) {
            this.copyOnWrite();
            SensorBatch.addBluetooths(this.instance, value);
            return this;
        }

        /**
         * Bulk append; element checking is left to AbstractMessageLite.addAll in the static
         * helper.
         */
        public Builder addAllBeacons(Iterable<? extends Beacon> values) {
            this.copyOnWrite();
            SensorBatch.addAllBeacons(this.instance, values);
            return this;
        }

        /**
         * Bulk append of calibrations on the private copy.
         */
        public Builder addAllCalibrations(Iterable<? extends Calibration> values) {
            this.copyOnWrite();
            SensorBatch.addAllCalibrations(this.instance, values);
            return this;
        }

        /**
         * Bulk append of EddystoneMessage elements to imus.
         */
        public Builder addAllImus(Iterable<? extends EddystoneMessage> values) {
            this.copyOnWrite();
            SensorBatch.addAllImus(this.instance, values);
            return this;
        }

        /**
         * Bulk append of IBeaconMessage elements to wifis.
         */
        public Builder addAllWifis(Iterable<? extends IBeaconMessage> values) {
            this.copyOnWrite();
            SensorBatch.addAllWifis(this.instance, values);
            return this;
        }

        /**
         * Bulk append of readings on the private copy.
         */
        public Builder addAllReadings(Iterable<? extends LocationMessage> values) {
            this.copyOnWrite();
            SensorBatch.addAllReadings(this.instance, values);
            return this;
        }

        /**
         * Bulk append of sensorEvents on the private copy.
         */
        public Builder addAllSensorEvents(Iterable<? extends SensorEvent> values) {
            this.copyOnWrite();
            SensorBatch.addAllSensorEvents(this.instance, values);
            return this;
        }

        /**
         * Bulk append of gpsFixes on the private copy.
         */
        public Builder addAllGpsFixes(Iterable<? extends GpsFix> values) {
            this.copyOnWrite();
            SensorBatch.addAllGpsFixes(this.instance, values);
            return this;
        }

        /**
         * Bulk append of bluetooths on the private copy.
         */
        public Builder addAllBluetooths(Iterable<? extends Bluetooth> values) {
            this.copyOnWrite();
            SensorBatch.addAllBluetooths(this.instance, values);
            return this;
        }

        /**
         * Bulk append of cellTowers on the private copy.
         */
        public Builder addAllCellTowers(Iterable<? extends CellTower> values) {
            this.copyOnWrite();
            SensorBatch.addAllCellTowers(this.instance, values);
            return this;
        }
    }
}
