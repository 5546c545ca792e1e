/*
 * Keeps one shared controller that draws every placed instance of the home-screen widget with
 * RemoteViews and turns its button taps into device commands. updateWidget stores the package
 * name, resources and application context, fetches the UnrClient from the application, and picks a
 * layout from the current device record. setRemoteButton fills the three key fields that
 * actionCall reads when a button broadcast arrives. A command opens an activity, goes out as an
 * RDIS key on a background thread, or goes through UnrClient.sendKey, whose result returns through
 * onSendKeyNotify. A failure shows a message in the alias text, and a Timer broadcast two seconds
 * later puts the device name back.
 */
package com.draratro.seconddisplay.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.SendKeyNotify;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.NowPlayingBarCommand;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.seconddisplay.functions.remote.rdis.SessionRdisClient;
import com.draratro.seconddisplay.tabletview.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * ウィジェットを制御するクラス
 *
 */
public class WidgetControl implements SendKeyNotify {

    private static final String TAG = WidgetControl.class.getSimpleName();

    /**
     * Created eagerly and kept for the life of the process. The drawing entry points read
     * mContext, mResource and mPackageName, so updateWidget has to run before any of them.
     */
    private static WidgetControl sInstance = new WidgetControl();

    /** ウィジェットコマンド */
    public static final String FIRST_BTN = "com.draratro.seconddisplay.view.widget.FIRST_BTN";
    /** ウィジェットコマンド */
    public static final String SECOND_BTN = "com.draratro.seconddisplay.view.widget.SECOND_BTN";
    /** ウィジェットコマンド */
    public static final String THIRD_BTN = "com.draratro.seconddisplay.view.widget.THIRD_BTN";
    /** ウィジェットコマンド */
    public static final String CONNECT_BTN = "com.draratro.seconddisplay.view.widget.CONNECT_BTN";

    /** コマンドURI */
    public static final String URI_SCHEME = "widget";

    /** ウィジェットテキストアニメーションコマンド */
    public static final String WIDGET_TEXT_ANIMATION = "com.draratro.seconddisplay.view.widget.TEXT_ANIMATION";

    /** ウィジェット更新コマンド */
    public static final String WIDGET_UPDATE = "com.draratro.seconddisplay.view.UPDATE_WIDGET";

    /** LAUNCHERインテントで対象のキー情報を保持するエクストラキー */
    public static final String EXTRA_START_FUNCIION = "com.draratro.seconddisplay.view.START_FUNCTION";

    /** ウィジェットのレイアウト */
    private enum WidgetLayout {
        /** 通信中レイアウト */
        PROGRESS_LAYOUT,
        /** 通常レイアウト */
        NORMAL_LAYOUT,
        /** エラーレイアウト */
        ERROR_LAYOUT,
        /** デバイス名付きエラーレイアウト */
        ERROR_LAYOUT_WITH_ALIAS,
        /** 接続レイアウト */
        CONNECT_LAYOUT,
    }

    /** デバイス名エラーアニメーションタイミング */
    private static final int ERROR_MSG_SHOW_TIME = 2000;

    /** RDIS送信待ち時間 */
    private static final long SEND_RDIS_TIMER = 500;

    /**
     * Set by updateWidget and used to build each RemoteViews; it is null until updateWidget has
     * run.
     */
    private String mPackageName;
    private Resources mResource;
    private Context mContext;
    /**
     * Static copy of the application's UnrClient, fetched again on each updateWidget; several
     * paths treat null as having no device.
     */
    private static UnrClient sUnrClient;
    /**
     * Holds the pending timer that restores the device name, so a newer error can cancel the older
     * one before it fires.
     */
    private Timer mTimer;

    /**
     * Command strings bound to the three buttons, set by the setXxxBtn methods from the device's
     * widget type. They stay null until a supported device has been drawn, and issueCommand
     * ignores a null key.
     */
    private String mFirstKey;
    private String mSecondKey;
    private String mThirdKey;

