/*
 * Persists Handler messages in a local SQLite table and hands them back in batches. enqueue
 * collects messages in memory. flushPending then writes them in chunks through storeMessages; it
 * runs on a one-shot timer that re-arms itself every flushIntervalMs, or inline from enqueue when
 * that timer is late. Each row holds a sort timestamp and Base64 text of a 4-byte little-endian
 * type code followed by the protobuf bytes. getNextBatch returns up to 100 rows oldest-first,
 * keyed by rowid and decoded by decodeMessage. It then refuses further batches until releaseBatch,
 * deleteMessages with a false flag, or a backup timer clears the lock. The row count is cached
 * across tableEmpty, sizeKnown and storedCount.
 */
package net.pelvevik.androidcolocator.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import net.pelvevik.androidcolocator.data.AliasMessage;
import net.pelvevik.androidcolocator.data.Beacon;
import net.pelvevik.androidcolocator.data.Bluetooth;
import net.pelvevik.androidcolocator.data.CapabilityMessage;
import net.pelvevik.androidcolocator.data.CellTower;
import net.pelvevik.androidcolocator.data.DeviceInfo2;
import net.pelvevik.androidcolocator.data.EddystoneMessage;
import net.pelvevik.androidcolocator.data.GpsFix;
import net.pelvevik.androidcolocator.data.IBeaconMessage;
import net.pelvevik.androidcolocator.data.LocationMessage;
import net.pelvevik.androidcolocator.data.LocationRequestMessage;
import net.pelvevik.androidcolocator.data.Calibration;
import net.pelvevik.androidcolocator.data.SensorBatch;
import net.pelvevik.androidcolocator.data.SensorEvent;
import net.pelvevik.androidcolocator.util.ClockUtils;
import net.pelvevik.androidcolocator.util.LogLevel;
import net.pelvevik.androidcolocator.util.MessageType;

import static net.pelvevik.androidcolocator.common.ColocatorUtils.log;
import static net.pelvevik.androidcolocator.common.ColocatorUtils.logWithException;
import static net.pelvevik.androidcolocator.text.StringBuilders.create;
import static net.pelvevik.androidcolocator.util.Constants.CACHE;
import static net.pelvevik.androidcolocator.util.LogLevel.ERROR;
import static net.pelvevik.androidcolocator.util.LogLevel.INFO;
import static net.pelvevik.androidcolocator.util.LogLevel.WARN;

public class MessageCache {

    public final Context context;
    public final Handler handler;
    /**
     * Opened once in the constructor in private mode and shared by every query below. Write-ahead
     * logging is enabled right after the table is created.
     */
    public final SQLiteDatabase database;
    /**
     * Starts true, and only a successful storeMessages sets it false. While it is true,
     * countStoredMessages answers 0 without querying, so rows left by an earlier instance are not
     * read by getNextBatch until this instance stores something.
     */
    public boolean tableEmpty = true;
    /**
     * Row count at which flushPending evicts up to 500 of the oldest rows before inserting.
     */
    public int maxSize = 100000;
    /**
     * When true, storedCount is used instead of a count(*) query. deleteMessages with a false flag
     * clears it, so the next count queries again.
     */
    public boolean sizeKnown = false;
    /**
     * Only touched inside synchronized methods, since both enqueue and the timer thread reach it.
     */
    public List<Message> pendingMessages = new ArrayList<>();
    public int flushIntervalMs = 5000;
    public long lastFlushTime = new Date().getTime();
    public Timer flushTimer;
    public TimerTask flushTask;
    /**
     * Set in the constructor to flushIntervalMs + 1000 = 6000 ms. Once the last flush is this old,
     * the timer is overdue and enqueue flushes inline.
     */
    public int flushThresholdMs;

    /**
     * Variables used for blocking calls to getNextBatch until the batch is released.
     * A backup timer unlocks it after a delay.
     */
    public boolean batchLocked;
    public boolean backupScheduled;
    public int backupDelayMs = 15000;
    /**
     * releaseBatch cancels whatever Timer this field holds. A cancelled Timer cannot schedule
     * again, so getNextBatch builds a new Timer and task each time it arms the backup.
     */
    public Timer backupTimer = new Timer();
    public TimerTask backupTask = new TimerTask() {
        @Override
        public void run() {
            backupScheduled = false;
            batchLocked = false;
            ColocatorUtils.log(LogLevel.VERBOSE, CACHE.value,
                    "BackUp timer unlocked next batch");
        }
    };

