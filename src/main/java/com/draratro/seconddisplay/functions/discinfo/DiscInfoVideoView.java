/*
 * Fills a disc-info layout for video content. create() shows the BD/DVD thumbnail include, hides
 * the CD one, then builds the title, thumbnail, contributor rows and notes in that order. setInfo
 * sends four contributor lists (cast, director, producer, screenwriter) through
 * createContributorList, and each call appends rows to the same scrolling LinearLayout. The
 * isTopCategory flag is shared across those four calls, so only the first category header actually
 * added is marked as top.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.draratro.seconddisplay.common.unr.CastInfo;
import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

public class DiscInfoVideoView extends DiscInfoAbstractView {

	/**
	 * Set true by setInfo before the lists are processed and cleared by the first non-empty list.
	 * For example, an empty cast list passes the top marker on to the directors.
	 */
	boolean isTopCategory = false;
	ContentInfo mInfo;
	Context mContext;
	
 	View.OnClickListener mListener;

	public DiscInfoVideoView(
			ContentInfo info,
			Context context,
			OnTitleClickListener listener) {
		super(info, context, listener);
		mInfo = info;
		mContext = context;
	}

	private void createContributorList(
			View view,
			List<CastInfo> contributorInfo,
			String categoryStr
			) {
	
	    LinearLayout parent = (LinearLayout)view.findViewById(R.id.discinfo_title_list_scroll);
	    
	    // An empty list adds nothing, not even a header, and leaves isTopCategory unchanged.
	    if(!contributorInfo.isEmpty()) {
	        // The first contributor is shown inside the category header together with the category
	        // label, which is why the loop below starts at index 1.
	        DiscInfoListVideoCategoryTitleItem category = new DiscInfoListVideoCategoryTitleItem(
	                            contributorInfo.get(0).getName(),
	                            contributorInfo.get(0).getRole(),
	                            categoryStr
	                            );
	        if (isTopCategory) {
				isTopCategory = false;
				category.setIsTop();
	        }
	        parent.addView(getContributorItemView(category));
	
	        for (int i=1; i < contributorInfo.size(); i++) {
	            CastInfo info = contributorInfo.get(i);
	
	            // Blank names are skipped only from the second entry on; the first entry is not
	            // checked because it goes into the header.
	            if ( isWhiteSpace(info.getName())) {
	                continue;
	            }
	            // Only the header row carries the category label; the follow-on rows pass null for
	            // it.
	            DiscInfoListVideoTitleItem cast = new DiscInfoListVideoTitleItem(
	                                    info.getName(),
	                                    info.getRole(),
	                                    null
	                                    );
	
	            parent.addView(getContributorItemView(cast));
	        }
	    }
		
	}

	private void setInfo(View view) {
		// Reset on every call so that a rebuilt view marks its first non-empty category as top
		// again.
		isTopCategory = true;

		String castCategoryStr = mContext
				.getString(R.string.IDMR_TEXT_DISC_PROPERTY_CAST_STRING);
		List<CastInfo> castInfo = mInfo.getActorList();
		createContributorList(view, castInfo, castCategoryStr);
		
		String directorCategoryStr = mContext
				.getString(R.string.IDMR_TEXT_DISC_PROPERTY_DIRECTOR_STRING);
		List<CastInfo> directorInfo = mInfo.getDirectorList();
		createContributorList(view, directorInfo, directorCategoryStr);
		
		String producerCategoryStr = mContext
				.getString(R.string.IDMR_TEXT_DISC_PROPERTY_PRODUCER_STRING);
		List<CastInfo> producerInfo = mInfo.getProducerList();
		createContributorList(view, producerInfo, producerCategoryStr);
		
		String writerCategoryStr = mContext
				.getString(R.string.IDMR_TEXT_DISC_PROPERTY_SCREENWRITER_STRING);
		List<CastInfo> screenwriterInfo = mInfo.getScreenWriterList();
		createContributorList(view, screenwriterInfo, writerCategoryStr);
	}

	private void createNotes(View view) {

		String noteText = "";
		// When getDescription returns null, noteText stays empty and the else branch calls
		// removeNotes.
		if (mInfo.getDescription() != null) {
			noteText = mInfo.getDescription().trim();
		}

		if( noteText.length() != 0 ) {
        	setIncludeVisibility(view, R.id.discinfo_description_item, View.VISIBLE);
	
	        String category = mContext.getString(R.string.IDMR_TEXT_DISC_PROPERTY_NOTES_STRING);
	        // The untrimmed description is what gets rendered; trimming is used only for the
	        // emptiness test above.
	        String note = mInfo.getDescription();
	
			DiscInfoDescriptionItem descriptionItem  
					= new DiscInfoDescriptionItem(category, note);

			descriptionItem.render( view.findViewById(R.id.discinfo_description_item) );
        } else {
        	removeNotes(view);
        }
	}

	private void createThumbnail(View view) {
		DiscInfoVideoThumbnailItem thumbnail
					= new DiscInfoVideoThumbnailItem(mContext, mInfo);
		View thumbnailView = view.findViewById(R.id.bddvd_thumbnail_item_include);
		thumbnail.render(thumbnailView);
	}

	@Override
	public void create(View view) {
    	// Both thumbnail includes are set on every create, so a view reused from CD content still
    	// ends up with only the video thumbnail visible.
    	setIncludeVisibility(view, R.id.bddvd_thumbnail_item_include, View.VISIBLE);
    	setIncludeVisibility(view, R.id.cd_thumbnail_item_include, View.GONE);

		createTitle(view);
		createThumbnail(view);
		setInfo(view);
		createNotes(view);
	}
}