    /**
     * Client and thread of the last RDIS send. A new send starts only when no thread exists or the
     * previous one has terminated, so taps made while one is running are dropped.
     */
    private RdisClient mRdisClient;
    private Thread mRdisThread;

    public static WidgetControl getInstance() {
        return sInstance;
    }

    /**
     * Maps a button action to its stored key and issues it while a device record is current.
     * Without a client or a record, it redraws the widget instead, which shows the no-device
     * layout. While connected, any other action does nothing.
     */
    public void actionCall(String action, Context context) {
        if (sUnrClient != null && sUnrClient.getCurrentDeviceRecord() != null) {
            if (FIRST_BTN.equals(action)) {
                issueCommand(mFirstKey);
            } else if (SECOND_BTN.equals(action)) {
                issueCommand(mSecondKey);
            } else if (THIRD_BTN.equals(action)) {
                issueCommand(mThirdKey);
            }
        } else {
            // 非接続からの機能実行はウィジェット更新で対応
            updateWidget(context);
        }
    }

    /**
     * Chooses one of three routes: launcher-switch commands open an activity, devices with an RDIS
     * remote type get an RDIS key event, and every other device gets a single HIT through sendKey.
     * A null command does nothing.
     */
    private void issueCommand(String command) {
        if (command != null) {
            if (NowPlayingBarCommand.isLauncherSwitchRequest(command)) {
                DevLog.d(TAG, "issueCommand Launcher Switch = " + command);
                // Opens the launcher activity in a new task and passes the command in
                // EXTRA_START_FUNCIION.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(EXTRA_START_FUNCIION, command);

                String className;
                DeviceRecord deviceRecord = sUnrClient.getCurrentDeviceRecord();
                // LauncherActivity is used only when a device is current and the application
                // reports that a launcher exists; otherwise MainActivity opens. The cast needs
                // mContext to be the MediaRemote application object, which updateWidget takes from
                // getApplicationContext.
                if (deviceRecord != null && ((MediaRemote) mContext).isLauncherExisting()) {
                    className = LauncherActivity.class.getName();
                } else {
                    className = MainActivity.class.getName();
                }

                intent.setComponent(new ComponentName(
                        ((MediaRemote) mContext).getPackageName(), className));
                try {
                    // The intent is wrapped in a PendingIntent and sent; a cancellation is only
                    // printed.
                    PendingIntent.getActivity(mContext, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT).send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else if (DeviceConfig.isRdisRemoteType(sUnrClient.getCurrentDeviceRecord()
                    .getRemoteType())) {
                sendRdisCommand(command);
            } else {
                sUnrClient.sendKey(sUnrClient.getCurrentDeviceRecord(), command, UnrClient.Control.HIT, 1);
            }
        }
    }

    private void sendRdisCommand(final String command) {
        // スレッドやインスタンス変数の他のメソッドとの競合は考慮しない
        if (mRdisThread == null || mRdisThread.getState() == Thread.State.TERMINATED) {
            // The client is looked up again each time a new thread is created.
            mRdisClient = SessionRdisClient.getInstance();

            mRdisThread = new Thread() {
                @Override
                public void run() {
                    // The SEND_RDIS_TIMER window starts here, so it covers the setup and connect
                    // calls as well as the wait below.
                    long start = System.currentTimeMillis();

                    setRdisInformation(mContext, mRdisClient, sUnrClient.getCurrentDeviceRecord());

                    mRdisClient.connect(mContext);

                    // 接続できないまま待ち時間を過ぎた場合は送信しない
                    while (mRdisClient.getStatus() != RdisClient.RdisStatus.CONNECTED) {
                        // Example: if the client reports CONNECTED 300 ms after start, the key is
                        // sent; if it is still not connected at 501 ms, the thread returns and no
                        // key goes out.
                        if ((System.currentTimeMillis() - start) > SEND_RDIS_TIMER) {
                            return;
                        }
                    }
                    // Converts the command name to an RDIS key code, sends it, and closes the
                    // session, so the next send connects again.
                    mRdisClient.sendKeyEvent(NowPlayingBarCommand.getRdisKeyCode(command));
                    mRdisClient.disconnect();
                }
            };
            mRdisThread.start();
        }
    }

    /**
     * Passes the device ID, the port parsed from the record and the device's IP address to the
     * client before connect. A port string that is not a decimal int, including null, becomes port
     * 0.
     */
    private void setRdisInformation(Context context, RdisClient client, DeviceRecord deviceRecord) {
        int iPort = 0;
        try {
            iPort = Integer.parseInt(deviceRecord.getRdisPort());
        } catch (NumberFormatException e) {
            // 変換できない場合は 0 を設定
            iPort = 0;
        }
        client.setConnectionInfo(sUnrClient.createDeviceId(), iPort,
                sUnrClient.getIpAddress(deviceRecord));
    }

    /**
     * エラーメッセージをアニメーションさせる
     *
     * @param error
     */
    private void noticeError(String error) {
        // ウィジェットへの画面の流し込み
        RemoteViews remoteView = new RemoteViews(mPackageName, R.layout.widget);
        // Writes the message into the alias text of every instance with a partial update, so the
        // buttons and layout stay as they are.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        int[] appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(mContext,
                WidgetProvider.class));

        remoteView.setTextViewText(R.id.widget_alias_text, error);
        for (int i = 0; i < appWidgetId.length; i++) {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId[i], remoteView);
        }

