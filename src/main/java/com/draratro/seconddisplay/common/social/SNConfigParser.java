/*
 * Parses a config response into an SNConfig. It reads the expires value from the header, then each
 * server element under the share element. Type "api" supplies the server type, base and label, and
 * type "pim" supplies the PIM URL and version. Servers with another type or none are ignored, and
 * a later server of the same type overwrites an earlier one.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.TagItem;

public class SNConfigParser extends SNParser {

    private static final String TAG = SNConfigParser.class.getSimpleName();

    private SNConfig mSNConfig;
    /**
     * Starts as "0" and is replaced only by a non-empty header body.
     */
    private String mExpires;

    public SNConfigParser(String source) {
        super(source);
        mExpires = "0";
    }

    /**
     * Null until setMainInfo has run.
     */
    public SNConfig getSNConfig() {
        return mSNConfig;
    }

    private void setExpires(TagItem rootTag) {
        TagItem responseTag = rootTag.getChild("header");
        TagItem exiresTag = responseTag.getChild("expires");

        String expires = exiresTag.getBody();
        if (!TextUtils.isEmpty(expires)) {
            mExpires = expires;
        }
    }

    @Override
    protected void setMainInfo(TagItem rootTag) {
        // A new SNConfig is made on each call, so fields missing from this response stay null
        // instead of carrying over from an earlier parse.
        mSNConfig = new SNConfig();

        setExpires(rootTag);
        mSNConfig.setExpires(mExpires);
        DevLog.i(TAG, "expires: " + mExpires);

        // get config tag
        TagItem config = rootTag.getChild("sony").getChild("product").getChild("config");
        TagItem share = config.getChild("share");
        DevLog.i(TAG, share.getName());

        for(TagItem tag : share.getChildList("server")) {

            String type = tag.getAttribute("type", "");

            if (TextUtils.isEmpty(type) == false) {
                if (type.equals("api")) {
                    mSNConfig.setShareServerType(type);
                    DevLog.i(TAG, "api type = " + type);

                    String base = tag.getAttribute("base", "");
                    mSNConfig.setSeverBase(base);
                    DevLog.i(TAG, "api base = " + base);

                    String label = tag.getAttribute("label", "");
                    mSNConfig.setSeverLabel(label);
                    DevLog.i(TAG, "api label = " + label);

                } else if (type.equals("pim")) {

                    String base = tag.getAttribute("base", "");
                    mSNConfig.setPIMUrl(base);
                    DevLog.i(TAG, "pim base = " + base);

                    String version = tag.getAttribute("version", "");
                    mSNConfig.setPIMVersion(version);
                    DevLog.i(TAG, "pim version = " + version);
                }
            }
        }
    }
}
