/*
 * The start command: runs the app in Robolectric, its host here. It starts the stand-ins, points
 * the settings at them, starts MainActivity as the launcher icon does, answers the first-run
 * dialogs, lets the splash and the device search run, opens the list of found devices, then prints the activity on top with its
 * visible texts and saves a screenshot to target/start/screen.png. Run it with
 *   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
package start;

import com.draratro.seconddisplay.functions.connect.ConnectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.DeviceStandIn;

/** Starts the app and shows its first screen after the search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void start() throws Exception {
        AppDriver.connectWifi();
        AppDriver driver = new AppDriver();
        driver.startMain();
        driver.answerFirstRunDialogs();
        // The device list: registered devices first; found devices are behind "Add registration".
        driver.runUntil(() -> driver.current() instanceof ConnectActivity
                && driver.click("Add registration"), 10000);
        // The found device shows under its friendly name only after the search has run, so this
        // wait gets a larger limit than the click.
        driver.runUntil(() -> driver.describe().contains(DeviceStandIn.FRIENDLY_NAME), 30000);
        System.out.println(driver.describe());
        // The relative path resolves against the working directory, which Maven's test run sets to
        // the project folder.
        File png = new File("target/start/screen.png");
        driver.screenshot(png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
