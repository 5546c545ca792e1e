/*
 * Passes widget system callbacks and widget broadcasts to the shared WidgetControl. Updates and
 * update requests redraw, disabling removes the send-key listener, and the three button actions
 * issue commands. The connect action starts a connection, and the text animation action restores
 * the device name. The provider keeps no state of its own.
 */
package com.draratro.seconddisplay.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratro.seconddisplay.common.log.DevLog;

/**
 * Android ホームスクリーンに追加されるウィジェットのProvider
 * 
 */
public class WidgetProvider extends AppWidgetProvider {

    private static final String TAG = WidgetProvider.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // WidgetControlクラスで処理を行う
        DevLog.d(TAG, "onUpdate");
        // The given ids are not used; updateWidget finds and redraws all instances itself.
        WidgetControl.getInstance().updateWidget(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // WidgetControlクラスで処理を行う
        DevLog.d(TAG, "onDisabled");
        WidgetControl.getInstance().disableWidget();
        super.onDisabled(context);
    }

    /**
     * ウィジェットのコマンド処理クラス
     * 
     */
    public static class WidgetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Null intents and unknown actions are ignored.
            if (intent != null) {
                String action = intent.getAction();
                DevLog.d(TAG, "onReceive :" + action);

                if (WidgetControl.FIRST_BTN.equals(action)
                        || WidgetControl.SECOND_BTN.equals(action)
                        || WidgetControl.THIRD_BTN.equals(action)) {
                    // ウィジェットからのコマンドの場合
                    WidgetControl.getInstance().actionCall(action, context);
                } else if (WidgetControl.WIDGET_UPDATE.equals(action)) {
                    // ウィジットの更新要求コマンドの場合
                    WidgetControl.getInstance().updateWidget(context);
                } else if (WidgetControl.WIDGET_TEXT_ANIMATION.equals(action)) {
                    // アニメーションコマンドの場合
                    WidgetControl.getInstance().replaceErrorMsg();
                } else if (WidgetControl.CONNECT_BTN.equals(action)) {
                    // ウィジットの接続要求コマンドの場合
                    WidgetControl.getInstance().connectDevice(context);
                }
            }
        }
    }
}
