/*
 * Builds a PreferencesStorage over a private SharedPreferences file named "unit" and checks that
 * device records survive a save and read. Fresh storage reads back as only the demo record. Two
 * records inserted ahead of it are saved, then read back with their fields and order intact and
 * the demo record still last. Removing the first record and saving again leaves two records, so a
 * second save replaces the stored list rather than adding to it.
 */
package com.draratro.seconddisplay.common.unr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Stored device records: read back in order, the demo device always last and only once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesStorageTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void recordsSavedReadBackAndDeleted() {
        PreferencesStorage storage = new PreferencesStorage(
                AppDriver.app().getSharedPreferences("unit", Context.MODE_PRIVATE));
        // Nothing has been saved under "unit" yet, so the list is expected to hold just the demo
        // record.
        List<DeviceRecord> records = storage.getDeviceRecords();
        assertEquals(1, records.size());
        assertTrue(records.get(0).isDemoDevice());

        // Inserting at 0 and then 1 gives the order a, b, demo before saving.
        records.add(0, record("uuid:a", "Living room", "BDPlayer2012"));
        records.add(1, record("uuid:b", "Bedroom", "BRAVIA2012"));
        assertTrue(storage.saveDeviceRecords(records));
        // The list is read back from storage instead of reusing the local one, so the assertions
        // check what was stored.
        records = storage.getDeviceRecords();
        assertEquals(3, records.size());
        assertEquals("Living room", records.get(0).getName());
        assertEquals("uuid:b", records.get(1).getUuid());
        assertEquals("BRAVIA2012", records.get(1).getRemoteType());
        assertTrue(records.get(2).isDemoDevice());

        // Dropping "uuid:a" leaves b then demo; the read below shows the demo record is neither
        // doubled nor moved.
        records.remove(0);
        assertTrue(storage.saveDeviceRecords(records));
        records = storage.getDeviceRecords();
        assertEquals(2, records.size());
        assertEquals("uuid:b", records.get(0).getUuid());
        assertFalse(records.get(0).isDemoDevice());
        assertTrue(records.get(1).isDemoDevice());
    }

    /**
     * Sets only uuid, name and remote type; every other field keeps DeviceRecord's default.
     */
    private static DeviceRecord record(String uuid, String name, String remoteType) {
        DeviceRecord record = new DeviceRecord();
        record.setUuid(uuid);
        record.setName(name);
        record.setRemoteType(remoteType);
        return record;
    }
}