    /**
     * Cached row count, valid only while sizeKnown is true; storeMessages and deleteMessages
     * adjust it instead of querying again.
     */
    public AtomicInteger storedCount;

    public MessageCache(Context context, Handler handler) {
        ColocatorUtils.log(LogLevel.INFO, CACHE.value, "Message Cache Init");
        this.context = context;
        this.handler = handler;
        this.database = context.openOrCreateDatabase("coloDatabase", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS SingleMessageStore(Message NVARCHAR, " +
                "Timestamp INTEGER);");

        database.enableWriteAheadLogging();

        batchLocked = false;
        backupScheduled = false;
        storedCount = new AtomicInteger();
        // Arms the first one-shot flush; every later one is armed from inside flushPending.
        // flushThresholdMs is assigned after this, which holds because enqueue cannot run before
        // the constructor returns.
        scheduleFlush();
        //flush leeway
        flushThresholdMs = flushIntervalMs + 1000;
    }

    /**
     * This runs on the timer thread or from enqueue. pendingMessages is a plain ArrayList, so
     * this and enqueue are synchronized and never overlap.
     */
    public final synchronized void flushPending() {
        // The time is recorded even when nothing is pending, so enqueue's threshold measures from
        // the latest attempt, not the latest write.
        lastFlushTime = new Date().getTime();
        if (pendingMessages.isEmpty()) {
            scheduleFlush();
            return;
        }

        //Check for space in the database
        if (countStoredMessages() >= maxSize) {
            ColocatorUtils.log(INFO, CACHE.value, "Database reached its maximum size. Old " +
                    "messages will be deleted");
            // Eviction takes up to 500 rows with the lowest Timestamp above 2, so rows stored with
            // the fixed timestamps 0, 1 or 2 are never evicted here. For example, at 100000 rows,
            // 500 are removed before the new chunk goes in.
            Cursor cursor = database.rawQuery("SELECT rowid, Message, Timestamp FROM " +
                    "SingleMessageStore WHERE Timestamp > 2 ORDER BY Timestamp LIMIT 500", null);
            int returnedBatchSize = cursor.getCount();
            cursor.moveToFirst();

            List<Integer> rowIdsToDelete = new ArrayList<>();
            for (int i = 0; i < returnedBatchSize; ++i) {
                int rowId = cursor.getInt(0);
                rowIdsToDelete.add(rowId);
                cursor.moveToNext();
            }
            cursor.close();

            // The true flag leaves the batch lock and sizeKnown untouched while storedCount drops.
            deleteMessages(rowIdsToDelete, true);
        }

        //Messages per INSERT statement
        int maxMessages = 400;

        // The pending list is copied and cleared before any insert, so a chunk that fails in
        // storeMessages is not retried.
        Message[] returned = new Message[pendingMessages.size()];
        Message[] messages = pendingMessages.toArray(returned);

        pendingMessages.clear();

        int currentIndex = 0;
        int length = messages.length;
        // Full chunks of 400 are written while at least 400 messages remain; with 1000 messages
        // the loop writes 0-399 and 400-799, and the remainder step writes 800-999. A 400-row
        // statement stays under SQLite's default limit of 500 terms in one compound SELECT.
        while (currentIndex < length - maxMessages + 1) {
            Message[] output = Arrays.copyOfRange(messages, currentIndex, currentIndex + maxMessages);
            storeMessages(output);

            currentIndex += maxMessages;
        }

        //catch any that have not been inserted
        int remainder = length % maxMessages;
        // With 800 messages the remainder is 0 and nothing extra is written; with 399 the loop
        // never runs and this writes all 399.
        if (remainder != 0) {
            Message[] output = Arrays.copyOfRange(messages, length - remainder, length);
            storeMessages(output);
        }

        //schedule the next flush
        scheduleFlush();
    }

    /**
     * Returns an empty map while a batch is outstanding. Otherwise it takes the lock, reads up to
     * 100 rows ordered by Timestamp, and maps each rowid to its decoded Message. Callers pass
     * those rowids back to deleteMessages, whose false flag releases the lock.
     */
    public synchronized Map<Integer, Message> getNextBatch() {
        Map<Integer, Message> messageMap = new HashMap<>();
        if (batchLocked) {
            // Only the first blocked call arms the backup timer; later blocked calls return empty
            // until it fires or releaseBatch cancels it.
            if (!backupScheduled) {
                backupTimer = new Timer();
                backupTask = new TimerTask() {
                    @Override
                    public void run() {
                        batchLocked = false;
                        backupScheduled = false;

                        log(LogLevel.VERBOSE, CACHE.value,
                                "BackUp timer unlocked next batch");
                    }
                };

                backupTimer.schedule(backupTask, backupDelayMs);
                backupScheduled = true;
            }

            return messageMap;
        } else {
            // The lock is taken before reading, so a call arriving during the read is turned away
            // with an empty map.
            batchLocked = true;
        }

        Cursor cursor = null;
        try {
            if (countStoredMessages() > 0) {
                // Lowest Timestamp first: rows with the fixed timestamps 0, 1 or 2 and location
                // requests backdated in storeMessages come ahead of ordinary timestamped messages.
                cursor = database.rawQuery("SELECT rowid, Message, Timestamp FROM " +
                        "SingleMessageStore ORDER BY Timestamp LIMIT 100", null);
                int returnedBatchSize = cursor.getCount();
                cursor.moveToFirst();

                int rowId;
                String messageVal;
                List<Integer> rowIdsToDelete = new ArrayList<>();
                long timestamp;
                for (int i = 0; i < returnedBatchSize; ++i) {
                    rowId = cursor.getInt(0);
                    messageVal = cursor.getString(1);
                    timestamp = cursor.getLong(2);
                    byte[] storedBytes = Base64.decode(messageVal, Base64.NO_WRAP);

                    //Don't forward invalid entries
                    Message message = decodeMessage(storedBytes);

                    // Rows that decode to null, such as the empty text written for unhandled
                    // types, are deleted now instead of returned; 100 rows with 3 bad ones give a
                    // 97-entry map.
                    if (message == null) {
                        rowIdsToDelete.add(rowId);

                    } else {
                        log(LogLevel.VERBOSE, CACHE.value,
                                "Timestamp: " + timestamp + "   Message: " + message.toString());
                        messageMap.put(rowId, message);
                    }
                    cursor.moveToNext();
                }
                // The true flag keeps the lock held for the entries being returned.
                deleteMessages(rowIdsToDelete, true);
            }
        } catch (Exception e) {
            // On failure the lock is released so the next call can retry; entries already in the
            // map are still returned.
            releaseBatch();
            logWithException(ERROR, CACHE.value, "Get Next Batch Failed", e);

        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        // check if there were any messages in the batch
        if (messageMap.isEmpty()) {
            releaseBatch();
            log(LogLevel.VERBOSE, CACHE.value,
                    "Batch returned with no entries. Unlocking next batch");
        } else {
            log(LogLevel.INFO, CACHE.value,
                    create("Batch returned with ").append(messageMap.size())
                            .append(" entries").toString());
        }

        return messageMap;
    }

    /**
     * Answers 0 while tableEmpty and the cached storedCount while sizeKnown. Otherwise it runs
     * count(*) and caches the result, and a count of 0 sets tableEmpty back to true.
     */
    public int countStoredMessages() {
        int numberOfRows = 0;
        if (tableEmpty)
            return numberOfRows;
        if (sizeKnown)
            numberOfRows = storedCount.get();
        else {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("Select count(*) from SingleMessageStore", null);
                cursor.moveToFirst();
                numberOfRows = cursor.getInt(0);
                if (numberOfRows == 0)
                    tableEmpty = true;
                sizeKnown = true;
                storedCount.set(numberOfRows);
                log(LogLevel.VERBOSE, CACHE.value, "Table Size is: " + numberOfRows);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return numberOfRows;
    }

    /**
     * Reverses storeMessages. The first four bytes, read little-endian, select the type, and the
     * rest is parsed as that protobuf and wrapped in a Message targeting handler with the type
     * code in what. Empty input, unknown types and parse failures give null. Input shorter than
     * four bytes fails when the payload is sliced, and that exception is caught below.
     */
    public final Message decodeMessage(byte[] byteArray) {
        try {
            if (byteArray.length == 0) {
                return null;
            }
            //get 1st 4 bytes
            ByteBuffer byteBuffer = ByteBuffer.wrap(Arrays.copyOfRange(byteArray, 0, 4));
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            MessageType messageTypeCode = MessageType.fromCode(byteBuffer.getInt());
            byteArray = Arrays.copyOfRange(byteArray, 4, byteArray.length);
            switch (messageTypeCode) {
                case LOCATION_MESSAGE:
                    LocationMessage locationMessage = LocationMessage.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get location message from database");
                    return Message.obtain(handler, messageTypeCode.code, locationMessage);
                case BEACON_MESSAGES:
                    Beacon beacon = Beacon.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get bluetooth message from database");
                    return Message.obtain(handler, messageTypeCode.code, beacon);
                case BLUETOOTH_MESSAGES:
                    Bluetooth bluetooth = Bluetooth.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get wifi message from database");
                    return Message.obtain(handler, messageTypeCode.code, bluetooth);
                case SENSOR_BATCH:
                    SensorBatch sensorBatch = SensorBatch.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get client message from database");
                    return Message.obtain(handler, messageTypeCode.code, sensorBatch);
                case CAPABILTIES_MESSAGE:
                    CapabilityMessage capabilityMessage = CapabilityMessage.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get capability message from database");
                    return Message.obtain(handler, messageTypeCode.code, capabilityMessage);
                case I_BEACON_MESSAGE:
                    IBeaconMessage iBeaconMessages = IBeaconMessage.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get iBeacon message from database");
                    return Message.obtain(handler, messageTypeCode.code, iBeaconMessages);
                case DEVICE_INFO:
                    DeviceInfo2 marker = DeviceInfo2.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get marker message from database");
                    return Message.obtain(handler, messageTypeCode.code, marker);
                case ALIAS_MESSAGES:
                    AliasMessage aliasMessage = AliasMessage.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get alias message from database");
                    return Message.obtain(handler, messageTypeCode.code, aliasMessage);
                case USER_LOCATION_MESSAGE:
                    GpsFix gpsFix = GpsFix.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get user location message from database");
                    return Message.obtain(handler, messageTypeCode.code, gpsFix);
                case WIFI_RTT_MESSAGE:
                    CellTower wifiRTT = CellTower.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get wifi rtt message from database");
                    return Message.obtain(handler, messageTypeCode.code, wifiRTT);
                case EDDYSTONE_MESSAGE:
                    EddystoneMessage eddystoneMessages = EddystoneMessage.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get eddystone message from database");
                    return Message.obtain(handler, messageTypeCode.code, eddystoneMessages);
                case STEP_MESSAGE:
                    SensorEvent stepMessage = SensorEvent.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get step message from database");
                    return Message.obtain(handler, messageTypeCode.code, stepMessage);
                case LOCATION_REQUEST:
                    LocationRequestMessage locationRequestMessage =
                            LocationRequestMessage.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get location request message from database");
                    return Message.obtain(handler, messageTypeCode.code, locationRequestMessage);
                case CONTACT_REQUEST:
                    Calibration call = Calibration.parseFrom(byteArray);
                    log(LogLevel.VERBOSE, CACHE.value, "Get contact request message from database");
                    return Message.obtain(handler, messageTypeCode.code, call);
                default:
                    return null;
            }
        } catch (Exception e) {
            logWithException(ERROR, CACHE.value, "Failed byte read", e);
            return null;
        }
    }

    /**
     * Builds one INSERT statement for the whole chunk and runs it once, so the chunk is stored or
     * dropped as a unit.
     */
    public void storeMessages(Message[] messages) {
        boolean firstRow = true;
        String query = "";
        byte[] array;
        String base64String;
        String rowQuery;
        long messageTimestamp;
        for (Message message : messages) {

            if (message == null) {
                continue;
            }

            // The Timestamp column drives both batch order and eviction. The fixed values 1
            // (sensor batch, capability), 0 (device info, alias) and 2 (any other code) sort
            // before real times, and eviction skips them because it removes only rows above 2.
            switch (MessageType.fromCode(message.what)) {
                case LOCATION_MESSAGE:
                    messageTimestamp = ((LocationMessage) message.obj).timestamp;
                    break;
                case BEACON_MESSAGES:
                    messageTimestamp = ((Beacon) message.obj).timestamp;
                    break;
                case BLUETOOTH_MESSAGES:
                    messageTimestamp = ((Bluetooth) message.obj).getTimestamp();
                    break;
                case SENSOR_BATCH:
                case CAPABILTIES_MESSAGE:
                    messageTimestamp = 1;
                    break;
                case I_BEACON_MESSAGE:
                    messageTimestamp = ((IBeaconMessage) message.obj).timestamp;
                    break;
                case DEVICE_INFO:
                case ALIAS_MESSAGES:
                    messageTimestamp = 0;
                    break;
                case USER_LOCATION_MESSAGE:
                    messageTimestamp = ((GpsFix) message.obj).timestamp;
                    break;
                case WIFI_RTT_MESSAGE:
                    messageTimestamp = ((CellTower) message.obj).getHeader().getTimestamp();
                    break;
                case EDDYSTONE_MESSAGE:
                    messageTimestamp = ((EddystoneMessage) message.obj).timestamp;
                    break;
                case STEP_MESSAGE:
                    messageTimestamp = ((SensorEvent) message.obj).timestamp;
                    break;
                case LOCATION_REQUEST:
                    // Timestamp set in the past so the request sorts ahead of newer messages
                    messageTimestamp = ClockUtils.getNowMillis(context) - 10000000;
                    break;
                case CONTACT_REQUEST:
                    messageTimestamp = ((Calibration) message.obj).timestamp;
                    break;
                default:
                    messageTimestamp = 2;
            }

            //serialize the proto buff using the enum to code
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                MessageType messageTypeCode = MessageType.fromCode(message.what);
                // A type with no case below keeps this empty array and gets no prefix, so it is
                // stored as an empty string that getNextBatch later deletes.
                byte[] serializedBytes = new byte[0];
                switch (messageTypeCode) {
                    case LOCATION_MESSAGE:
                        serializedBytes = ((LocationMessage) message.obj).toByteArray();
                        break;
                    case BEACON_MESSAGES:
                        serializedBytes = ((Beacon) message.obj).toByteArray();
                        break;
                    case BLUETOOTH_MESSAGES:
                        serializedBytes = ((Bluetooth) message.obj).toByteArray();
                        break;
                    case SENSOR_BATCH:
                        serializedBytes = ((SensorBatch) message.obj).toByteArray();
                        break;
                    case CAPABILTIES_MESSAGE:
                        serializedBytes = ((CapabilityMessage) message.obj).toByteArray();
                        break;
                    case I_BEACON_MESSAGE:
                        serializedBytes = ((IBeaconMessage) message.obj).toByteArray();
                        break;
                    case DEVICE_INFO:
                        serializedBytes = ((DeviceInfo2) message.obj).toByteArray();
                        break;
                    case ALIAS_MESSAGES:
                        serializedBytes = ((AliasMessage) message.obj).toByteArray();
                        break;
                    case USER_LOCATION_MESSAGE:
                        serializedBytes = ((GpsFix) message.obj).toByteArray();
                        break;
                    case WIFI_RTT_MESSAGE:
                        serializedBytes = ((CellTower) message.obj).toByteArray();
                        break;
                    case EDDYSTONE_MESSAGE:
                        serializedBytes = ((EddystoneMessage) message.obj).toByteArray();
                        break;
                    case STEP_MESSAGE:
                        serializedBytes = ((SensorEvent) message.obj).toByteArray();
                        break;
                    case LOCATION_REQUEST:
                        serializedBytes = ((LocationRequestMessage) message.obj).toByteArray();
                        break;
                    case CONTACT_REQUEST:
                        serializedBytes = ((Calibration) message.obj).toByteArray();
                        break;
                }

                if (serializedBytes.length != 0) {
                    int messageCode = messageTypeCode.code;
                    ByteBuffer byteBuffer = ByteBuffer.allocate(4);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    byteBuffer.putInt(messageCode);
                    //concat the bytes
                    outputStream.write(byteBuffer.array());
                    outputStream.write(serializedBytes);
                }

                array = outputStream.toByteArray();
            } catch (Exception e) {
                logWithException(ERROR, CACHE.value, "Failed byte write", e);
                array = new byte[0];
            }

            // Base64 output holds only letters, digits, '+', '/' and '=', so it can sit inside
            // single quotes in the SQL text without escaping.
            base64String = Base64.encodeToString(array, Base64.NO_WRAP);

            //Insert into table
            if (firstRow) {
                rowQuery = "INSERT INTO SingleMessageStore(Message, Timestamp)\nSELECT" +
                        " '" + base64String + "' AS Message, " + messageTimestamp + " AS Timestamp\n";
                query = query.concat(rowQuery);
                firstRow = false;
            } else {
                rowQuery = "UNION ALL SELECT '" + base64String + "', " + messageTimestamp + "\n";
                query = query.concat(rowQuery);
            }

        }

        try {
            database.execSQL(query);
            log(LogLevel.VERBOSE, CACHE.value, "Added " + messages.length +
                    " buffer messages into database ");
            tableEmpty = false;
            if (sizeKnown)
                storedCount.set(storedCount.get() + messages.length);
        } catch (Exception e) {
            // On failure the whole chunk is lost, because flushPending already cleared it from the
            // pending list; tableEmpty and storedCount stay as they were.
            logWithException(WARN, CACHE.value,
                    "A message was dropped. this is probably due to a high rate of adds", e);
        }

    }

    /**
     * Builds " rowid=4 OR rowid=9 OR" and trims the last two characters, giving "DELETE FROM
     * SingleMessageStore WHERE rowid=4 OR rowid=9 ;". An empty list runs no SQL but still applies
     * the flag below.
     */
    public void deleteMessages(List<Integer> rowsToDelete, boolean isEmptyBatch) {
        if (!rowsToDelete.isEmpty()) {

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < rowsToDelete.size(); ++i) {
                builder.append(" rowid=");
                builder.append(rowsToDelete.get(i));
                builder.append(" OR");
            }

            String concatQuery = builder.toString();
            concatQuery = concatQuery.substring(0, concatQuery.length() - 2);

            database.execSQL("DELETE FROM SingleMessageStore WHERE" + concatQuery + ";");
            // storedCount drops by the number of ids requested, whether or not each row still
            // existed.
            if (sizeKnown)
                storedCount.set(storedCount.get() - rowsToDelete.size());

            log(LogLevel.VERBOSE, CACHE.value, create("Deleted messages from database. Ids list  ")
                    .append(rowsToDelete.toString()).toString());

        }

        // When the flag is set the current batch lock is kept; otherwise it is released and
        // the stored size is counted again on the next query.
        if (!isEmptyBatch) {
            releaseBatch();
            sizeKnown = false;
        }
    }

    /**
     * If the last flush was at least flushThresholdMs ago, cancels the pending timer and flushes
     * on the caller's thread; a last flush at 0 and an enqueue at 6200 ms flushes at once. The
     * nested call to synchronized flushPending re-enters the monitor already held here.
     */
    public synchronized void enqueue(Message message) {
        pendingMessages.add(message);
        long now = new Date().getTime();
        if (now - lastFlushTime >= flushThresholdMs) {
            if (flushTimer != null) {
                flushTimer.cancel();
                flushTimer = null;
            }
            if (flushTask != null) {
                flushTask.cancel();
                flushTask = null;
            }
            flushPending();
        }
    }

    /**
     * Each call creates a new Timer and one-shot task and overwrites both fields, so enqueue can
     * cancel only the latest one.
     */
    public final void scheduleFlush() {
        flushTimer = new Timer();
        flushTask = new TimerTask() {
            @Override
            public void run() {
                flushPending();
            }
        };
        flushTimer.schedule(flushTask, flushIntervalMs);
    }

    public void releaseBatch() {
        // If the backup timer is scheduled, cancel it and allow the next batch right away
        if (backupScheduled) {
            backupTimer.cancel();
            backupScheduled = false;
        }

        batchLocked = false;
    }

}
