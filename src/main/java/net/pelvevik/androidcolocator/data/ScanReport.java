/*
 * Holds a message of six optional fields (five nested messages and a boolean) and reads and writes
 * it in protobuf wire format through the lite runtime. Presence bits in bitField0 record which
 * fields were read or merged, and only those fields are sized and written. Message getters never
 * return null; they fall back to each type's default instance, and the size and write paths go
 * through them. The lite runtime reaches creation, visitor merging, stream parsing and the shared
 * parser through dynamicMethod. The serialized size is cached after its first computation.
 */
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class ScanReport extends
			GeneratedMessageLite<ScanReport, ScanReport.ScanReportBuilder> implements ScanReportOrBuilder
	{
		/**
		 * Presence bits: 0x01 deviceInfo, 0x02 scanConfig, 0x04 scanSettings, 0x08 enabled, 0x10
		 * extraData, 0x20 sensorData.
		 */
		public int bitField0;


		// DeviceInfo deviceInfo = 1;
		public DeviceInfo deviceInfo_;


		// ScanConfig scanConfig = 2;
		public ScanConfig scanConfig_;


		// ScanSettings scanSettings = 3;
		public ScanSettings scanSettings_;


		// bool enabled = 4;
		public boolean enabled_;


		// ExtraData extraData = 5;
		public ExtraData extraData_;


		// SensorData sensorData = 6;
		public SensorData sensorData_;


		public static final ScanReport defaultInstance;
		static {
			defaultInstance = new ScanReport();
			defaultInstance.makeImmutable();
		}


		public static volatile Parser<ScanReport> PARSER;


		// deviceInfo = 1
		public DeviceInfo getDeviceInfo() {
			// An unset nested field reads as DeviceInfo's shared default instance, never null. The
			// other message getters below follow the same rule for their types.
			return deviceInfo_ == null ? DeviceInfo.defaultInstance : deviceInfo_;
		}


		// scanConfig = 2
		public ScanConfig getScanConfig() {
			return scanConfig_ == null ? ScanConfig.defaultInstance : scanConfig_;
		}


		// scanSettings = 3
		public ScanSettings getScanSettings() {
			return scanSettings_ == null ? ScanSettings.defaultInstance : scanSettings_;
		}


		// enabled = 4
		public boolean hasEnabled() {
			// Presence of enabled comes only from bit 0x08, because false is both the unset value
			// and a valid read value. A false enabled_ with the bit set is still written.
			return ((bitField0 & 0x00000008) == 0x00000008);
		}


		// extraData = 5
		public ExtraData getExtraData() {
			return extraData_ == null ? ExtraData.defaultInstance : extraData_;
		}


		// sensorData = 6
		public SensorData getSensorData() {
			return sensorData_ == null ? SensorData.defaultInstance : sensorData_;
		}


		@Override
		public final Object dynamicMethod(
				MethodToInvoke method, Object arg1, Object arg2) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new ScanReport();
				}
				case IS_INITIALIZED: {
					return defaultInstance;
				}
				case MAKE_IMMUTABLE: {
					return null;
				}
				case NEW_BUILDER: {
					return new ScanReportBuilder();
				}
				case VISIT: {
					Visitor visitor = (Visitor) arg1;
					ScanReport other = (ScanReport) arg2;
					deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
					scanConfig_ = visitor.visitMessage(scanConfig_, other.scanConfig_);
					scanSettings_ = visitor.visitMessage(scanSettings_, other.scanSettings_);
					// Presence is passed for both sides so the visitor can tell an unset flag from
					// one read as false.
					enabled_ = visitor.visitBoolean(
							hasEnabled(), enabled_,
							other.hasEnabled(), other.enabled_);
					extraData_ = visitor.visitMessage(extraData_, other.extraData_);
					sensorData_ = visitor.visitMessage(sensorData_, other.sensorData_);
					if (visitor == MergeFromVisitor.INSTANCE) {
						// OR-ing the masks after a merge marks a field present if either message
						// had it, e.g. 0x08 | 0x21 gives 0x29.
						bitField0 |= other.bitField0;
					}
					return this;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg1;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
					boolean done = false;
					// Each iteration consumes one tag; 0 means end of input, and a tag
					// parseUnknownField declines also stops the loop.
					while (!done) {
						try {
							int tag = input.readTag();
							switch (tag) {
								case 0:
									done = true;
									break;
								default: {
									if (!parseUnknownField(tag, input)) {
										done = true;
									}
									break;
								}
								// 10 is field 1, wire type 2 (1*8+2). A second deviceInfo is
								// merged into the first through its builder rather than replacing
								// it.
								case 10: {
									DeviceInfo.DeviceInfoBuilder subBuilder = null;
									if (((bitField0 & 0x00000001) == 0x00000001)) {
										subBuilder = deviceInfo_.toBuilder();
									}
									deviceInfo_ = input.readMessage(DeviceInfo.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(deviceInfo_);
										deviceInfo_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000001;
									break;
								}
								case 18: {
									ScanConfig.ScanConfigBuilder subBuilder = null;
									if (((bitField0 & 0x00000002) == 0x00000002)) {
										subBuilder = scanConfig_.toBuilder();
									}
									scanConfig_ = input.readMessage(ScanConfig.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(scanConfig_);
										scanConfig_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000002;
									break;
								}
								// 26 is field 3, wire type 2 (3*8+2). The scanSettings value
								// follows the same merge-on-repeat rule.
								case 26: {
									ScanSettings.ScanSettingsBuilder subBuilder = null;
									if (((bitField0 & 0x00000004) == 0x00000004)) {
										subBuilder = scanSettings_.toBuilder();
									}
									scanSettings_ = input.readMessage(ScanSettings.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(scanSettings_);
										scanSettings_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000004;
									break;
								}
								// 32 is field 4 as a varint (4*8+0). The bit is set before
								// readBool runs, so it is already on if that read throws.
								case 32: {
									bitField0 |= 0x00000008;
									enabled_ = input.readBool();
									break;
								}
								case 42: {
									ExtraData.ExtraDataBuilder subBuilder = null;
									if (((bitField0 & 0x00000010) == 0x00000010)) {
										subBuilder = extraData_.toBuilder();
									}
									extraData_ = input.readMessage(ExtraData.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(extraData_);
										extraData_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000010;
									break;
								}
								// 50 is field 6, wire type 2 (6*8+2), the last known tag. Any
								// other tag goes to parseUnknownField.
								case 50: {
									SensorData.SensorDataBuilder subBuilder = null;
									if (((bitField0 & 0x00000020) == 0x00000020)) {
										subBuilder = sensorData_.toBuilder();
									}
									sensorData_ = input.readMessage(SensorData.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(sensorData_);
										sensorData_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000020;
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							// Both exception paths attach this partly parsed message and rethrow
							// unchecked.
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (java.io.IOException e) {
							throw new RuntimeException(
									new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
						} finally {
						}
					}
				}
				// Reached by fall-through from the merge case once its loop ends, as well as
				// directly.
				case GET_DEFAULT_INSTANCE: {
					return defaultInstance;
				}
				case GET_PARSER: {
					// Double-checked locking on the class object, so at most one parser is stored
					// in the volatile field.
					if (PARSER == null) {
						synchronized (ScanReport.class) {
							if (PARSER == null) {
								PARSER = new DefaultInstanceBasedParser<>(defaultInstance);
							}
						}
					}
					return PARSER;
				}
				default: throw new UnsupportedOperationException();
			}
		}


		public static final class ScanReportBuilder extends
				Builder<ScanReport, ScanReportBuilder>
				implements ScanReportOrBuilder
		{
			/**
			 * Private constructor: builders come only from NEW_BUILDER and start from the shared
			 * default instance.
			 */
			private ScanReportBuilder() { super(defaultInstance); }
		}


		@Override
		public int getSerializedSize() {
			// -1 marks a size not yet computed. Later calls return the stored value, which nothing
			// here clears.
			int size = memoizedSerializedSize;
			if (size != -1) return size;

			size = 0;
			if (((bitField0 & 0x00000001) == 0x00000001)) {
				// Getters turn a null field with its bit set into the empty default message, so
				// sizing never dereferences null.
				size += CodedOutputStream.computeMessageSize(1, getDeviceInfo());
			}
			if (((bitField0 & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeMessageSize(2, getScanConfig());
			}
			if (((bitField0 & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeMessageSize(3, getScanSettings());
			}
			if (((bitField0 & 0x00000008) == 0x00000008)) {
				// Field 4's tag fits one byte and a bool value one byte, so this adds 2.
				size += CodedOutputStream.computeBoolSize(4, enabled_);
			}
			if (((bitField0 & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeMessageSize(5, getExtraData());
			}
			if (((bitField0 & 0x00000020) == 0x00000020)) {
				size += CodedOutputStream.computeMessageSize(6, getSensorData());
			}
			// Unknown fields kept from parsing are counted here and written last by writeTo.
			size += unknownFields.getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}


		@Override
		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			// Output order and presence tests match getSerializedSize field for field, so the byte
			// count written equals the cached size.
			if (((bitField0 & 0x00000001) == 0x00000001)) {
				output.writeMessage(1, getDeviceInfo());
			}
			if (((bitField0 & 0x00000002) == 0x00000002)) {
				output.writeMessage(2, getScanConfig());
			}
			if (((bitField0 & 0x00000004) == 0x00000004)) {
				output.writeMessage(3, getScanSettings());
			}
			if (((bitField0 & 0x00000008) == 0x00000008)) {
				output.writeBool(4, enabled_);
			}
			if (((bitField0 & 0x00000010) == 0x00000010)) {
				output.writeMessage(5, getExtraData());
			}
			if (((bitField0 & 0x00000020) == 0x00000020)) {
				output.writeMessage(6, getSensorData());
			}
			// Unknown fields are written last, after all known fields.
			unknownFields.writeTo(output);
		}
	}
