package com.draratro.seconddisplay.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Home-screen widget: its update builds the button layout; a button press sends the key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetButtonTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void widgetButtonSendsKeyToDevice() throws Exception {
        AppDriver driver = new AppDriver();
        assertNotNull(driver.registerAndConnect());
        int id = shadowOf(AppWidgetManager.getInstance(AppDriver.app()))
                .createWidget(WidgetProvider.class, R.layout.widget);
        driver.run(200);
        View widget = shadowOf(AppWidgetManager.getInstance(AppDriver.app())).getViewFor(id);
        assertTrue(AppDriver.texts(widget).toString(),
                AppDriver.texts(widget).contains(standin.DeviceStandIn.FRIENDLY_NAME));
        assertTrue(widget.findViewById(R.id.widget_first_frame).getVisibility() == View.VISIBLE);

        // The press: the system sends the broadcast the widget's PendingIntent carries.
        Intent press = new Intent(AppDriver.app(), WidgetProvider.WidgetBroadcastReceiver.class)
                .setAction(WidgetControl.SECOND_BTN);
        PendingIntent pending = PendingIntent.getBroadcast(AppDriver.app(), id, press,
                PendingIntent.FLAG_NO_CREATE);
        assertNotNull("no PendingIntent for the button", pending);
        int before = AppDriver.device().getReceived().size();
        pending.send();
        assertTrue(AppDriver.device().getReceived().toString(), driver.runUntil(() ->
                AppDriver.device().getReceived().stream().skip(before)
                        .anyMatch(line -> line.startsWith("key ") || line.startsWith("rdis key")),
                5000));
    }
}
