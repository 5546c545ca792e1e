/*
 * Registers and connects the device, then waits up to 10 s for the log service to receive more
 * entries than it had before. The count is read before registration, so entries left by earlier
 * tests in the same class do not count toward the check.
 */
package com.draratro.seconddisplay.common.activitylog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Activity log: uploaded with the first-run consent given. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityLogUploadTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void consentGivenUploads() {
        AppDriver driver = new AppDriver();
        int before = AppDriver.activityLog().getReceived().size();
        assertNotNull(driver.registerAndConnect());
        assertTrue(driver.runUntil(() -> AppDriver.activityLog().getReceived().size() > before,
                10000));
    }
}
