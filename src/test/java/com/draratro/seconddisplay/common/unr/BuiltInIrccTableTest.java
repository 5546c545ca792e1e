/*
 * Makes the device report the BDPlayer2011 type, registers and connects it, presses Play on the
 * remote screen and reads the IRCC code the device received. Lines received before the press are
 * skipped by their count, and the code is taken from the last word of the first matching line. It
 * is then decoded from Base64 and read as big-endian integers.
 */
package com.draratro.seconddisplay.common.unr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.draratro.seconddisplay.functions.remote.RemoteButtons;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

import start.AppDriver;

/**
 * A device of a type whose IRCC codes the app holds itself (BDPlayer2011) offers no command list;
 * its remote keys send the app's own table codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuiltInIrccTableTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void playKeySendsTableCode() {
        // The type is set before registration, so the app sees this type while it connects.
        AppDriver.device().setRemoteType("BDPlayer2011", "BDPlayer2011", "2011");
        AppDriver driver = new AppDriver();
        assertNotNull(driver.describe(), driver.registerAndConnect());
        assertTrue(driver.click("Remote"));
        // Gives the remote screen 500 ms to lay out its buttons before Play is looked up.
        driver.run(500);
        // Lines received up to here are skipped when looking for the key line.
        int seen = AppDriver.device().getReceived().size();

        View play = RemoteButtons.find(driver.current(), "Play");
        assertNotNull("Play button", play);
        RemoteButtons.press(driver, play);
        assertTrue(driver.runUntil(() -> ircc(seen) != null, 5000));

        // "key ? ircc start CODE": control, 0, format(2), category(4), data(4), frame
        String line = ircc(seen);
        // With one control byte, a zero byte and a two-byte format, category starts at offset 4
        // and data at offset 8; getInt reads four bytes big-endian from each.
        ByteBuffer code = ByteBuffer.wrap(Base64.getDecoder().decode(line.substring(line.lastIndexOf(' ') + 1)));
        assertEquals(line, 7258, code.getInt(4));
        assertEquals(line, 26, code.getInt(8));
    }

    /**
     * Returns the first key line with an IRCC start among the lines received after seen, or null
     * when there is none yet, so it can serve as a runUntil condition.
     */
    private static String ircc(int seen) {
        List<String> all = AppDriver.device().getReceived();
        for (String line : all.subList(seen, all.size())) {
            if (line.startsWith("key ") && line.contains(" ircc start ")) {
                return line;
            }
        }
        return null;
    }
}
