/*
 * Reads a single-network info response into an SNInfo. It walks from the root through the product
 * chain to the network tag, reads its id, and then reads sncode and connect_url from the
 * instructions child. Attributes that are absent are stored as "".
 */
package com.draratro.seconddisplay.common.social;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.TagItem;

public class SNInfoParser extends SNParser {
	private static final String TAG = SNInfoParser.class.getSimpleName();

	private SNInfo mInfoItem;

	public SNInfoParser(String response) {
		super(response);
	}

	public SNInfo getInfoItem() {
		return mInfoItem;
	}

	@Override
	protected void setMainInfo(TagItem rootTag) {
		// A new SNInfo is made on each call, so reusing the parser replaces the earlier result.
		mInfoItem = new SNInfo();

		TagItem sonyTag = rootTag.getChild(SNXmlTag.SONY);
		TagItem productTag = sonyTag.getChild(SNXmlTag.PRODUCT);
		TagItem networkTag = productTag.getChild(SNXmlTag.NETWORK);

		DevLog.i(TAG, networkTag.getName());

		String networkId = networkTag.getAttribute("id", "");
		mInfoItem.setNetworkId(networkId);
		DevLog.i(TAG, "network ID = " + networkId);

		TagItem instructionsTag = networkTag.getChild(SNXmlTag.INSTRUCTIONS);
		String sncode = instructionsTag.getAttribute("sncode", "");
		mInfoItem.setSncode(sncode);
		DevLog.i(TAG, "sncode = " + sncode);

		// This value is stored as the base; SNInfo.getConnectUrl later adds the sncode query.
		String connectUrl = instructionsTag.getAttribute("connect_url", "");
		mInfoItem.setConnectBaseUrl(connectUrl);
		DevLog.i(TAG, "connect url = " + connectUrl);
	}
}