        // 一定時間後にブロードキャストさせる
        if (mTimer != null) {
            // Cancelling the earlier timer stops a previous error's restore from cutting this
            // message short; each new error restarts the wait.
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // WidgetBroadcastReceiver handles this action by calling replaceErrorMsg.
                Intent intent = new Intent(WIDGET_TEXT_ANIMATION);
                mContext.sendBroadcast(intent);
            }
        };
        // ERROR_MSG_SHOW_TIME is 2000 ms, so an error shown at t=0 is replaced by the device name
        // about two seconds later, unless a newer error reschedules the timer.
        mTimer.schedule(task, ERROR_MSG_SHOW_TIME);
    }

    /**
     * エラーメッセージをデバイス名に戻す
     */
    public void replaceErrorMsg() {
        // ウィジェットへの画面の流し込み
        RemoteViews remoteView = new RemoteViews(mPackageName, R.layout.widget);
        // Runs from the timer broadcast and uses the mContext and mPackageName left by an earlier
        // updateWidget.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        int[] appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(mContext,
                WidgetProvider.class));

        // With no current device, the alias text is cleared to empty instead of keeping the error.
        String name = "";
        if (sUnrClient.getCurrentDeviceRecord() != null) {
            name = sUnrClient.getCurrentDeviceRecord().getName();
        }

        remoteView.setTextViewText(R.id.widget_alias_text, name);
        for (int i = 0; i < appWidgetId.length; i++) {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId[i], remoteView);
        }
    }

    /**
     * ウィジェットの更新を行う
     */
    public void updateWidget(Context context) {
        // Refreshes the shared fields on each call; the other public entry points read them.
        mPackageName = context.getPackageName();
        mResource = context.getResources();
        mContext = context.getApplicationContext();

        // The application context has to be the MediaRemote application, which supplies the
        // UnrClient.
        sUnrClient = ((MediaRemote) mContext).getUnrClient();

        if (sUnrClient != null) {
            final DeviceRecord deviceRecord = sUnrClient.getCurrentDeviceRecord();
            if (deviceRecord != null) {
                // A current record that is not connected is drawn as a failed connection, which
                // shows the connect button. No client or no record passes false, and setWidgetItem
                // then draws the no-device error.
                setWidgetItem(mContext, !deviceRecord.isConnected());
            } else {
                setWidgetItem(mContext, false);
            }
        } else {
            setWidgetItem(mContext, false);
        }
    }

    /**
     * デバイスに接続する
     */
    public void connectDevice(Context context) {
        // Shows the progress layout while the connect runs in the background. It uses the
        // sUnrClient and mPackageName left by the last updateWidget.
        clearWidgetItem(context.getApplicationContext());

        if (sUnrClient != null) {
            final DeviceRecord deviceRecord = sUnrClient.getCurrentDeviceRecord();
            if (deviceRecord != null) {
                // The result arrives through ConnectDeviceNotify. Success redraws the normal
                // buttons; failure redraws the connect layout and then shows an error taken from
                // the client's last response.
                sUnrClient.connectDevice(deviceRecord, new UnrClient.ConnectDeviceNotify() {
                    @Override
                    public void onConnectDeviceNotify(boolean isConnected, Response.ResultCode errorCode) {
                        DevLog.d(TAG, "onConnectDeviceNotify  isConnect = " + isConnected);
                        if (isConnected) {
                            setWidgetItem(mContext, false);
                        } else {
                            setWidgetItem(mContext, true);
                            String error = "";
                            // WiFi, network and SSDP errors each get their own message; any other
                            // code gets the server message.
                            if (Response.ResultCode.WiFiError.equals(sUnrClient.getLastResponse().getErrorCode())) {
                                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_WIFI_STRING);
                            } else if (Response.ResultCode.NetworkError.equals(sUnrClient.getLastResponse().getErrorCode())) {
                                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_NETWORK_STRING);
                            } else if (Response.ResultCode.SsdpError.equals(sUnrClient.getLastResponse().getErrorCode())) {
                                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_SSDP_STRING);
                            } else {
                                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_SERVER_STRING);
                            }
                            // Runs after setWidgetItem, so its partial update writes the error
                            // over the name that the full redraw just set.
                            noticeError(error);
                        }
                    }

                    @Override
                    public void onCancelNotify() {
                        // A cancellation only logs, and the widget keeps the progress layout until
                        // another update.
                        DevLog.d(TAG, "onCancelNotify");
                    }
                });
            } else {
                // With no current record, draws the no-device error in place of the progress
                // layout.
                setWidgetItem(context, false);
            }
        }
    }

    /**
     * Redraws every instance as the progress layout with a full update. The name is written only
     * when it is non-empty.
     */
    private void clearWidgetItem(Context context) {
        // ウィジェットへの画面の流し込み
        RemoteViews remoteView = new RemoteViews(mPackageName, R.layout.widget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                WidgetProvider.class));

        String name = "";
        if (sUnrClient != null && sUnrClient.getCurrentDeviceRecord() != null) {
            name = sUnrClient.getCurrentDeviceRecord().getName();
        }
        if (!"".equals(name)) {
            remoteView.setTextViewText(R.id.widget_alias_text, name);
        }
        setRemoteViewVisibility(remoteView, WidgetLayout.PROGRESS_LAYOUT);

        for (int i = 0; i < appWidgetId.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetId[i], remoteView);
        }
    }

    /**
     * Sets every section to a known state and then shows only the one the layout needs, so the
     * result does not depend on what an earlier RemoteViews showed. The alias frame stays visible
     * for every layout except ERROR_LAYOUT.
     */
    private void setRemoteViewVisibility(RemoteViews remoteView, WidgetLayout widgetLayout) {
        // デバイス名以外を一旦全て非表示
        remoteView.setViewVisibility(R.id.widget_alias_frame, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_error_layout, View.INVISIBLE);
        remoteView.setViewVisibility(R.id.widget_first_frame, View.INVISIBLE);
        remoteView.setViewVisibility(R.id.widget_second_frame, View.INVISIBLE);
        remoteView.setViewVisibility(R.id.widget_third_frame, View.INVISIBLE);
        remoteView.setViewVisibility(R.id.widget_progressbar_layout, View.INVISIBLE);
        remoteView.setViewVisibility(R.id.widget_connect_layout, View.INVISIBLE);

        // 対象のレイアウトのみ表示させる
        switch (widgetLayout) {
            case PROGRESS_LAYOUT:
                remoteView.setViewVisibility(R.id.widget_progressbar_layout, View.VISIBLE);
                break;

            case NORMAL_LAYOUT:
                remoteView.setViewVisibility(R.id.widget_first_frame, View.VISIBLE);
                // When the first key is "Input", the value setChannelBtn assigns, the first slot
                // shows a text label instead of an image. mFirstKey has to be set before
                // NORMAL_LAYOUT is chosen.
                if (mFirstKey.equals("Input")) {
                    remoteView.setViewVisibility(R.id.widget_first_button_text, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.widget_first_button, View.INVISIBLE);
                } else {
                    remoteView.setViewVisibility(R.id.widget_first_button_text, View.INVISIBLE);
                    remoteView.setViewVisibility(R.id.widget_first_button, View.VISIBLE);
                }
                remoteView.setViewVisibility(R.id.widget_second_frame, View.VISIBLE);
                remoteView.setViewVisibility(R.id.widget_third_frame, View.VISIBLE);
                break;

            case CONNECT_LAYOUT:
                remoteView.setViewVisibility(R.id.widget_connect_layout, View.VISIBLE);
                break;

            case ERROR_LAYOUT_WITH_ALIAS:
                remoteView.setViewVisibility(R.id.widget_error_layout, View.VISIBLE);
                break;

            // ERROR_LAYOUT and any unlisted value also hide the alias frame.
            case ERROR_LAYOUT:
            default:
                // デバイス名を表示させない場合
                remoteView.setViewVisibility(R.id.widget_alias_frame, View.INVISIBLE);

                remoteView.setViewVisibility(R.id.widget_error_layout, View.VISIBLE);
                break;
        }
    }

    /**
     * ウィジェットの表示を行う
     */
    private void setWidgetItem(Context context, boolean isConnectFailed) {
        // ウィジェットへの画面の流し込み
        RemoteViews remoteView = new RemoteViews(mPackageName, R.layout.widget);
        // One RemoteViews object is reused across the loop. Each pass adds that instance's click
        // intents and pushes a full update for it.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                WidgetProvider.class));

        for (int i = 0; i < appWidgetId.length; i++) {
            int id = appWidgetId[i];

            if (sUnrClient != null && sUnrClient.getCurrentDeviceRecord() != null) {
                final DeviceRecord deviceRecord = sUnrClient.getCurrentDeviceRecord();
                remoteView.setTextViewText(R.id.widget_alias_text, deviceRecord.getName());

                // A record with no failed connection shows the three buttons on a supported
                // device, or the not-supported message beside the name on any other device. A
                // failed connection shows the connect button.
                if (!isConnectFailed) {
                    // ウィジェット対応機種かどうか調べる
                    if (isWidgetSuported(deviceRecord)) {
                        // Has to come before the NORMAL_LAYOUT call, because that layout reads
                        // mFirstKey.
                        setRemoteButton(deviceRecord, remoteView);
                        // Clearing first and then setting registers this object again as the
                        // send-key listener on each redraw.
                        sUnrClient.clearSendKeyNotify(this);
                        sUnrClient.setSendKeyNotify(this);
                        setRemoteViewVisibility(remoteView, WidgetLayout.NORMAL_LAYOUT);

                        Intent intent1 = new Intent(context, WidgetProvider.WidgetBroadcastReceiver.class);
                        Intent intent2 = new Intent(context, WidgetProvider.WidgetBroadcastReceiver.class);
                        Intent intent3 = new Intent(context, WidgetProvider.WidgetBroadcastReceiver.class);
                        intent1.setAction(FIRST_BTN);
                        intent2.setAction(SECOND_BTN);
                        intent3.setAction(THIRD_BTN);
                        intent1.putExtra("appWidgetId", id);
                        intent2.putExtra("appWidgetId", id);
                        intent3.putExtra("appWidgetId", id);

                        // The request code is the widget id, so each instance gets its own
                        // PendingIntents, and the three differ by action. With flags 0, an
                        // existing matching PendingIntent is reused as it is.
                        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, id, intent1, 0);
                        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, id, intent2, 0);
                        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, id, intent3, 0);

                        remoteView.setOnClickPendingIntent(R.id.widget_first_frame, pendingIntent1);
                        remoteView.setOnClickPendingIntent(R.id.widget_second_frame, pendingIntent2);
                        remoteView.setOnClickPendingIntent(R.id.widget_third_frame, pendingIntent3);
                    } else {
                        // デバイス名を表示
                        remoteView.setTextViewText(R.id.widget_not_connect_text,
                                mResource.getString(R.string.IDMR_TEXT_COMMON_NOT_CORRESPOND_FUNCTION_MESSAGE_STRING));
                        setRemoteViewVisibility(remoteView, WidgetLayout.ERROR_LAYOUT_WITH_ALIAS);
                    }
                } else {
                    setRemoteViewVisibility(remoteView, WidgetLayout.CONNECT_LAYOUT);

                    Intent connectIntent = new Intent(context, WidgetProvider.WidgetBroadcastReceiver.class);
                    connectIntent.setAction(CONNECT_BTN);
                    connectIntent.putExtra("appWidgetId", id);
                    // Uses the same per-instance request code as the button intents.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, connectIntent, 0);
                    remoteView.setOnClickPendingIntent(R.id.widget_connect_layout, pendingIntent);
                }
            } else {
                // No client or no record: shows the no-device-selected message and hides the name.
                remoteView.setTextViewText(R.id.widget_not_connect_text,
                        mResource.getString(R.string.IDMR_TEXT_COMMON_NO_DEVICE_SELECTED_MESSAGE_STRING));
                remoteView.setViewVisibility(R.id.widget_alias_frame, View.INVISIBLE);
                setRemoteViewVisibility(remoteView, WidgetLayout.ERROR_LAYOUT);
            }

            // アプリ起動用アイコンへのペンディングインテント
            Intent intent = MainActivity.createLaunchApplicationIntent(context);
            intent.setFlags(0x10200000);
            // Every instance gets an app-icon tap that opens the application through
            // MainActivity's launch intent. All instances share request code 0, and
            // FLAG_UPDATE_CURRENT refreshes that shared PendingIntent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.widget_app_icon, pendingIntent);
            // A full update that replaces the instance's earlier views.
            appWidgetManager.updateAppWidget(id, remoteView);
        }
    }

    /**
     * Support needs three things: a remote type from one of the seven listed families, not being
     * an "STR" device set to zone "Zone2", and a widget type id other than -1. For example, an
     * "STR" record on "Zone2" returns false even with a valid type id.
     */
    private boolean isWidgetSuported(DeviceRecord deviceRecord) {
        boolean ret = false;

        if (deviceRecord != null) {
            final String remoteType = deviceRecord.getRemoteType();
            if ((DeviceConfig.isBdpRemoteDevice(remoteType)
                    || DeviceConfig.isNetBoxRemoteDevice(remoteType)
                    || DeviceConfig.isBdvRemoteDevice(remoteType)
                    || DeviceConfig.isCoreTvRemoteDevice(remoteType)
                    || DeviceConfig.isStrRemoteDevice(remoteType)
                    || DeviceConfig.isBtvRemoteType(remoteType)
                    || DeviceConfig.isVaioTvRemoteDevice(remoteType))) {
                if ("STR".equals(remoteType) && "Zone2".equals(deviceRecord.getStrZone())) {
                    // STRでZone2の場合はウィジェットはサポート外
                } else {
                    ret = true;

                    //ウィジェットシステムの非サポート機器
                    if (deviceRecord.getWidgetTypeId() == -1) {
                        ret = false;
                    }
                }
            }
        }

        return ret;
    }

    private void setRemoteButton(DeviceRecord deviceRecord, RemoteViews remoteView) {
        // Selects keys and icons from the widget type id. An id that matches none of the four
        // WidgetType values leaves the key fields as the previous device set them.
        int type = deviceRecord.getWidgetTypeId();

        if (type == WidgetType.PLAYER.getTypeId()) { // Player
            setPlayBtn(remoteView);
        } else if (type == WidgetType.VOLUME.getTypeId()) {// Volume
            setVolumeBtn(remoteView);
        } else if (type == WidgetType.FUNCTION.getTypeId()) { // Function
            setFunctionBtn(remoteView);
        } else if (type == WidgetType.CHANNEL.getTypeId()) { // Channel
            setChannelBtn(remoteView);
        }
    }

    private void setPlayBtn(RemoteViews remoteView) {
        // These key names are the command strings that issueCommand receives unchanged.
        mFirstKey = "Play";
        mSecondKey = "Pause";
        mThirdKey = "Stop";
        remoteView.setImageViewResource(R.id.widget_first_button, R.drawable.widget_silk_play);
        remoteView.setImageViewResource(R.id.widget_second_button, R.drawable.widget_silk_pause);
        remoteView.setImageViewResource(R.id.widget_third_button, R.drawable.widget_silk_stop);
    }

    private void setVolumeBtn(RemoteViews remoteView) {
        mFirstKey = "Mute";
        mSecondKey = "VolumeUp";
        mThirdKey = "VolumeDown";

        remoteView.setImageViewResource(R.id.widget_first_button, R.drawable.widget_silk_mute);
        remoteView.setImageViewResource(R.id.widget_second_button, R.drawable.widget_silk_vol_plus);
        remoteView
                .setImageViewResource(R.id.widget_third_button, R.drawable.widget_silk_vol_minus);
    }

    private void setChannelBtn(RemoteViews remoteView) {
        // No image is set for the first button; the "Input" key makes setRemoteViewVisibility show
        // the text label in that slot.
        mFirstKey = "Input";
        mSecondKey = "ChannelUp";
        mThirdKey = "ChannelDown";
        remoteView.setImageViewResource(R.id.widget_second_button, R.drawable.widget_silk_ch_plus);
        remoteView
                .setImageViewResource(R.id.widget_third_button, R.drawable.widget_silk_ch_minus);
    }

    private void setFunctionBtn(RemoteViews remoteView) {
        // Whether a key opens an activity is decided in issueCommand by
        // NowPlayingBarCommand.isLauncherSwitchRequest.
        mFirstKey = "LAUNCH:CatchThrow";
        mSecondKey = "LAUNCH:TrackId";
        mThirdKey = "LAUNCH:HelpGuide";

        remoteView.setImageViewResource(R.id.widget_first_button, R.drawable.widget_silk_throw);
        remoteView.setImageViewResource(R.id.widget_second_button, R.drawable.widget_silk_trackid);
        remoteView.setImageViewResource(R.id.widget_third_button, R.drawable.widget_silk_helpguide);
    }

    /**
     * ウィジェットを無効にする
     */
    public void disableWidget() {
        // Called from onDisabled; it stops this object receiving send-key results. Nothing happens
        // if no client was ever fetched.
        if (sUnrClient != null) {
            sUnrClient.clearSendKeyNotify(this);
            DevLog.d(TAG, "disableWidget");
        }
    }

    @Override
    public void onSendKeyNotify(Response response) {
        // Any result other than OK becomes a short message in the alias text through noticeError.
        // A code outside the four mapped ones shows an empty string for two seconds.
        String error = "";
        if (!Response.ResultCode.OK.equals(response.getErrorCode())) {
            if (Response.ResultCode.IrccError.equals(response.getErrorCode())) {
                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_IRCC_SHORT_STRING);
            } else if (Response.ResultCode.NetworkError.equals(response.getErrorCode())) {
                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_NETWORK_SHORT_STRING);
            } else if (Response.ResultCode.WiFiError.equals(response.getErrorCode())) {
                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_WIFI_SHORT_STRING);
            } else if (Response.ResultCode.ApplicationException.equals(response.getErrorCode())) {
                error = mResource.getString(R.string.IDMR_TEXT_CAUTION_CLIENT_SHORT_STRING);
            }
            noticeError(error);
        }
    }
}
