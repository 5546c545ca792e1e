/*
 * Supplies what ExternalAppManager needs: the launch Intent, and the package name used when
 * offering installation.
 */
package com.draratro.seconddisplay.functions;

import android.content.Intent;

public interface ExternalAppSetter {


    /**
     * 外部アプリのパッケージ名.<br>
     * 外部アプリが存在するかの判定に使用される.
     * @return
     */
    public String getPackageName();

    /**
     * 外部アプリの引数と起動アクションを設定してください.
     * @return 外部アプリ起動用インテント
     */
    public Intent getSettings();

}
