/*
 * Downloads and assembles web-service assets: a service icon from a list of candidate icon URLs,
 * and the action buttons of a web control bar from a setting-style XML document. Both paths fetch
 * images through getDrawableFromUrl, which tries up to HTTP_RETRY_NUM times. When both a normal
 * and a pressed image exist, createIconStateDrawable combines them into one StateListDrawable.
 * downloadSettingStyle fetches the XML with getStringFromUrl and hands it to parseSettingStyleXml,
 * which turns viewButton elements into intent or link items and then appends back, forward and
 * reload items. Download failures come back as null.
 */
package com.draratro.seconddisplay.functions;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.draratro.seconddisplay.common.http.HttpClient;
import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.TagItem;
import com.draratro.seconddisplay.common.unr.WebServiceItem;
import com.draratro.seconddisplay.common.unr.XMLParser;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;
import com.draratro.seconddisplay.util.ImageUtil;

import java.util.ArrayList;

public class WebServiceDownloader {
    private static final String LOG_TAG = WebServiceDownloader.class.getSimpleName();

    /**
     * Number of attempts per download, shared by the string fetcher and the image fetcher.
     */
    private static final int HTTP_RETRY_NUM = 3;
    /**
     * Timeout given to the HTTP GET for the setting-style XML.
     */
    private static final int SETTING_STYLE_TIMEOUT = 2000; // ms

    /**
     *
     * @param serviceIconList
     * @return return null if failed
     */
    public static Drawable downloadIcon(ArrayList<WebServiceItem.ServiceIcon> serviceIconList) {
        // An empty list returns null before any download is tried.
        if (serviceIconList.isEmpty()) {
            DevLog.v(LOG_TAG, "service icon doesn't exist");
            return null;
        }

        IconSet iconSet = new IconSet();

        for (WebServiceItem.ServiceIcon serviceIcon : serviceIconList) {
            // Only icons wider than SMALL_ICON_SIZE_THRESHOLD (32) are fetched; for example, a
            // 32-wide icon is skipped and a 48-wide one is downloaded.
            if (serviceIcon.getWidth() > SMALL_ICON_SIZE_THRESHOLD) {
                Drawable icon = getDrawableFromUrl(serviceIcon.getUrl());
                // Pressed, focused and selected entries all fill the same pressed slot, so a later
                // one of them replaces an earlier one; a later normal entry likewise replaces an
                // earlier normal one.
                switch (serviceIcon.getType()) {
                case NORMAL:
                    iconSet.normal = icon;
                    break;
                case PRESSED:
                case FOCUSED:
                case SELECTED:
                    iconSet.pressed = icon;
                    break;
                }
            }
        }

        // Without a normal image nothing is returned, even if a pressed image was downloaded.
        if (iconSet.normal == null) {
            DevLog.w(LOG_TAG, "couldn't download icon");
            return null;
        }

        if (iconSet.pressed != null) {
            return createIconStateDrawable(iconSet.normal, iconSet.pressed);
        }
        else {
            return iconSet.normal;
        }

    }

    private static final int SMALL_ICON_SIZE_THRESHOLD = 32;

    public static ArrayList<WebControlBar.SettingStyleItem> downloadSettingStyle(String settingStyleUrl) {
        // create setting style from setting_style.xml
        DevLog.d(LOG_TAG, "createSettingStyle : url = " + settingStyleUrl);
        // A null or empty URL means there is no setting style, and null is returned without any
        // network access.
        if (settingStyleUrl == null || settingStyleUrl.equals("")) {
            DevLog.d(LOG_TAG, "setting style doesn't exist");
            return null;
        }

        String settingStyleXmlString = getStringFromUrl(settingStyleUrl);
        if (settingStyleXmlString == null) {
            DevLog.w(LOG_TAG, "couldn't get setting style xml");
            return null;
        }

        return parseSettingStyleXml(settingStyleXmlString);
    }

