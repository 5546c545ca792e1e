package com.draratro.seconddisplay.util.dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * インストラクションのHTMLファイル用のenum
 */
public class DeviceHelpConfig {

	/*
	********************************************************
	* BTV3G用インストラクションenum
	*******************************************************
	*/
	enum BTV3G {
		/**
		 * The empty key is the last resort of codeOf: any code that matches nothing else resolves
		 * here, to the page under the en folder. Without a constant keyed by the empty string,
		 * codeOf would return null for unmatched codes.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BTV3G.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BTV3G.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BTV3G.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BTV3G.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BTV3G.html"),			// イタリア用 
		/**
		 * The key is ja but the asset folder is jp, so a lookup of ja or ja_JP returns this
		 * constant and loads help/jp/index_BTV3G.html.
		 */
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BTV3G.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BTV3G.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BTV3G.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BTV3G.html"),			// ロシア用 
		/**
		 * Both Chinese keys contain the underscore, so only a code equal to zh_cn or zh_tw matches
		 * them. The match is case-sensitive: zh or zh_CN splits to zh, finds no key and falls back
		 * to the default page.
		 */
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BTV3G.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BTV3G.html"),		// 中国(繁体)用 
		;
	    /**
	     * mLanguage is the key stored in codeToEnum and mUrl is the asset URL to load; the
	     * constructor sets both, and this enum never reassigns them.
	     */
	    String mLanguage;
	    String mUrl;
	    /**
	     * The map is filled here and not in the constructor because an enum constructor may not
	     * use the enum's own non-constant static fields. When this initializer runs, values()
	     * already holds all eleven constants. The double-brace form creates an anonymous HashMap
	     * subclass whose instance block does the filling.
	     */
	    private static final Map<String, BTV3G> codeToEnum = new HashMap<String, BTV3G>() {{
	         for (BTV3G help : BTV3G.values()) {
	             // Keys must stay unique: if two constants shared a key, the later one in
	             // declaration order would overwrite the earlier, and codeOf could never return
	             // the earlier one.
	             put(help.mLanguage, help);
	         }
	     }};
	
