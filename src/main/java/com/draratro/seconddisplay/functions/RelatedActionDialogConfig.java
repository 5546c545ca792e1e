package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.os.Build;

import com.draratro.seconddisplay.common.social.SNItem;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the three static lists the related-action dialog shows: actions, related searches and
 * party controls. Every list is padded to at least SELECT_ITEM_MAX rows. The state is static and
 * shared, so Initialize rebuilds all three lists and Destroy clears them.
 */
public class RelatedActionDialogConfig {
    // Number of rows each list is filled up to.
    private static int SELECT_ITEM_MAX = 5;

    /** Service Item */
    public static class ServiceItem {
        /**
         * All fields default to empty strings, so a padding row returns "" rather than null from
         * its getters.
         */
        private String mName = "";
        private String mId = "";
        private String mUrl = "";
        private boolean mHasChild = false;
        /**
         * New items are selectable unless the code sets otherwise, which only the "no service" row
         * and the padding rows do.
         */
        private boolean mIsSelectable = true;

        /**
         * Set name for UI display. e.g. "YOUTUBE".
         * 
         * @param name name of service
         */
        public void setName(String name) {
            mName = name;
        }

        /**
         * Set social network ID. e.g. "facebook", "twitter".
         * 
         * @param id service ID
         */
        public void setId(String id) {
            mId = id;
        }

        /**
         * Set URL. e.g. "http://m.youtube.com"
         * 
         * @param url Web URL
         */
        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * Set whether the service has 2nd layer of UI.
         * 
         * @param hasChild true is has 2nd layer, false if not
         */
        public void setHasChild(boolean hasChild) {
            mHasChild = hasChild;
        }

        /**
         * Set whether the service is selectable or not.
         * 
         * @param isSelectable true is selectable, false if not
         */
        public void setIsSelectable(boolean isSelectable) {
            mIsSelectable = isSelectable;
        }

        /**
         * Get name. e.g. "YOUTUBE".
         * 
         * @return name of service
         */
        public String getName() {
            return mName;
        }

        /**
         * Get social network ID. e.g. "facebook", "twitter".
         * 
         * @return service ID
         */
        public String getId() {
            return mId;
        }

        /**
         * Get URL. e.g. "http://m.youtube.com"
         * 
         * @return Web URL
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * Get whether the service has 2nd layer of UI.
         * 
         * @return true is has 2nd layer, false if not
         */
        public boolean hasChild() {
            return mHasChild;
        }

        /**
         * Get whether the service is selectable or not.
         * 
         * @return true is selectable, false if not
         */
        public boolean isSelectable() {
            return mIsSelectable;
        }
    }

    // Strings of all ECLAIR (OS 2.1) version.
    // This list must modify manually if new ECLAIR version
    // add to support.
    private static final String[] ECLAIR_OS_VERSION = {
            "2.1",
            "2.1-update1"
    };

    private static ArrayList<ServiceItem> sActionList;
    private static ArrayList<ServiceItem> sRelatedList;
    private static ArrayList<ServiceItem> sPartyList;
    private static boolean sHasDiscInfo = false;
    private static boolean sIsBivEnable = false;
    private static boolean sIsSubServiceEnable = false;
    private static boolean sIsPartyEnable = false;

    /**
     * A null status keeps the flags from the previous call, or false on the first call. Each list
     * is built and then padded in turn. For example, with no disc info and no party support the
     * action list gets Related and Share plus three blank rows.
     */
    public static void Initialize(Context context, RelatedActionDialogStatus status) {
        if (status != null) {
            sHasDiscInfo = status.hasDiscInfo();
            sIsBivEnable = status.isBivSupported();
            sIsSubServiceEnable = status.isSubServiceSupported();
            sIsPartyEnable = status.isPartySupported();
        }

        initialAction(context);
        replenishItems(sActionList);
        initialRelated(context);
        replenishItems(sRelatedList);
        initialParty(context);
        replenishItems(sPartyList);
    }

    /**
     * After this the getters return null until Initialize runs again.
     */
    public static void Destroy() {
        if (null != sActionList) {
            sActionList.clear();
            sActionList = null;
        }
        if (null != sRelatedList) {
            sRelatedList.clear();
            sRelatedList = null;
        }
        if (null != sPartyList) {
            sPartyList.clear();
            sPartyList = null;
        }
    }

    /**
     * Returns the live static list, not a copy. It is null before Initialize and after Destroy.
     */
    public static ArrayList<ServiceItem> getActionList() {
        return sActionList;
    }

    public static ArrayList<ServiceItem> getRelatedList() {
        return sRelatedList;
    }

    public static ArrayList<ServiceItem> getPartyList() {
        return sPartyList;
    }

    /**
     * Builds a new list on every call and never touches the static lists. A null or empty input
     * gives one unselectable row labelled noServiceStr plus four blank rows, five rows in total.
     */
    public static ArrayList<ServiceItem> createSocialListFromSNItemList(List<SNItem> snList, String noServiceStr) {

        ArrayList<ServiceItem> socialList = new ArrayList<ServiceItem>();

        if (snList == null || snList.size() == 0) {
            // social network info is null or empty, so display "no service" instead
            ServiceItem serviceItem = new ServiceItem();
            serviceItem.setName(noServiceStr);
            serviceItem.setIsSelectable(false);
            socialList.add(serviceItem);
        } else {

            for (int i = 0; i < snList.size(); i++) {
                SNItem snItem = snList.get(i);
                ServiceItem serviceItem = new ServiceItem();
                serviceItem.setName(snItem.getLabel());
                serviceItem.setId(snItem.getId());
                socialList.add(serviceItem);
            }
        }

        replenishItems(socialList);

        return socialList;
    }