    private static ArrayList<WebControlBar.SettingStyleItem> parseSettingStyleXml(String settingStyleXml) {
        TagItem rootTag = XMLParser.parseXML(settingStyleXml);
        TagItem webControlBarTag = rootTag.getChild("webControlBar");

        ArrayList<WebControlBar.SettingStyleItem> items = null;

        // items stays null unless a webControlBar element is found, so the caller gets null for an
        // invalid document but an empty list for a valid one with no buttons.
        if ("webControlBar".equals(webControlBarTag.getName()) &&
                webControlBarTag != TagItem.NULL_TAG) {
            items = new ArrayList<WebControlBar.SettingStyleItem>();
            for (TagItem viewButtonTag : webControlBarTag.getChildList("viewButton")) {
                WebControlBar.SettingStyleItem itemInfo = new WebControlBar.SettingStyleItem();

                // icon
                TagItem imageUrlTag = viewButtonTag.getChild("imageUrl");
                // A button without an imageUrl element keeps a null icon and can still be added.
                if (imageUrlTag != TagItem.NULL_TAG) {
                    IconSet iconSet = new IconSet();
                    for (TagItem imageTag : imageUrlTag.getChildList("image")) {
                        Drawable icon = getDrawableFromUrl(imageTag.getBody());
                        // Images of type "on" become the pressed state; any other or missing type
                        // is taken as normal, and a later image of the same kind overwrites the
                        // earlier one.
                        if ("on".equals(imageTag.getAttribute("type", ""))) {
                            // selected or pressed icon
                            iconSet.pressed = icon;
                        }
                        else {
                            // normal icon
                            iconSet.normal = icon;
                        }
                    }
                    if (iconSet.normal == null) {
                        // normal icon is necessary in any case
                        DevLog.w(LOG_TAG, "couldn't get action icon, this button is removed");
                        // continue drops this button entirely, including its action type.
                        continue;
                    }
                    if (iconSet.pressed != null) {
                        itemInfo.icon = createIconStateDrawable(iconSet.normal, iconSet.pressed);
                    }
                    else {
                        itemInfo.icon = iconSet.normal;
                    }
                }

                // appInfo type
                for (TagItem appInfoTag : viewButtonTag.getChildList("appInfo")) {
                    // Only an appInfo of type android is used; its first appInfoItem with field
                    // "class" supplies the value, so field="class" value="X" gives an INTENT item
                    // with value X.
                    if ("android".equals(appInfoTag.getAttribute("type", ""))) {
                        itemInfo.type = WebControlBar.WebActionType.INTENT;
                        for (TagItem appInfoItemTag : appInfoTag.getChildList("appInfoItem")) {
                            if ("class".equals(appInfoItemTag.getAttribute("field", ""))) {
                                String className = appInfoItemTag.getAttribute("value", "");
                                DevLog.d(LOG_TAG, "intent class : " + className);
                                itemInfo.value = className;
                                break;
                            }
                        }
                        // Without a class entry the INTENT type is cleared, so the link check
                        // below can still apply.
                        if (itemInfo.value == null) {
                            itemInfo.type = null;
                        }
                    }
                }

                // Link type
                if (itemInfo.type == null) {
                    // The link is the fallback: it is read only when no intent class was found,
                    // and the element body is taken as the URL.
                    TagItem linkTag = viewButtonTag.getChild("linkUrl");
                    if (linkTag != TagItem.NULL_TAG) {
                        itemInfo.type = WebControlBar.WebActionType.LINK;
                        String linkUrl = linkTag.getBody();
                        DevLog.d(LOG_TAG, "link url : " + linkUrl);
                        itemInfo.value = linkUrl;
                    }
                }

                // Buttons with neither an intent class nor a link element are dropped.
                if (itemInfo.type != null) {
                    items.add(itemInfo);
                }
            }

            // check Back, Forward or Reload
            if (webControlBarTag.getChild("viewBack") != TagItem.NULL_TAG) {
                // Navigation items go after all viewButton items, in back, forward, reload order,
                // and each is added only when its element is present.
                items.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.BACK));
            }
            if (webControlBarTag.getChild("viewForward") != TagItem.NULL_TAG) {
                items.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.FORWARD));
            }
            if (webControlBarTag.getChild("viewReload") != TagItem.NULL_TAG) {
                items.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.RELOAD));
            }
            DevLog.d(LOG_TAG, "item list size : " + items.size());
        }
        else {
            DevLog.w(LOG_TAG, "setting style tag is invalid");
        }
        return items;
    }

    /**
     * Holds at most one normal and one pressed drawable while the variants of one icon are
     * collected.
     */
    private static class IconSet {
        public Drawable normal;
        public Drawable pressed;
    }

    private static String getStringFromUrl(String server) {
        HttpClient client = new HttpClient();

        String getStr = null;
        // Stops at the first GET that returns; only an HttpException leads to another try, so
        // three exceptions in a row leave the result null.
        for (int i = 0; i < HTTP_RETRY_NUM; i++) {
            try {
                getStr = client.httpGet(server, null, 0, SETTING_STYLE_TIMEOUT);
                break;
            }
            catch (HttpException e) {
                DevLog.stackTrace(e);
                if (TextUtils.isEmpty(getStr)) {
                    // retry http access
                    DevLog.w(LOG_TAG, "getting string from server failed, retry num = " + i);
                }
            }
        }
        return getStr;
    }

    private static Drawable getDrawableFromUrl(String url) {
        Drawable icon = null;
        // Retries only while the image helper returns null; for example, a failure followed by a
        // success makes two calls, and three failures return null.
        for (int i = 0; i < HTTP_RETRY_NUM; i++) {
            icon = ImageUtil.getDrawableFromUrl(url);
            if (icon != null) {
                break;
            }

            // if download failed, retry up to HTTP_RETRY_NUM times
            DevLog.w(LOG_TAG, "getting icon from server failed, retry num = " + i);
        }
        return icon;
    }

    /**
     * Pressed, focused and selected all show the pressed image; the empty state set goes last
     * because StateListDrawable picks the first matching entry, and an empty set matches every
     * state.
     */
    private static Drawable createIconStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable iconDrawable = new StateListDrawable();
        iconDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        iconDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
        iconDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
        iconDrawable.addState(new int[0], normalDrawable);
        return iconDrawable;
    }
}
