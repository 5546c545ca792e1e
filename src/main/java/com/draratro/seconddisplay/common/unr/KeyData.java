/*
 * Describes one remote key, either as a numeric command made of format, category, code and frame,
 * or as a URL. The Category enum bundles preset category, format and frame values, so a key can be
 * built from a preset plus a code.
 */
package com.draratro.seconddisplay.common.unr;

public class KeyData {
	enum Category {
		BD1(7258,3,3)
		, AUSYS3(80,2,3)
		, AUSYS3E(208,2,3)
		, AUSYS3SE(528,3,3)
		, AUSYS3EE(1552,3,3)
		, DVD4(3578,3,3)	
		, DVD4E(3834,3,3)
		, TV1(1,1,3)
		, TV1E(164,2,3)
		,TV1EEE(119,2,3);
		public int getCategory() {
			return mCategory;
		}
		public int getFormat() {
			return mFormat;
		}
		public int getFrame() {
			return mFrame;
		}
		/**
		 * Arguments come in the order category, format, frame, unlike the first KeyData
		 * constructor, which takes format before category. For example, TV1E holds category 164,
		 * format 2 and frame 3.
		 */
		Category(int catecotory, int format, int frame) {
			mCategory = catecotory;
			mFormat = format;
			mFrame = frame;
		}
		private int mCategory;
		private int mFormat;
		private int mFrame;
	}

	public KeyData(String name,int format, int category, int code, int frame) {
		setName(name);
		setFormat(format);
		setCategory(category);
		setCode(code);
		setFrame(frame);
	}

	public KeyData(String name,Category category, int code) {
		setName(name);
		setCategory(category);
		setCode(code);
	}

	public KeyData (String name, String url) {
		setName(name);
		setUrl(url);
	}

	public String getName() {
		return mName;
	}

	public int getFormat(){
		return mFormat;
	}

	public int getCategory(){
		return mCategory;
	}

	public int getCode(){
		return mCode;
	}

	public int getFrame(){
		return mFrame;
	}

	public String getUrl(){
		return mUrl;
	}

	public void setName(String s) {
		mName = s;
	}

	public void setCode(int c) {
		mCode = c;
	}

	public void setCategory(int c) {
		mCategory = c;
	}

	public void setFormat(int f) {
		mFormat = f;
	}

	/**
	 * Overwrites format and frame as well as category, so calling it after setFormat or setFrame
	 * replaces those values.
	 */
	public void setCategory(Category c) {
		mCategory = c.getCategory();
		mFormat = c.getFormat();
		mFrame = c.getFrame();
	}

	public void setFrame(int f) {
		mFrame = f;
	}

	public void setUrl(String u) {
		mUrl = u;
	}

	/**
	 * Defaults to empty, so numeric keys report an empty URL. Keys built from a URL keep code,
	 * category, format and frame at zero.
	 */
	String mUrl = "";
	String mName;
	int mCode;

	int mCategory;
	int mFormat;
	int mFrame;
}