    /**
     * Order matters: disc info (optional), related search, share, then party (optional). Both
     * Related and Share are marked as having a second layer.
     */
    private static void initialAction(Context context) {
        if (null == sActionList) {
            sActionList = new ArrayList<ServiceItem>();
        } else {
            if (sActionList.size() != 0)
                sActionList.clear();
        }

        // The flags are read from the last Initialize, so they must be set before this runs.
        if (sHasDiscInfo) {
            ServiceItem actionDetail = new ServiceItem();
            actionDetail.setName(context.getString(R.string.IDMR_TEXT_COMMON_DTB_DISC_INFORMATION_STRING));
            actionDetail.setHasChild(false);
            sActionList.add(actionDetail);
        }

        ServiceItem actionRelated = new ServiceItem();
        actionRelated.setName(context.getString(R.string.IDMR_TEXT_COMMON_RELATED_CONTENTS_SEARCH_STRING));
        actionRelated.setHasChild(true);
        sActionList.add(actionRelated);

        ServiceItem actionShare = new ServiceItem();
        actionShare.setName(context.getString(R.string.IDMR_TEXT_COMMON_BUTTON_SHARE_STRING));
        actionShare.setHasChild(true);
        sActionList.add(actionShare);

        if (sIsPartyEnable) {
            ServiceItem actionParty = new ServiceItem();
            actionParty.setName(context.getString(R.string.IDMR_TEXT_COMMON_PARTY_STRING));
            actionParty.setHasChild(true);
            sActionList.add(actionParty);
        }
    }

    /**
     * Order is YouTube, Wikipedia, then Twitter on releases other than the listed ECLAIR ones,
     * then IMDb and cross-service search when their flags are set. At most five entries, so with
     * all of them no padding is added.
     */
    private static void initialRelated(Context context) {

        if (null == sRelatedList) {
            sRelatedList = new ArrayList<ServiceItem>();
        } else {
            if (sRelatedList.size() != 0)
                sRelatedList.clear();
        }

        ServiceItem youTube = new ServiceItem();
        youTube.setName(context.getString(R.string.IDMR_TEXT_COMMON_SERVICE_YOUTUBE_STRING));
        youTube.setHasChild(false);
        sRelatedList.add(youTube);

        ServiceItem wikipedia = new ServiceItem();
        wikipedia.setName(context.getString(R.string.IDMR_TEXT_COMMON_SERVICE_WIKIPEDIA_STRING));
        wikipedia.setHasChild(false);
        sRelatedList.add(wikipedia);

        if (!isEclairOs()) {
            ServiceItem twitter = new ServiceItem();
            twitter.setName(context.getString(R.string.IDMR_TEXT_COMMON_SERVICE_TWITTER_STRING));
            twitter.setHasChild(false);
            sRelatedList.add(twitter);
        }

        if (sIsSubServiceEnable) {
            ServiceItem imdb = new ServiceItem();
            imdb.setName(context.getString(R.string.IDMR_TEXT_COMMON_SERVICE_IMDB_STRING));
            imdb.setHasChild(false);
            sRelatedList.add(imdb);
        }
        if (sIsBivEnable) {
            ServiceItem crossSearch = new ServiceItem();
            crossSearch.setName(context.getString(R.string.IDMR_TEXT_COMMON_CROSS_SERVICE_SEARCH_STRING));
            crossSearch.setHasChild(false);
            sRelatedList.add(crossSearch);
        }
    }

    /**
     * This is an exact string match on Build.VERSION.RELEASE, so any release string not in
     * ECLAIR_OS_VERSION counts as non-ECLAIR.
     */
    private static boolean isEclairOs() {
        return Arrays.asList(ECLAIR_OS_VERSION).contains(Build.VERSION.RELEASE);
    }

    private static void initialParty(Context context) {

        if (null == sPartyList) {
            sPartyList = new ArrayList<ServiceItem>();
        } else {
            if (sPartyList.size() != 0)
                sPartyList.clear();
        }

        ServiceItem start = new ServiceItem();
        start.setName(context.getString(R.string.IDMR_TEXT_COMMON_PARTY_START_STRING));
        start.setHasChild(false);
        sPartyList.add(start);

        ServiceItem close = new ServiceItem();
        close.setName(context.getString(R.string.IDMR_TEXT_COMMON_PARTY_CLOSE_STRING));
        close.setHasChild(false);
        sPartyList.add(close);
    }

    /**
     * Pads the list with unselectable blank rows up to SELECT_ITEM_MAX. For example, 2 items
     * become 5. Lists already at or above the limit are left unchanged and never trimmed.
     */
    private static void replenishItems(ArrayList<ServiceItem> list) {
        // Replenish list to display the data of minimum item number
        int mapSize = list.size();
        if (mapSize < SELECT_ITEM_MAX) {
            // Replenish list space by enough to contain SELECT_ITEM_MAX
            for (int i = mapSize; i < SELECT_ITEM_MAX; i++) {
                ServiceItem serviceItem = new ServiceItem();
                serviceItem.setIsSelectable(false);
                list.add(serviceItem);
            }
        }
    }
}
