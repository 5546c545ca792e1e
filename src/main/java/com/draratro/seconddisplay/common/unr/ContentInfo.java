/*
 * Mutable metadata for one content item, filled field by field through setters and read back
 * through getters. Scalar fields start as null strings or zero numbers. The six lists are created
 * empty once and only grow through the add methods, never replaced. Getters hand out those list
 * objects themselves, so callers see later additions and can change them directly.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;
import java.util.List;

public class ContentInfo {
    /**
     * String fields default to null, not empty, so callers must check before using them.
     */
    private String mId;
    private String mCategory;
    private String mTitle;
    private String mEdition;
    private String mDescription;
    private String mGenre;
    private String mIconUrl;
    private String mIconData;
    private String mServiceName;
    private String mServiceId;
    /**
     * Service, network, stream and display-number identifiers are kept as strings exactly as set;
     * nothing here parses them as numbers.
     */
    private String mOriginalNetworkId;
    private String mTransportStreamId;
    private String mDisplayNumber;
    private String mInputType;
    private String mIptvId;
    private String mMediaType;
    /**
     * Whole seconds; 0 both when unset and when zero is set, which this class cannot tell apart.
     */
    private int mDurationSec;
    /**
     * Final lists are created with the object and never reassigned, so their getters never return
     * null.
     */
    private final ArrayList<CastInfo> mActorList = new ArrayList<CastInfo>();
    private final ArrayList<CastInfo> mDirectorList = new ArrayList<CastInfo>();
    private final ArrayList<CastInfo> mProducerList = new ArrayList<CastInfo>();
    private final ArrayList<CastInfo> mScreenWriterList = new ArrayList<CastInfo>();
    private String mFilmRating;
    private String mDateRelease;
    private final ArrayList<CastInfo> mArtistList = new ArrayList<CastInfo>();
    private final ArrayList<TrackInfo> mTrackList = new ArrayList<TrackInfo>();
    /**
     * Exposed as getRating and setRating; 0.0 until set.
     */
    private float mRatingScore;
    private String mCreator;
    private String mUrl;
    /**
     * View count, price and list price are plain ints that start at 0; no unit or currency is
     * stored with them.
     */
    private int mViewCount;

    private int mPrice;
    private int mListPrice;

    public String getId() {
        return this.mId;
    }

    public String getCategory() {
        return this.mCategory;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getEdition() {
        return this.mEdition;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getGenre() {
        return this.mGenre;
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public String getIconData() {
        return this.mIconData;
    }

    public String getServiceName() {
        return this.mServiceName;
    }

    public String getServiceId() {
        return this.mServiceId;
    }

    public String getOriginalNetworkId() {
        return this.mOriginalNetworkId;
    }

    public String getTransportStreamId() {
        return this.mTransportStreamId;
    }

    public String getDisplayNumber() {
        return this.mDisplayNumber;
    }

    public String getInputType() {
        return this.mInputType;
    }

    public String getIptvId() {
        return this.mIptvId;
    }

    public String getMediaType() {
        return this.mMediaType;
    }

    public int getDurationSec() {
        return this.mDurationSec;
    }

    /**
     * Returns the live list typed as List; adding through it has the same effect as addActor.
     */
    public List<CastInfo> getActorList() {
        return this.mActorList;
    }

    public List<CastInfo> getDirectorList() {
        return this.mDirectorList;
    }

    public List<CastInfo> getProducerList() {
        return this.mProducerList;
    }

    public List<CastInfo> getScreenWriterList() {
        return this.mScreenWriterList;
    }

    public String getFilmRating() {
        return this.mFilmRating;
    }

    public String getDateRelease() {
        return this.mDateRelease;
    }

    public List<CastInfo> getArtistList() {
        return this.mArtistList;
    }

    public List<TrackInfo> getTrackList() {
        return this.mTrackList;
    }

    public float getRating() {
        return this.mRatingScore;
    }

    public int getViewCount() {
        return this.mViewCount;
    }

    public String getCreator() {
        return this.mCreator;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public int getPrice() {
        return this.mPrice;
    }

    public int getListPrice() {
        return this.mListPrice;
    }

    /**
     * Setters store values as given, including null, with no validation.
     */
    public void setId(String id) {
        this.mId = id;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setEdition(String edition) {
        this.mEdition = edition;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setGenre(String genre) {
        this.mGenre = genre;
    }

    /**
     * The parameter shadows the field of the same name, so the this. qualifier is what makes the
     * assignment reach the field.
     */
    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    public void setOriginalNetworkId(String originalNetworkId) {
        this.mOriginalNetworkId = originalNetworkId;
    }

    public void setTransportStreamId(String transportStreamId) {
        this.mTransportStreamId = transportStreamId;
    }

    public void setDisplayNumber(String displayNumber) {
        this.mDisplayNumber = displayNumber;
    }

    public void setInputType(String inputType) {
        this.mInputType = inputType;
    }

    public void setIptvId(String iptvId) {
        this.mIptvId = iptvId;
    }

    public void setMediaType(String mediaType) {
        this.mMediaType = mediaType;
    }

    public void setIconData(String iconData) {
        this.mIconData = iconData;
    }

    public void setDurationSec(int durationSec) {
        this.mDurationSec = durationSec;
    }

    /**
     * Appends without checking for null or duplicates, so the same CastInfo can appear twice; list
     * order follows call order.
     */
    public void addActor(CastInfo actor) {
        this.mActorList.add(actor);
    }

    public void addDirector(CastInfo director) {
        this.mDirectorList.add(director);
    }

    public void addProducer(CastInfo producer) {
        this.mProducerList.add(producer);
    }

    public void addScreenWriter(CastInfo screenWriter) {
        this.mScreenWriterList.add(screenWriter);
    }

    public void setFilmRating(String filmRating) {
        this.mFilmRating = filmRating;
    }

    public void setDateRelease(String dateRelease) {
        this.mDateRelease = dateRelease;
    }

    /**
     * Artists go in their own list, separate from the film cast and crew lists.
     */
    public void addArtist(CastInfo artist) {
        this.mArtistList.add(artist);
    }

    /**
     * Tracks keep the order in which they were added.
     */
    public void addTrack(TrackInfo track) {
        this.mTrackList.add(track);
    }

    /**
     * Accepts any float; there is no range check.
     */
    public void setRating(float rating) {
        this.mRatingScore = rating;
    }

    public void setCreator(String creator) {
        this.mCreator = creator;
    }

    public void setViewCount(int viewCount) {
        this.mViewCount = viewCount;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setPrice(int price) {
        this.mPrice = price;
    }

    public void setListPrice(int listPrice) {
        this.mListPrice = listPrice;
    }
}