		BTV3G(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BTV3G codeOf(String language) {

	    	 // First step: exact, case-sensitive match, e.g. de returns HELP_DE and zh_tw returns
	    	 // HELP_ZH_TW without any splitting. A null code gets null from this HashMap lookup
	    	 // and then throws NullPointerException at the split below, so callers must pass a
	    	 // non-null code.
	    	 BTV3G retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	// Second step: only the text before the first underscore is looked up, so fr_CA
	        	// becomes fr and returns HELP_FR. A code without an underscore is looked up
	        	// unchanged and misses again.
	        	retVal = codeToEnum.get(language1);
	        	// Third step: for example en, en_US or ko miss both lookups and end at the empty
	        	// key, the en folder page.
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        // Never null while a constant with the empty key exists.
	        return retVal;
	    }
	}

	
	/*
	********************************************************
	* BTV用インストラクションenum
	*******************************************************
	*/
	enum BTV {
		/**
		 * The fallback entry works as in every other enum here; only the file name changes to
		 * index_BTV.html.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BTV.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BTV.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BTV.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BTV.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BTV.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BTV.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BTV.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BTV.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BTV.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BTV.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BTV.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Each enum owns a separate codeToEnum, so a code resolved through BTV yields only a BTV
	     * constant, even though the keys are the same across enums.
	     */
	    private static final Map<String, BTV> codeToEnum = new HashMap<String, BTV>() {{
	         for (BTV help : BTV.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BTV(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BTV codeOf(String language) {

	    	 // Trace for pt_BR: no exact key, the split gives pt, which returns HELP_PT and
	    	 // help/pt/index_BTV.html.
	    	 BTV retVal = codeToEnum.get(language);

	        // Entered only when the full code is not a key; a direct hit skips both fallback
	        // lookups.
	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	
	/*
	********************************************************
	* VAIO用インストラクションenum
	*******************************************************
	*/
	enum VAIO {
		/**
		 * Default entry for VAIO; an unmatched code loads help/en/index_VAIO.html.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_VAIO.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_VAIO.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_VAIO.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_VAIO.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_VAIO.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_VAIO.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_VAIO.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_VAIO.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_VAIO.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_VAIO.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_VAIO.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Built once during class initialization and only read after that by codeOf.
	     */
	    private static final Map<String, VAIO> codeToEnum = new HashMap<String, VAIO>() {{
	         for (VAIO help : VAIO.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		VAIO(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static VAIO codeOf(String language) {

	    	 // Trace for it_IT: the exact lookup misses, the split yields it, and HELP_IT is
	    	 // returned.
	    	 VAIO retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	// A code that starts with an underscore, such as _en, splits to an empty first
	        	// part and already hits the default entry in the second lookup, so this branch is
	        	// not reached for it.
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	
	/*
	********************************************************
	* STR用インストラクションenum
	*******************************************************
	*/
	enum STR {
		/**
		 * Default entry for STR, the en folder page index_STR.html.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_STR.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_STR.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_STR.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_STR.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_STR.html"),			// イタリア用 
		/**
		 * Trace for ja_JP: the exact lookup misses, the split gives ja, and this constant loads
		 * help/jp/index_STR.html.
		 */
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_STR.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_STR.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_STR.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_STR.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_STR.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_STR.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    private static final Map<String, STR> codeToEnum = new HashMap<String, STR>() {{
	         for (STR help : STR.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		/**
		 * The constructor only stores the pair; registration in codeToEnum happens afterwards in
		 * the static initializer, in declaration order.
		 */
		STR(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static STR codeOf(String language) {

	    	 STR retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	// For nl_BE the split gives nl, so HELP_NL is returned here and the empty-key
	        	// lookup is skipped.
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	
	/*
	********************************************************
	* BRAVIAブラビア2012用インストラクションenum
	*******************************************************
	*/
	enum BRAVIA_2012 {
		/**
		 * Default entry for BRAVIA_2012, the page used for any code the two earlier lookups do not
		 * match.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BRAVIA_2012.html"),	// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BRAVIA_2012.html"),	// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BRAVIA_2012.html"),	// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BRAVIA_2012.html"),	// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BRAVIA_2012.html"),	// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BRAVIA_2012.html"),	// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BRAVIA_2012.html"),	// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BRAVIA_2012.html"),	// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BRAVIA_2012.html"),	// ロシア用 
		/**
		 * zh_cn matches this constant on the first lookup, because the key itself contains the
		 * underscore.
		 */
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BRAVIA_2012.html"), // 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BRAVIA_2012.html"), // 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Keys are compared with String equality and hashing, so letter case and the exact
	     * separator both matter.
	     */
	    private static final Map<String, BRAVIA_2012> codeToEnum = new HashMap<String, BRAVIA_2012>() {{
	         for (BRAVIA_2012 help : BRAVIA_2012.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BRAVIA_2012(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BRAVIA_2012 codeOf(String language) {

	    	 // Trace for ru_RU: the exact lookup misses, the split yields ru, and HELP_RU is
	    	 // returned.
	    	 BRAVIA_2012 retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        // The result is a BRAVIA_2012 constant; its mUrl is the page to load.
	        return retVal;
	    }
	}


	/*
	********************************************************
	* BRAVIAブラビア2011用インストラクションenum
	*******************************************************
	*/
	enum BRAVIA_2011 {
		/**
		 * Default entry for BRAVIA_2011, pointing at help/en/index_BRAVIA_2011.html.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BRAVIA_2011.html"),	// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BRAVIA_2011.html"),	// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BRAVIA_2011.html"),	// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BRAVIA_2011.html"),	// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BRAVIA_2011.html"),	// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BRAVIA_2011.html"),	// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BRAVIA_2011.html"),	// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BRAVIA_2011.html"),	// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BRAVIA_2011.html"),	// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BRAVIA_2011.html"), // 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BRAVIA_2011.html"), // 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * As in the other enums, adding a language means adding a constant with a new key; the
	     * loop registers it with no further change.
	     */
	    private static final Map<String, BRAVIA_2011> codeToEnum = new HashMap<String, BRAVIA_2011>() {{
	         for (BRAVIA_2011 help : BRAVIA_2011.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BRAVIA_2011(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BRAVIA_2011 codeOf(String language) {

	    	 // An empty-string code matches HELP_DEFAULT directly in this first lookup.
	    	 BRAVIA_2011 retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	// Reached only when neither the full code nor its leading part is a key.
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}


	/*
	********************************************************
	* BDV5Gシリーズ用インストラクションenum
	*******************************************************
	*/
	enum BDV5G {
		/**
		 * Default entry for BDV5G, the en folder page.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BDV5G.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BDV5G.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BDV5G.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BDV5G.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BDV5G.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BDV5G.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BDV5G.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BDV5G.html"),			// ポルトガル用 
		/**
		 * Reached only through an exact ru key or a code whose leading part is ru, such as ru_UA.
		 */
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BDV5G.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BDV5G.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BDV5G.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    private static final Map<String, BDV5G> codeToEnum = new HashMap<String, BDV5G>() {{
	         for (BDV5G help : BDV5G.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BDV5G(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BDV5G codeOf(String language) {

	    	 // Trace for es_ES: the exact lookup misses, the split gives es, and HELP_ES is
	    	 // returned.
	    	 BDV5G retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	// The empty key is the last resort; e.g. sv misses both lookups and resolves to
	        	// HELP_DEFAULT.
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}


	/*
	********************************************************
	* BDV4Gシリーズ用インストラクションenum
	*******************************************************
	*/
	enum BDV4G {
		/**
		 * Default entry for BDV4G, loading index_BDV4G.html from the en folder.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BDV4G.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BDV4G.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BDV4G.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BDV4G.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BDV4G.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BDV4G.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BDV4G.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BDV4G.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BDV4G.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BDV4G.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BDV4G.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    private static final Map<String, BDV4G> codeToEnum = new HashMap<String, BDV4G>() {{
	         for (BDV4G help : BDV4G.values()) {
	             // The map holds eleven entries, one per constant, because all keys here differ.
	             put(help.mLanguage, help);
	         }
	     }};
	
		BDV4G(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BDV4G codeOf(String language) {

	    	 // Trace for DE in upper case: no exact key, the split leaves DE unchanged, it misses
	    	 // again, and the default page is returned.
	    	 BDV4G retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	/*
	********************************************************
	* BDV3Gシリーズ用インストラクションenum
	*******************************************************
	*/
	enum BDV3G {
		/**
		 * Default entry for BDV3G, the en folder page index_BDV3G.html.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BDV3G.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BDV3G.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BDV3G.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BDV3G.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BDV3G.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BDV3G.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BDV3G.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BDV3G.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BDV3G.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BDV3G.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BDV3G.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Filled from values() in declaration order, so a repeated key would keep the constant
	     * declared last.
	     */
	    private static final Map<String, BDV3G> codeToEnum = new HashMap<String, BDV3G>() {{
	         for (BDV3G help : BDV3G.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BDV3G(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BDV3G codeOf(String language) {

	    	 // Trace for de_CH_x: the split keeps only de, the text before the first underscore,
	    	 // so HELP_DE is returned.
	    	 BDV3G retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	/*
	********************************************************
	* BDP7Gシリーズ用インストラクションenum
	*******************************************************
	*/
	enum BDP7G {
		/**
		 * Default entry for BDP7G, used when neither lookup finds a key.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BDP7G.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BDP7G.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BDP7G.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BDP7G.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BDP7G.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BDP7G.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BDP7G.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BDP7G.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BDP7G.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BDP7G.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BDP7G.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Read-only once initialized; codeOf performs only get calls on it.
	     */
	    private static final Map<String, BDP7G> codeToEnum = new HashMap<String, BDP7G>() {{
	         for (BDP7G help : BDP7G.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BDP7G(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BDP7G codeOf(String language) {

	    	 // Trace for nl: the exact lookup hits HELP_NL and the fallback branch is skipped.
	    	 BDP7G retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	
	/*
	********************************************************
	* BDP6Gシリーズ用インストラクションenum
	*******************************************************
	*/
	enum BDP6G {
		/**
		 * Default entry for BDP6G, the en folder page index_BDP6G.html.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BDP6G.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BDP6G.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BDP6G.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BDP6G.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BDP6G.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BDP6G.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BDP6G.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BDP6G.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BDP6G.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BDP6G.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BDP6G.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Separate from the other enums' maps, so a change to BDP6G keys affects only BDP6G
	     * lookups.
	     */
	    private static final Map<String, BDP6G> codeToEnum = new HashMap<String, BDP6G>() {{
	         for (BDP6G help : BDP6G.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BDP6G(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BDP6G codeOf(String language) {

	    	 // Trace for fr_BE: the exact lookup misses, the split gives fr, and HELP_FR is
	    	 // returned.
	    	 BDP6G retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	
	/*
	********************************************************
	* BDP5Gシリーズ用インストラクションenum
	*******************************************************
	*/
	enum BDP5G {
		/**
		 * Default entry for BDP5G, loading index_BDP5G.html from the en folder.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_BDP5G.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_BDP5G.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_BDP5G.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_BDP5G.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_BDP5G.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_BDP5G.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_BDP5G.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_BDP5G.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_BDP5G.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_BDP5G.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_BDP5G.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Each constant registers under its own key; the empty key is what makes the final
	     * fallback in codeOf succeed.
	     */
	    private static final Map<String, BDP5G> codeToEnum = new HashMap<String, BDP5G>() {{
	         for (BDP5G help : BDP5G.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		BDP5G(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}
		
	     // 言語コード(String)からヘルプの定義を取得します。
	     static BDP5G codeOf(String language) {

	    	 // Trace for ko_KR: the exact lookup misses, the split gives ko, which is also absent,
	    	 // so the empty key returns the default page.
	    	 BDP5G retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        return retVal;
	    }
	}

	
	/*
	********************************************************
	* デモアプリ用インストラクションenum
	*******************************************************
	*/
	enum DEMO {
		/**
		 * Default entry for DEMO; unlike the other enums, the file name is the lowercase
		 * index_demo.html rather than the enum name.
		 */
		HELP_DEFAULT	("",	"file:///android_asset/help/en/index_demo.html"),			// デフォルト用 
		HELP_DE			("de",	"file:///android_asset/help/de/index_demo.html"),			// ドイツ用 
		HELP_ES			("es",	"file:///android_asset/help/es/index_demo.html"),			// スペイン用 
		HELP_FR			("fr",	"file:///android_asset/help/fr/index_demo.html"),			// フランス用 
		HELP_IT			("it",	"file:///android_asset/help/it/index_demo.html"),			// イタリア用 
		HELP_JA			("ja",	"file:///android_asset/help/jp/index_demo.html"),			// 日本用 
		HELP_NL			("nl",	"file:///android_asset/help/nl/index_demo.html"),			// オランダ用 
		HELP_PT			("pt",	"file:///android_asset/help/pt/index_demo.html"),			// ポルトガル用 
		HELP_RU			("ru",	"file:///android_asset/help/ru/index_demo.html"),			// ロシア用 
		HELP_ZH_CN		("zh_cn","file:///android_asset/help/zh_cn/index_demo.html"),		// 中国(簡体)用 
		HELP_ZH_TW		("zh_tw","file:///android_asset/help/zh_tw/index_demo.html"),		// 中国(繁体)用 
		;
	    String mLanguage;
	    String mUrl;
	    /**
	     * Same construction as in the other enums; DEMO.values() is complete here because the
	     * constants are created before static fields are initialized.
	     */
	    private static final Map<String, DEMO> codeToEnum = new HashMap<String, DEMO>() {{
	         for (DEMO help : DEMO.values()) {
	             put(help.mLanguage, help);
	         }
	     }};
	
		/**
		 * Stores the key and URL; both are reachable through the constant that codeOf returns.
		 */
		DEMO(String language, String url) {
			this.mLanguage 	= language;
			this.mUrl 		= url;
		}



	     // 言語コード(String)からヘルプの定義を取得します。
	     static DEMO codeOf(String language) {


	    	 // Trace for zh_tw: the exact lookup returns HELP_ZH_TW and loads
	    	 // help/zh_tw/index_demo.html.
	    	 DEMO retVal = codeToEnum.get(language);

	        if (retVal == null) {
	        	// 「言語名_国名」形式の場合は言語名のみで検索する
	        	String language1 = language.split("_")[0];
	        	retVal = codeToEnum.get(language1);
	        	if (retVal == null) {
	        		// 他言語用URLを返す
	        		retVal = codeToEnum.get("");
	        	}
	        }
	        // Non-null for every non-null code, since the constant with the empty key catches
	        // whatever the other lookups miss.
	        return retVal;
	    }
	}

}
