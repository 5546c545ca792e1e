/*
 * Builds the list of function items for a device from XML resources. The constructor parses the
 * base function_list XML with no output list, which only fills mAttributeMap with one attribute
 * set per function ID. create then parses the XML chosen for the device's remote type: each entry
 * overrides only the attributes it gives and adds one FunctionItem. The items are then removed or
 * retitled to match the device's capabilities and OS version. mAttributeMap is never cleared, so
 * attributes set during one create call remain for later calls when a later XML leaves them out.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.ActionType;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.SystemUtil;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is for parsing function-list xml.
 */
class FunctionFactory {

    /**
     * Tag of a function info.
     */
    private static final String TAG_FUNCTION = "function";

    /**
     * Context
     */
    private final Context mContext;

    /**
     * The map of FunctionAttributeSet.
     */
    private final HashMap<String, FunctionAttributeSet> mAttributeMap = new HashMap<String, FunctionAttributeSet>();

    /**
     * Constructor.
     *
     * @param context Context
     */
    public FunctionFactory(final Context context) {
        mContext = context;
        // Passing null as the list makes this pass record default attributes only, so every later
        // create starts from these values.
        parseFunctionListXml(context.getResources().getXml(R.xml.function_list), null);
    }

    /**
     * Create function data.
     *
     * @param deviceRecord DeviceRecord
     * @return Function list
     */
    FunctionList create(final DeviceRecord deviceRecord) {
        FunctionList functions = new FunctionList();
        // Demo devices pass an empty, non-null type so getXmlByRemoteType still returns a parser.
        // A null type from a real device gives a null parser and an empty list.
        String remoteType = deviceRecord.isDemoDevice() ? "" : deviceRecord.getRemoteType();
        parseFunctionListXml(getXmlByRemoteType(remoteType), functions);
        // Filtering runs after parsing because it looks items up by ID in the finished list.
        checkSupportedFunctions(functions, deviceRecord);
        return functions;
    }

    /**
     * Parse function-list xml.
     * attrs[0]: key ID of the function.
     * attrs[1]: A title ID of the function.
     * attrs[2]: A drawable ID of the function.
     * attrs[3]: priority of the function.
     * attrs[4]: value of the function.
     * attrs[5]: position fixed.
     *
     * @param xmlPullParser XmlPullParser
     * @param functions Function list
     */
    private void parseFunctionListXml(final XmlPullParser xmlPullParser, final FunctionList functions) {
        // A null parser adds nothing, so functions stays as the caller passed it.
        if (xmlPullParser != null) {
            AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
            // A freshly opened resource parser is at depth 0, so the end-tag test never fires and
            // the loop in practice reads to END_DOCUMENT.
            int depth = xmlPullParser.getDepth();
            String name = null;
            try {
                while (true) {
                    int event = xmlPullParser.next();
                    if ((event == XmlPullParser.END_TAG && xmlPullParser.getDepth() <= depth) || event == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    if (event == XmlPullParser.START_TAG) {
                        name = xmlPullParser.getName();
                        if (TAG_FUNCTION.equals(name)) {
                            // The AttributeSet is a live view of the parser, so this reads the
                            // attributes of the current function tag. Each TypedArray must be
                            // recycled on every path.
                            TypedArray attrTypedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.FunctionItem);
                            String functionId = attrTypedArray.getString(0);
                            // Entries without an ID are skipped, and the array is recycled before
                            // continue because that jumps past the later recycle.
                            if (functionId == null) {
                                attrTypedArray.recycle();
                                continue;
                            }

                            // An existing set is reused so that a second XML only overrides what
                            // it states. The attribute getters below fall back to the current
                            // values.
                            FunctionAttributeSet attrs = mAttributeMap.get(functionId);
                            if (attrs == null) {
                                attrs = new FunctionAttributeSet();
                                mAttributeMap.put(functionId, attrs);
                            }
                            attrs.titleResId = attrTypedArray.getResourceId(1, attrs.titleResId);
                            attrs.iconResId = attrTypedArray.getResourceId(2, attrs.iconResId);
                            attrs.priority = attrTypedArray.getInt(3, attrs.priority);
                            // A missing value keeps the earlier one rather than becoming null.
                            String value = attrTypedArray.getString(4);
                            if (value != null) {
                                attrs.value = value;
                            }
                            attrs.positionFixed = attrTypedArray.getBoolean(5, attrs.positionFixed);
                            attrTypedArray.recycle();

                            // Only the create pass builds items; the constructor pass stops after
                            // updating the map.
                            if (functions != null) {
                                try {
                                    // If no XML ever set a title or icon, the ID stays 0. The
                                    // lookup then throws NotFoundException, and the item is logged
                                    // and left out.
                                    CharSequence title = mContext.getString(attrs.titleResId);
                                    Drawable icon = mContext.getResources().getDrawable(attrs.iconResId);
                                    FunctionItem fi = new FunctionItem(functionId, title, icon, attrs.priority, attrs.value,
                                            attrs.positionFixed);
                                    // Items are appended in XML order; nothing here sorts them by
                                    // priority.
                                    functions.add(fi);
                                } catch (Resources.NotFoundException nfe) {
                                    DevLog.stackTrace(nfe);
                                }
                            }
                        }
                    }
                }
            } catch (XmlPullParserException xppe) {
                // parsing exception
                DevLog.stackTrace(xppe);
            } catch (IOException ie) {
                // I/O exception
                DevLog.stackTrace(ie);
            }
        }
    }

