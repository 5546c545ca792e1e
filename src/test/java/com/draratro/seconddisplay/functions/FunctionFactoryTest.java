/*
 * Runs FunctionFactory.create on DeviceRecords that set nothing but a remote type and compares the
 * ids of the resulting FunctionList in order. The three remote types share the same four
 * functions. Only the type the test lists second also gets the imanual entry, placed second.
 */
package com.draratro.seconddisplay.functions;

import static org.junit.Assert.assertEquals;

import com.draratro.seconddisplay.common.unr.DeviceRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** A device offers only the functions its actions and type support. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionFactoryTest {
    /**
     * Common prefix of most expected ids; the gamepad id has a different prefix and is written out
     * in full.
     */
    private static final String P = "service:sony.com:mediaremote:";

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /**
     * Without content-information, content-URL actions or a display-app URL, disc info,
     * catch & throw and the contents list are left out; the manual only on BRAVIA after 2011.
     */
    @Test
    public void unsupportedFunctionsAreLeftOut() {
        FunctionFactory factory = new FunctionFactory(AppDriver.app());
        // First remote type: four ids in this order, with no imanual.
        assertEquals(Arrays.asList(P + "remote", "service:sony.com:rdis:gemepad", P + "tvsideview",
                P + "settings"), ids(factory.create(device("BDPlayer2012"))));
        assertEquals(Arrays.asList(P + "remote", P + "imanual", "service:sony.com:rdis:gemepad",
                P + "tvsideview", P + "settings"), ids(factory.create(device("BRAVIA2012"))));
        // A type with no year in it gets the same four ids as the first.
        assertEquals(Arrays.asList(P + "remote", "service:sony.com:rdis:gemepad", P + "tvsideview",
                P + "settings"), ids(factory.create(device("BRAVIA"))));
    }

    /**
     * Only the remote type is set; uuid, name and every other field keep DeviceRecord's defaults.
     */
    private static DeviceRecord device(String remoteType) {
        DeviceRecord record = new DeviceRecord();
        record.setRemoteType(remoteType);
        return record;
    }

    /**
     * Keeps iteration order, so the assertions check order as well as membership.
     */
    private static List<String> ids(FunctionList list) {
        List<String> ids = new ArrayList<>();
        for (FunctionItem item : list) {
            ids.add(item.getId());
        }
        return ids;
    }
}
