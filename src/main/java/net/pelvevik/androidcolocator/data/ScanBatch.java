/*
 * Holds a message of five optional fields (four nested messages and an unsigned 64-bit timestamp)
 * and moves it to and from the protobuf wire format through the lite runtime. Each field has a
 * presence bit in bitField0. Stream parsing sets a field's bit when it reads that field, and
 * getSerializedSize and writeTo emit only fields whose bit is set. The runtime reaches creation,
 * merging, stream parsing and the shared parser through dynamicMethod. The first computed size is
 * cached and returned by every later call.
 */
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class ScanBatch extends
			GeneratedMessageLite<ScanBatch, ScanBatch.ScanBatchBuilder> implements ScanBatchOrBuilder
	{
		/**
		 * Presence bits, one per field in field-number order: 0x01 deviceDetails, 0x02 scanTiming,
		 * 0x04 timestamp, 0x08 extraDetails, 0x10 sensorDetails. A field whose bit is clear is
		 * neither sized nor written, even if its value is non-null.
		 */
		public int bitField0;


		// DeviceDetails deviceDetails = 1;
		public DeviceDetails deviceDetails_;


		// ScanTiming scanTiming = 2;
		public ScanTiming scanTiming_;


		// uint64 timestamp = 3;
		public long timestamp_;


		// ExtraDetails extraDetails = 4;
		public ExtraDetails extraDetails_;


		// SensorDetails sensorDetails = 5;
		public SensorDetails sensorDetails_;


		/**
		 * Shared empty instance, frozen once at class load. It seeds every builder and the lazily
		 * built parser, and dynamicMethod returns it for IS_INITIALIZED and GET_DEFAULT_INSTANCE.
		 */
		public static final ScanBatch defaultInstance;
		static {
			defaultInstance = new ScanBatch();
			defaultInstance.makeImmutable();
		}


		/**
		 * Volatile, so a thread that reads it as non-null also sees the fully built parser
		 * published under the class lock in GET_PARSER.
		 */
		public static volatile Parser<ScanBatch> PARSER;


		@Override
		public final Object dynamicMethod(
				MethodToInvoke method, Object arg1, Object arg2) {
			// arg1 and arg2 mean something different for each operation; each case casts them to
			// what it needs.
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new ScanBatch();
				}
				case IS_INITIALIZED: {
					return defaultInstance;
				}
				case MAKE_IMMUTABLE: {
					return null;
				}
				case NEW_BUILDER: {
					return new ScanBatchBuilder();
				}
				case VISIT: {
					// arg1 is the visitor and arg2 the message combined with this one; each field
					// of this instance is overwritten with what the visitor returns.
					Visitor visitor = (Visitor) arg1;
					ScanBatch other = (ScanBatch) arg2;
					deviceDetails_ = visitor.visitMessage(deviceDetails_, other.deviceDetails_);
					scanTiming_ = visitor.visitMessage(scanTiming_, other.scanTiming_);
					timestamp_ = visitor.visitLong(
							(bitField0 & 0x00000004) == 0x00000004, timestamp_,
							(other.bitField0 & 0x00000004) == 0x00000004, other.timestamp_);
					extraDetails_ = visitor.visitMessage(extraDetails_, other.extraDetails_);
					sensorDetails_ = visitor.visitMessage(sensorDetails_, other.sensorDetails_);
					// Only a merge carries presence across. OR-ing the masks marks every field set
					// in either message, e.g. 0x01 here and 0x04 in other give 0x05.
					if (visitor == MergeFromVisitor.INSTANCE) {
						bitField0 |= other.bitField0;
					}
					return this;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg1;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
					boolean done = false;
					// Reads tags until end of input (tag 0) or until parseUnknownField declines a
					// tag. Each tag packs field number and wire type as number*8+type.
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
								// 10 is field 1 with wire type 2 (1*8+2), a length-delimited
								// message. If deviceDetails was already read, the new occurrence
								// is merged into the old value through a builder instead of
								// replacing it.
								case 10: {
									DeviceDetails.DeviceDetailsBuilder subBuilder = null;
									if (((bitField0 & 0x00000001) == 0x00000001)) {
										subBuilder = deviceDetails_.toBuilder();
									}
									deviceDetails_ = input.readMessage(DeviceDetails.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(deviceDetails_);
										deviceDetails_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000001;
									break;
								}
								case 18: {
									ScanTiming.ScanTimingBuilder subBuilder = null;
									if (((bitField0 & 0x00000002) == 0x00000002)) {
										subBuilder = scanTiming_.toBuilder();
									}
									scanTiming_ = input.readMessage(ScanTiming.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(scanTiming_);
										scanTiming_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000002;
									break;
								}
								// 24 is field 3 as a varint (3*8+0). A repeated occurrence
								// overwrites, so the last value wins.
								case 24: {
									bitField0 |= 0x00000004;
									timestamp_ = input.readUInt64();
									break;
								}
								case 34: {
									ExtraDetails.ExtraDetailsBuilder subBuilder = null;
									if (((bitField0 & 0x00000008) == 0x00000008)) {
										subBuilder = extraDetails_.toBuilder();
									}
									extraDetails_ = input.readMessage(ExtraDetails.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(extraDetails_);
										extraDetails_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000008;
									break;
								}
								case 42: {
									SensorDetails.SensorDetailsBuilder subBuilder = null;
									if (((bitField0 & 0x00000010) == 0x00000010)) {
										subBuilder = sensorDetails_.toBuilder();
									}
									sensorDetails_ = input.readMessage(SensorDetails.defaultInstance.getParserForType(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom(sensorDetails_);
										sensorDetails_ = subBuilder.buildPartial();
									}
									bitField0 |= 0x00000010;
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							// Checked parse errors leave as unchecked exceptions that carry this
							// partly filled message as the unfinished message.
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (java.io.IOException e) {
							throw new RuntimeException(
									new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
						} finally {
						}
					}
				}
				// The merge case has no return after its loop, so control falls into this case and
				// returns the default instance.
				case GET_DEFAULT_INSTANCE: {
					return defaultInstance;
				}
				case GET_PARSER: {
					// Double-checked locking: the outer test skips the lock once the parser
					// exists, and the inner test stops two threads from both creating it.
					if (PARSER == null) {
						synchronized (ScanBatch.class) {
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


		public static final class ScanBatchBuilder extends
				Builder<ScanBatch, ScanBatchBuilder>
				implements ScanBatchOrBuilder
		{
			private ScanBatchBuilder() { super(defaultInstance); }
		}


		@Override
		public int getSerializedSize() {
			// memoizedSerializedSize holds -1 until the first computation. Nothing in this class
			// resets it, so a field changed afterwards is not reflected in the returned size.
			int size = memoizedSerializedSize;
			if (size != -1) return size;

			size = 0;
			if (((bitField0 & 0x00000001) == 0x00000001)) {
				// A set bit with a null field is sized as the empty default message, the same
				// substitution writeTo makes, so the size matches the bytes written.
				size += CodedOutputStream.computeMessageSize(1, deviceDetails_ == null ? DeviceDetails.defaultInstance : deviceDetails_);
			}
			if (((bitField0 & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeMessageSize(2, scanTiming_ == null ? ScanTiming.defaultInstance : scanTiming_);
			}
			if (((bitField0 & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeUInt64Size(3, timestamp_);
			}
			if (((bitField0 & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeMessageSize(4, extraDetails_ == null ? ExtraDetails.defaultInstance : extraDetails_);
			}
			if (((bitField0 & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeMessageSize(5, sensorDetails_ == null ? SensorDetails.defaultInstance : sensorDetails_);
			}
			size += unknownFields.getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}


		@Override
		public void writeTo(CodedOutputStream output)
				throws java.io.IOException {

			// Fields are written in field-number order, each only when its bit is set. The
			// null-to-default substitution matches getSerializedSize.
			if (((bitField0 & 0x00000001) == 0x00000001)) {
				output.writeMessage(1, deviceDetails_ == null ? DeviceDetails.defaultInstance : deviceDetails_);
			}
			if (((bitField0 & 0x00000002) == 0x00000002)) {
				output.writeMessage(2, scanTiming_ == null ? ScanTiming.defaultInstance : scanTiming_);
			}
			if (((bitField0 & 0x00000004) == 0x00000004)) {
				output.writeUInt64(3, timestamp_);
			}
			if (((bitField0 & 0x00000008) == 0x00000008)) {
				output.writeMessage(4, extraDetails_ == null ? ExtraDetails.defaultInstance : extraDetails_);
			}
			if (((bitField0 & 0x00000010) == 0x00000010)) {
				output.writeMessage(5, sensorDetails_ == null ? SensorDetails.defaultInstance : sensorDetails_);
			}
			unknownFields.writeTo(output);
		}
	}