    /**
     * Determine the xml file based on the remote type.
     *
     * @param remoteType Remote type
     * @return A xml file
     */
    private XmlPullParser getXmlByRemoteType(final String remoteType) {
        int xmlId = 0;
        XmlResourceParser xmlPullParser = null;
        if (remoteType == null) {
            xmlPullParser = null;
        } else {
            // BDP and BDV remotes share one function XML.
            if (DeviceConfig.isBdpRemoteDevice(remoteType) || DeviceConfig.isBdvRemoteDevice(remoteType)) {
                xmlId = R.xml.bd_functions;
            } else if (DeviceConfig.isNetBoxRemoteDevice(remoteType)) {
                xmlId = R.xml.netbox_functions;
            } else if (DeviceConfig.isCoreTvRemoteDevice(remoteType)) {
                xmlId = R.xml.coretv_functions;
            } else if (DeviceConfig.isStrRemoteDevice(remoteType)) {
                xmlId = R.xml.str_functions;
            } else if (DeviceConfig.isBtvRemoteType(remoteType)) {
                xmlId = R.xml.btv_functions;
            } else {
                // Any type that matches none of the checks above falls back to the demo function
                // XML.
                xmlId = R.xml.demo_functions;
            }
            xmlPullParser = mContext.getResources().getXml(xmlId);
        }
        return xmlPullParser;
    }

    /**
     * Check if the function is supported in the current situation.
     *
     * @param functions Function list
     * @param deviceRecord DeviceRecord
     */
    private void checkSupportedFunctions(final FunctionList functions, final DeviceRecord deviceRecord) {
        // check supported version
        if (!SystemUtil.isNewerThanHoneyCombMR2()) {
            // This item is kept only on newer OS versions.
            functions.remove("service:sony.com:mediaremote:tvsideview");
        }

        // check supported device
        if (!deviceRecord.isSupportAction(ActionType.GET_CONTENT_INFORMATION)) {
            functions.remove("service:sony.com:mediaremote:discinfo");
        }

        // check supported device
        if (deviceRecord.isSupportAction(ActionType.GET_HISTORY_LIST)) {
            // This runs after the discinfo removal above, so the lookup returns null and nothing
            // changes when that item was already removed.
            final FunctionItem fiDiscInfo = functions.findItemById("service:sony.com:mediaremote:discinfo");
            if (fiDiscInfo != null) {
                fiDiscInfo.setTitle(mContext.getString(R.string.IDMR_TEXT_COMMON_DTB_DISC_HISTORY_STRING));
                // Together with the new title, this value marks the item as the history variant.
                fiDiscInfo.setValue("support_disc_history");
            }
        }

        // check supported device
        if (!deviceRecord.isSupportAction(ActionType.SEND_CONTENT_URL)
                && !deviceRecord.isSupportAction(ActionType.GET_CONTENT_URL)) {
            // The item is kept when the device supports either sending or getting a content URL.
            functions.remove("service:sony.com:mediaremote:catchthrow");
        }

        // check supported device
        if (!deviceRecord.isBivSupport()) {
            functions.remove("service:sony.com:mediaremote:biv");
        }

        // check iManual
        if (deviceRecord.isSupportImanual() == false) {
            functions.remove("service:sony.com:mediaremote:imanual");
        }

        // check Network Audio
        if (DeviceConfig.isBdvRemoteDevice(deviceRecord.getRemoteType()) == false
                || NetworkAudioRemoteConfig.isSupported((Activity) mContext) == false) {
            // Because || short-circuits, the Activity cast is reached only for BDV devices; for
            // them the factory's context must be an Activity.
            functions.remove("service:sony.com:mediaremote:networkaudioremote");
        }
    }

    /**
     * Holder class of function attributes.
     */
    private static class FunctionAttributeSet {
        // default priority
        int priority = FunctionConfig.DEFAULT_LOCAL_FUNCTION_PRIORITY;
        /**
         * The resource IDs stay 0, the value stays null and positionFixed stays false until some
         * XML entry sets them.
         */
        int titleResId;
        int iconResId;
        String value;
        boolean positionFixed;
    }
}
