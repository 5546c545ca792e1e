/*
 * Reads a credentials response into an SNCredential. SNParser.exec calls setMainInfo only after
 * the header code has been read and is not the default error. It then walks a fixed chain of child
 * tags from the root down to the user tag and its access_token child.
 */
package com.draratro.seconddisplay.common.social;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.TagItem;

public class SNCredentialParser extends SNParser {
	private static final String TAG = SNCredentialParser.class.getSimpleName();

	private SNCredential mCredentialItem;

	/**
	 * Only stores the raw response text; nothing is parsed until exec is called.
	 */
	public SNCredentialParser(String response) {
		super(response);
	}

	/**
	 * Null until exec succeeds, because the object is created inside setMainInfo.
	 */
	public SNCredential getCredentialItem() {
		return mCredentialItem;
	}

	@Override
	protected void setMainInfo(TagItem rootTag) {
		mCredentialItem = new SNCredential();

		TagItem sonyTag = rootTag.getChild(SNXmlTag.SONY);
		TagItem productTag = sonyTag.getChild(SNXmlTag.PRODUCT);

		DevLog.i(TAG, productTag.getName());

		TagItem userTag = productTag.getChild(SNXmlTag.USER);

		// The second argument is an empty-string fallback, so a missing attribute gives "" rather
		// than a dropped field.
		String userId = userTag.getAttribute("id", "");
		mCredentialItem.setUserId(userId);
		DevLog.i(TAG, "user id = " + userId);

		String userName = userTag.getAttribute("name", "");
		mCredentialItem.setUserName(userName);
		DevLog.i(TAG, "user name = " + userName);

		String userIcon = userTag.getAttribute("icon", "");
		mCredentialItem.setUserIcon(userIcon);
		DevLog.i(TAG, "user icon = " + userIcon);

		TagItem accessTokenTag = userTag.getChild(SNXmlTag.ACCESS_TOKEN);
		String accessToken = accessTokenTag.getBody();
		mCredentialItem.setAccessToken(accessToken);
		// Only the token length is logged, so the token value itself is not written to the log.
		DevLog.i(TAG, "access token length = " + (accessToken == null ? 0 : accessToken.length()));
	}
}
