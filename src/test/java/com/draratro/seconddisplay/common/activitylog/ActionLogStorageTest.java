/*
 * Stores two log records through a LogStorageManager built on the database from AndroidImplements,
 * reads them back, marks the first one uploaded, and checks both the filtered and the unfiltered
 * reads. Both records carry the same logTime, which is what makes the second one take the next
 * time id.
 */
package com.draratro.seconddisplay.common.activitylog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.storagemanager.LogStorageManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Action logs stored through Dbase in SQLite and read back by the log library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionLogStorageTest {

    @Test
    public void storesLogsAndReadsBackThoseNotUploaded() {
        LogStorageManager storage = new LogStorageManager(3,
                new AndroidImplements(RuntimeEnvironment.getApplication()).getNewDatabase(), 100);
        // store returns 0 on success here; the value mixes Japanese and accented characters to
        // check they come back unchanged.
        assertEquals(0, storage.store(log(LogData.TYPE_ACTIONLOG, "function", "リモコン é")));
        assertEquals(0, storage.store(log(LogData.TYPE_SETTINGLOG, "volume", "12")));

        List<LogData> logs = storage.get(0, 2000);
        assertEquals(2, logs.size());
        assertEquals(LogData.TYPE_ACTIONLOG, logs.get(0).logType);
        assertEquals(1, logs.get(0).timeId);
        assertEquals("リモコン é", logs.get(0).getValue("function"));
        // Same time: the second record takes the next time id.
        assertEquals(2, logs.get(1).timeId);
        assertEquals("12", logs.get(1).getValue("volume"));

        // After the first record is marked uploaded, get returns only the setting log, while get
        // with false still returns both records.
        assertEquals(0, storage.setUploaded(1000, 1, 1));
        logs = storage.get(0, 2000);
        assertEquals(1, logs.size());
        assertEquals(LogData.TYPE_SETTINGLOG, logs.get(0).logType);
        assertEquals(2, storage.get(0, 2000, false).size());
    }

    private static LogData log(String type, String key, String value) {
        LogData log = new LogData(type);
        // A fixed time of 1000 for every record forces the time-id collision that the test checks.
        log.logTime = 1000;
        log.add(key, value);
        return log;
    }
}
