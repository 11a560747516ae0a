/*
 * Holds a message of five scalar fields (two booleans, two unsigned 64-bit numbers and a string)
 * and reads and writes it in protobuf wire format through the lite runtime. The constructor gives
 * every field its zero value. Presence bits in bitField0 then record which fields were read or
 * merged, and only those are sized and written. The lite runtime reaches creation, merging, stream
 * parsing and the shared parser through dynamicMethod. The computed size is cached after the first
 * call.
 */
package net.pelvevik.androidcolocator.data;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class ScanSettings extends
			GeneratedMessageLite<ScanSettings, ScanSettings.ScanSettingsBuilder> implements ScanSettingsOrBuilder
	{
		/**
		 * Presence bits: 0x01 active, 0x02 count, 0x04 label, 0x08 flagged, 0x10 timeout.
		 */
		public int bitField0;


		// bool active = 1;
		public boolean active_;


		// uint64 count = 2;
		public long count_;


		// string label = 3;
		public java.lang.String label_;


		// bool flagged = 4;
		public boolean flagged_;


		// uint64 timeout = 5;
		public long timeout_;


		public static final ScanSettings defaultInstance;
		static {
			defaultInstance = new ScanSettings();
			defaultInstance.makeImmutable();
		}


		public static volatile Parser<ScanSettings> PARSER;


		/**
		 * Zero values keep label_ non-null and give unset fields a defined value. Presence still
		 * comes only from bitField0.
		 */
		public ScanSettings() {
			active_ = false;
			count_ = 0L;
			label_ = "";
			flagged_ = false;
			timeout_ = 0L;
		}

		// active = 1
		public boolean hasActive() {
			// label has no such accessor; its bit 0x04 is tested inline in VISIT,
			// getSerializedSize and writeTo.
			return ((bitField0 & 0x00000001) == 0x00000001);
		}


		// count = 2
		public boolean hasCount() {
			return ((bitField0 & 0x00000002) == 0x00000002);
		}


		// flagged = 4
		public boolean hasFlagged() {
			return ((bitField0 & 0x00000008) == 0x00000008);
		}


		// timeout = 5
		public boolean hasTimeout() {
			return ((bitField0 & 0x00000010) == 0x00000010);
		}


		@Override
		public final Object dynamicMethod(
				MethodToInvoke method, Object arg1, Object arg2) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new ScanSettings();
				}
				case IS_INITIALIZED: {
					return defaultInstance;
				}
				case MAKE_IMMUTABLE: {
					return null;
				}
				case NEW_BUILDER: {
					return new ScanSettingsBuilder();
				}
				case VISIT: {
					Visitor visitor = (Visitor) arg1;
					ScanSettings other = (ScanSettings) arg2;
					active_ = visitor.visitBoolean(
							hasActive(), active_,
							other.hasActive(), other.active_);
					count_ = visitor.visitLong(
							hasCount(), count_,
							other.hasCount(), other.count_);
					// visitString receives presence for both sides, so a merge replaces label_
					// only when the other message has label set.
					label_ = visitor.visitString(
							(bitField0 & 0x00000004) == 0x00000004, label_,
							(other.bitField0 & 0x00000004) == 0x00000004, other.label_);
					flagged_ = visitor.visitBoolean(
							hasFlagged(), flagged_,
							other.hasFlagged(), other.flagged_);
					timeout_ = visitor.visitLong(
							hasTimeout(), timeout_,
							other.hasTimeout(), other.timeout_);
					// Merges combine presence, e.g. 0x03 | 0x10 gives 0x13, marking active, count
					// and timeout as set.
					if (visitor == MergeFromVisitor.INSTANCE) {
						bitField0 |= other.bitField0;
					}
					return this;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg1;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
					boolean done = false;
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
								// 8 is field 1 as a varint (1*8+0). A repeated scalar overwrites,
								// so the last value read wins.
								case 8: {
									bitField0 |= 0x00000001;
									active_ = input.readBool();
									break;
								}
								case 16: {
									bitField0 |= 0x00000002;
									count_ = input.readUInt64();
									break;
								}
								case 26: {
									// The string is read before its bit is set, so a failed read
									// leaves label marked unset.
									String s = input.readString();
									bitField0 |= 0x00000004;
									label_ = s;
									break;
								}
								case 32: {
									bitField0 |= 0x00000008;
									flagged_ = input.readBool();
									break;
								}
								// 40 is field 5 as a varint (5*8+0), the last known tag. Any other
								// tag goes to parseUnknownField.
								case 40: {
									bitField0 |= 0x00000010;
									timeout_ = input.readUInt64();
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (java.io.IOException e) {
							throw new RuntimeException(
									new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
						} finally {
						}
					}
				}
				// The merge case falls through here after its loop and returns the default
				// instance.
				case GET_DEFAULT_INSTANCE: {
					return defaultInstance;
				}
				case GET_PARSER: {
					// Checked twice so the class lock is taken only until the parser has been
					// created once.
					if (PARSER == null) {
						synchronized (ScanSettings.class) {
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


		public static final class ScanSettingsBuilder extends
				Builder<ScanSettings, ScanSettingsBuilder>
				implements ScanSettingsOrBuilder
		{
			/**
			 * Private constructor: builders come only from NEW_BUILDER, seeded with
			 * defaultInstance.
			 */
			private ScanSettingsBuilder() { super(defaultInstance); }
		}


		@Override
		public int getSerializedSize() {
			// The value -1 means not yet computed. The stored size is reused and nothing in this
			// class resets it.
			int size = memoizedSerializedSize;
			if (size != -1) return size;

			size = 0;
			if (((bitField0 & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeBoolSize(1, active_);
			}
			if (((bitField0 & 0x00000002) == 0x00000002)) {
				// The varint uses 7 bits per byte, so a count of 300 takes two value bytes plus
				// one tag byte, adding 3.
				size += CodedOutputStream.computeUInt64Size(2, count_);
			}
			if (((bitField0 & 0x00000004) == 0x00000004)) {
				// A string costs a tag, a length prefix and its UTF-8 bytes, so "abc" adds 1+1+3 =
				// 5.
				size += CodedOutputStream.computeStringSize(3, label_);
			}
			if (((bitField0 & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeBoolSize(4, flagged_);
			}
			if (((bitField0 & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeUInt64Size(5, timeout_);
			}
			size += unknownFields.getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}


		@Override
		public void writeTo(CodedOutputStream output)
				throws java.io.IOException {

			// Fields are written in field-number order with the same presence tests as
			// getSerializedSize, keeping the output length equal to the cached size.
			if (((bitField0 & 0x00000001) == 0x00000001)) {
				output.writeBool(1, active_);
			}
			if (((bitField0 & 0x00000002) == 0x00000002)) {
				output.writeUInt64(2, count_);
			}
			if (((bitField0 & 0x00000004) == 0x00000004)) {
				output.writeString(3, label_);
			}
			if (((bitField0 & 0x00000008) == 0x00000008)) {
				output.writeBool(4, flagged_);
			}
			if (((bitField0 & 0x00000010) == 0x00000010)) {
				output.writeUInt64(5, timeout_);
			}
			// Unknown fields kept from parsing are written after all known fields.
			unknownFields.writeTo(output);
		}
	}
