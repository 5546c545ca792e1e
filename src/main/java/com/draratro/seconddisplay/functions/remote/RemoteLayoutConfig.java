/*
 * Picks the Android layout resource to inflate for each remote screen of the connected device: the
 * fragment frame, the free pad, the simple remote and the full remote. Each public method reads
 * the remote type from a DeviceRecord and, where needed, the sub remote type, generation or zone.
 * It then walks the DeviceConfig family checks in a fixed order, so the first family that matches
 * decides. Free pad and simple layouts follow a language chosen from the sub remote type's suffix
 * by the private helpers through the Model enum. Full remote layouts are first looked up by a name
 * built from the sub remote type and fall back to a fixed layout when no such resource exists.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.tabletview.R;

/**
 * RemoteLayoutConfig.java - Layout Configuration Class.
 */
public class RemoteLayoutConfig {
    /**
     * Prefix of the resource names built in getFullRemoteLayoutId: "RMT-B122A" is lowercased and
     * '-' becomes '_', giving "remote_rmt_b122a".
     */
    private static final String REMOTE_HEADER = "remote_";
    /**
     * isImeSupported needs an exact string match, so versions such as "1.1.1" or "1.2.0" are not
     * treated as supported.
     */
    private static final String IME_SUPPORT_VERSION = "1.1.0";
    /**
     * Generation prefixes for core TV names, used for generation "1.0" and "1.1". The sub remote
     * type is appended with no separator, so "1.0" with "DTV-UCM" yields "remote_fy11dtv_ucm", the
     * same name as DEFAULT_CORETV_LAYOUT.
     */
    private static final String FY11_CORETV_HEADER = "remote_fy11";
    private static final String FY12_CORETV_HEADER = "remote_fy12";
    /**
     * Replacements for the "dtv" fragment of the lowercased sub remote type.
     * DeviceConfig.isVaioWithTuner picks the with-tuner header; the no-tuner header is used
     * otherwise.
     */
    private static final String FY12_VAIOTV_WITH_TUNER_HEADER = "remote_fy12_vaio_wtuner";
    private static final String FY12_VAIOTV_WITHOUT_TUNER_HEADER =
            "remote_fy12_vaio_wotuner";
    /**
     * Starting name for core TV lookups. It is kept when the sub remote type is null or the
     * generation is neither "1.0" nor "1.1".
     */
    private static final String DEFAULT_CORETV_LAYOUT = "remote_fy11dtv_ucm";
    private static final String DEFAULT_VAIOTV_LAYOUT = "remote_fy12_vaio_wotuner_ucm";
    /**
     * When the lowercased sub remote type does not contain this fragment, replace leaves it
     * unchanged and that text itself is looked up.
     */
    private static final String REPLACE_CORETV_HEADER = "dtv";
    /**
     * Suffixes appended to full remote names for the str family. A zone of "Main Zone" selects
     * _zone1; any other value, null included, selects _zone2.
     */
    private static final String STR_MAINZONE = "_zone1";
    private static final String STR_ZONE2 = "_zone2";

    /**
     * Returns the btv fragment frame only for remote types that DeviceConfig.isBtvRemoteType
     * accepts, and the shared frame for every other type. deviceRecord must not be null.
     */
    public static int getRemoteFragmentLayoutId(DeviceRecord deviceRecord) {
        int ret = R.layout.remote_fragment_other;
        String remoteType = deviceRecord.getRemoteType();
        if (DeviceConfig.isBtvRemoteType(remoteType)) {
            ret = R.layout.remote_fragment_btv;
        }
        return ret;
    }

    /**
     * Families are checked in the order btv, bdp, bdv, netbox, the two TV checks, str. A remote
     * type none of them accepts leaves the result at 0, which is not a layout id. The bdp branch
     * can reach Japanese, bdv only Chinese or English, and the TV branch also Korean and
     * Taiwanese. Netbox and str always get English.
     */
    public static int getFreePadLayoutId(Context context, DeviceRecord deviceRecord) {

        int ret = 0;

        String remoteType = deviceRecord.getRemoteType();

        if (DeviceConfig.isBtvRemoteType(remoteType)) {
            // btv
            ret = R.layout.remote_freepad_btv;

        } else if (DeviceConfig.isBdpRemoteDevice(remoteType)) {
            // bdp
            Model model = getBdpRemoteLang(deviceRecord.getSubRemoteType());
            if (Model.bd_c.equals(model)) {
                ret = R.layout.remote_freepad_other_ch;
            } else if (Model.bd_j.equals(model)) {
                ret = R.layout.remote_freepad_other_jp;
            } else {
                ret = R.layout.remote_freepad_other_en;
            }

        } else if (DeviceConfig.isBdvRemoteDevice(remoteType)) {
            // bdv
            Model model = getBdvRemoteLang(deviceRecord.getSubRemoteType());
            if (Model.bd_c.equals(model)) {
                ret = R.layout.remote_freepad_other_ch;
            } else {
                ret = R.layout.remote_freepad_other_en;
            }

        } else if (DeviceConfig.isNetBoxRemoteDevice(remoteType)) {
            ret = R.layout.remote_freepad_other_en;

        } else if (DeviceConfig.isCoreTvRemoteDevice(remoteType) || DeviceConfig
                .isVaioTvRemoteDevice(remoteType)) {
            // Suffixes such as LA, AEP or GAHK map to their own Model values but have no free pad
            // of their own, so they fall to the English layout like UCM.
            Model model = getDtvRemoteLang(deviceRecord.getSubRemoteType());
            if (Model.ch.equals(model)) {
                ret = R.layout.remote_freepad_other_ch;
            } else if (Model.kr.equals(model)) {
                ret = R.layout.remote_freepad_other_kr;
            } else if (Model.jp.equals(model)) {
                ret = R.layout.remote_freepad_other_jp;
            } else if (Model.tw.equals(model)) {
                ret = R.layout.remote_freepad_other_tw;
            } else {
                ret = R.layout.remote_freepad_other_en;
            }
        } else if (DeviceConfig.isStrRemoteDevice(remoteType)) {
            ret = R.layout.remote_freepad_other_en;
        }

        return ret;
    }

    /**
     * Uses the same family order and language mapping as getFreePadLayoutId, except that str
     * devices are split by zone instead of language. An unmatched remote type returns 0.
     */
    public static int getSimpleRemoteLayoutId(Context context, DeviceRecord deviceRecord) {

        int ret = 0;

        String remoteType = deviceRecord.getRemoteType();

        if (DeviceConfig.isBtvRemoteType(remoteType)) {
            // btv
            ret = R.layout.remote_simple_btv;

        } else if (DeviceConfig.isBdpRemoteDevice(remoteType)) {
            // bdp
            Model model = getBdpRemoteLang(deviceRecord.getSubRemoteType());

            if (Model.bd_c.equals(model)) {
                ret = R.layout.remote_simple_other_ch;

            } else if (Model.bd_j.equals(model)) {
                ret = R.layout.remote_simple_other_jp;

            } else {
                ret = R.layout.remote_simple_other_en;
            }

        } else if (DeviceConfig.isBdvRemoteDevice(remoteType)) {
            // bdv
            Model model = getBdvRemoteLang(deviceRecord.getSubRemoteType());

            if (Model.bd_c.equals(model)) {
                ret = R.layout.remote_simple_other_ch;

            } else {
                ret = R.layout.remote_simple_other_en;
            }

        } else if (DeviceConfig.isNetBoxRemoteDevice(remoteType)) {
            ret = R.layout.remote_simple_other_en;

        } else if (DeviceConfig.isCoreTvRemoteDevice(remoteType) || DeviceConfig
                .isVaioTvRemoteDevice(remoteType)) {
            Model model = getDtvRemoteLang(deviceRecord.getSubRemoteType());

            if (Model.ch.equals(model)) {
                ret = R.layout.remote_simple_other_ch;

            } else if (Model.kr.equals(model)) {
                ret = R.layout.remote_simple_other_kr;

            } else if (Model.jp.equals(model)) {
                ret = R.layout.remote_simple_other_jp;

            } else if (Model.tw.equals(model)) {
                ret = R.layout.remote_simple_other_tw;

            } else {
                ret = R.layout.remote_simple_other_en;
            }

        } else if (DeviceConfig.isStrRemoteDevice(remoteType)) {
            // str
            String zone = deviceRecord.getStrZone();
            // Only the exact value "Zone2" selects the second zone layout; null or any other zone
            // string gets the default str layout.
            if ((zone != null) && (zone.equals("Zone2"))) {
                ret = R.layout.remote_simple_str_zone2;
            } else {
                ret = R.layout.remote_simple_str;
            }
        }

        return ret;
    }

    /**
     * Returns 0 when deviceRecord is null or no family matches. Most branches build a resource
     * name from the sub remote type and resolve it with Resources.getIdentifier, which yields 0
     * for a name with no resource, and then substitute a fixed layout. Netbox is decided by a
     * single exact model check instead.
     */
    public static int getFullRemoteLayoutId(Context context, DeviceRecord deviceRecord) {
        int ret = 0;

        if (deviceRecord != null) {
            String remoteType = deviceRecord.getRemoteType();

            if (DeviceConfig.isBtvRemoteType(remoteType)) {
                // btv
                String subRemoteType = deviceRecord.getSubRemoteType();

                // An empty sub type is treated like null here, so a btv record without one picks
                // its layout from the remote type string itself.
                if (subRemoteType != null && !"".equals(subRemoteType)) {

                    String generatedStr = subRemoteType.toLowerCase().replaceAll("-", "_");
                    String fullRemoteLayoutName = REMOTE_HEADER + generatedStr;
                    // The name is resolved at run time in this app's package, so adding a layout
                    // whose file name matches the generated name is enough to give a model its own
                    // layout.
                    ret = context.getResources().getIdentifier(fullRemoteLayoutName,
                            "layout",
                            context.getPackageName());

                    if (ret == 0) {
                        // default
                        ret = R.layout.remote_gtb1gbox_us;
                    }
                } else {
                    if ("Internet TV".equals(remoteType)) {
                        ret = R.layout.remote_fullremote_btv_tv;
                    } else if ("Internet TV Box".equals(remoteType)) {
                        ret = R.layout.remote_fullremote_btv_box;
                    } else {
                        ret = R.layout.remote_fullremote_btv;
                    }
                }
            } else if (DeviceConfig.isBdpRemoteDevice(remoteType)) {
                // bdp
                String subRemoteType = deviceRecord.getSubRemoteType();

                // Unlike the btv branch, an empty sub type passes this check. It builds "remote_",
                // and unless a layout by that name exists, it reaches the catch-all b122a layout,
                // since "" ends with none of the tested letters.
                if (subRemoteType != null) {
                    String generatedStr = subRemoteType.toLowerCase().replaceAll("-", "_");
                    String fullRemoteLayoutName = REMOTE_HEADER + generatedStr;
                    ret = context.getResources().getIdentifier(fullRemoteLayoutName,
                            "layout",
                            context.getPackageName());

                    if (ret == 0) {
                        // default
                        if (generatedStr.endsWith("a")) {
                            ret = R.layout.remote_rmt_b122a;
                        } else if (generatedStr.endsWith("c")) {
                            ret = R.layout.remote_rmt_b122c;
                        } else if (generatedStr.endsWith("j")) {
                            ret = R.layout.remote_rmt_b119j;
                        } else if (generatedStr.endsWith("p")) {
                            ret = R.layout.remote_rmt_b122p;
                        } else {
                            ret = R.layout.remote_rmt_b122a;
                        }
                    }
                } else {
                    ret = R.layout.remote_rmt_b107a;
                }

            } else if (DeviceConfig.isBdvRemoteDevice(remoteType)) {
                // bdv
                String subRemoteType = deviceRecord.getSubRemoteType();
                if (subRemoteType != null) {
                    String generatedStr = subRemoteType.toLowerCase().replaceAll("-", "_");
                    String fullRemoteLayoutName = REMOTE_HEADER + generatedStr;
                    ret = context.getResources().getIdentifier(fullRemoteLayoutName,
                            "layout",
                            context.getPackageName());

                    if (ret == 0) {
                        // default
                        ret = R.layout.remote_rm_adp057;
                    }
                } else {
                    ret = R.layout.remote_rm_adp057;
                }

            } else if (DeviceConfig.isNetBoxRemoteDevice(remoteType)) {
                // netbox
                String subRemoteType = deviceRecord.getSubRemoteType();

                // This is an exact, case-sensitive match; any other value, null included, selects
                // the generic netbox layout.
                if ("RMT-D302".equals(subRemoteType)) {
                    ret = R.layout.remote_rmt_d302;
                } else {
                    ret = R.layout.remote_netbox1g;
                }

            } else if (DeviceConfig.isCoreTvRemoteDevice(remoteType)) {
                // dtv
                String subRemoteType = deviceRecord.getSubRemoteType();
                String fullRemoteLayoutName = DEFAULT_CORETV_LAYOUT;

                if (subRemoteType != null) {
                    // Only generations "1.0" and "1.1" change the name. For any other generation
                    // DEFAULT_CORETV_LAYOUT is looked up, and the fallback below names that same
                    // layout.
                    String generation = deviceRecord.getGeneration();
                    if ("1.0".equals(generation)) {
                        String generatedStr = subRemoteType.toLowerCase().replaceAll(
                                "-", "_");
                        fullRemoteLayoutName = FY11_CORETV_HEADER + generatedStr;

                    } else if ("1.1".equals(generation)) {
                        String generatedStr = subRemoteType.toLowerCase().replaceAll(
                                "-", "_");
                        fullRemoteLayoutName = FY12_CORETV_HEADER + generatedStr;
                    }
                }

                ret = context.getResources().getIdentifier(fullRemoteLayoutName,
                        "layout", context.getPackageName());

                if (ret == 0) {
                    // default
                    ret = R.layout.remote_fy11dtv_ucm;
                }

            } else if (DeviceConfig.isStrRemoteDevice(remoteType)) {
                // str
                String subRemoteType = deviceRecord.getSubRemoteType();

                if (subRemoteType != null && !"".equals(subRemoteType)) {
					String zoneStr = "";
					// The zone suffix is chosen first so the fallback can pick the layout for the
					// same zone. Sub type "X-1" in "Main Zone" looks up "remote_x_1_zone1" and, if
					// that is absent, uses remote_str_zone1.
					if ("Main Zone".equals(deviceRecord.getStrZone())) {
						zoneStr  = STR_MAINZONE;
					} else {
						zoneStr = STR_ZONE2;
					}

					String generatedStr = subRemoteType.toLowerCase().replaceAll("-", "_");
					String fullRemoteLayoutName = REMOTE_HEADER + generatedStr + zoneStr;
                    ret = context.getResources().getIdentifier(fullRemoteLayoutName,
                            "layout", context.getPackageName());

                    if (ret == 0) {
                        // default
						if (STR_MAINZONE.equals(zoneStr)) {
							ret = R.layout.remote_str_zone1;
						} else {
							ret = R.layout.remote_str_zone2;
						}
					}
				} else if ("Main Zone".equals(deviceRecord.getStrZone())) {
					ret = R.layout.remote_str_zone1;
				} else {
					ret = R.layout.remote_str_zone2;
				}

			} else if (DeviceConfig.isVaioTvRemoteDevice(remoteType)) {
                // VAIO TV
                String subRemoteType = deviceRecord.getSubRemoteType();
                String fullRemoteLayoutName = DEFAULT_VAIOTV_LAYOUT;

                if (subRemoteType != null) {
                    String rplcString = FY12_VAIOTV_WITHOUT_TUNER_HEADER;

                    // check vaio tv generation
                    if (DeviceConfig.isVaioWithTuner(remoteType)) {
                        rplcString = FY12_VAIOTV_WITH_TUNER_HEADER;
                    }

                    // The lowercased sub remote type is used as is, without turning '-' into '_',
                    // and only the "dtv" fragment is replaced. For example, "DTV_UCM" becomes
                    // "remote_fy12_vaio_wotuner_ucm" when there is no tuner.
                    fullRemoteLayoutName = subRemoteType.toLowerCase().replace(
                            REPLACE_CORETV_HEADER, rplcString);
                }
                ret = context.getResources().getIdentifier(fullRemoteLayoutName,
                        "layout", context.getPackageName());

                // When the rewritten name has no layout, the no-tuner UCM layout is used, even for
                // devices with a tuner.
                if (ret == 0) {
                    // default
                    ret = R.layout.remote_fy12_vaio_wotuner_ucm;
                }
            }
        }

        return ret;
    }

    /**
     * True only for btv remote types whose reported version equals IME_SUPPORT_VERSION exactly.
     * The version is logged on every call, and record must not be null.
     */
    public static boolean isImeSupported(DeviceRecord record) {
        DevLog.d(">>> Rdis version : " + record.getRdisVesion());
        return DeviceConfig.isBtvRemoteType(record.getRemoteType())
                && IME_SUPPORT_VERSION.equals(record.getRdisVesion());
    }

    /**
     * Reads the last character of the raw sub remote type, case-sensitively. "RMT-B122C" gives
     * bd_c, while a lowercase ending, null or empty input gives bd_a.
     */
    private static Model getBdpRemoteLang(String subRemoteType) {
        Model ret = Model.bd_a;
        if (subRemoteType != null && !"".equals(subRemoteType)) {
            if (subRemoteType.endsWith("P")) {
                // Paneuro
                ret = Model.bd_p;
            } else if (subRemoteType.endsWith("C")) {
                // China
                ret = Model.bd_c;
            } else if (subRemoteType.endsWith("J")) {
                // Japan
                ret = Model.bd_j;
            }
        }
        return ret;
    }

    /**
     * Only a trailing uppercase C matters. Every other input, null and empty included, yields
     * bd_a, which callers turn into the English layout.
     */
    private static Model getBdvRemoteLang(String subRemoteType) {
        Model ret = Model.bd_a;
        if (subRemoteType != null && !"".equals(subRemoteType)
                && subRemoteType.endsWith("C")) {
            // If a remote type ends with C, it's china bdv
            ret = Model.bd_c;
        }

        return ret;
    }

    /**
     * Suffix tests run in the listed order and the first hit wins; no listed suffix ends with
     * another, so the order does not change results. "DTV-TW" gives tw, while an unlisted ending
     * such as "DTV-XX" keeps ucm.
     */
    private static Model getDtvRemoteLang(String subRemoteType) {
        Model ret = Model.ucm;
        if (subRemoteType != null && !"".equals(subRemoteType)) {
            if (subRemoteType.endsWith("UCM")) {
                // general
                ret = Model.ucm;
            } else if (subRemoteType.endsWith("LA")) {
                // LA
                ret = Model.la;
            } else if (subRemoteType.endsWith("BRAARCO")) {
                // BrA-Arco
                ret = Model.braarco;
            } else if (subRemoteType.endsWith("AEP")) {
                // EUR
                ret = Model.aep;
            } else if (subRemoteType.endsWith("GAHK")) {
                // GA HK
                ret = Model.gahk;
            } else if (subRemoteType.endsWith("CH")) {
                // China
                ret = Model.ch;
            } else if (subRemoteType.endsWith("TW")) {
                // Taiwan
                ret = Model.tw;
            } else if (subRemoteType.endsWith("KR")) {
                // Korea
                ret = Model.kr;
            } else if (subRemoteType.endsWith("JP")) {
                // Japan
                ret = Model.jp;
            }
        }
        return ret;
    }

    /**
     * Region keys produced by the suffix helpers: the bd_ values come from the bdp and bdv helpers
     * and the rest from getDtvRemoteLang. Only ch, jp, kr, tw, bd_c and bd_j change the chosen
     * free pad or simple layout.
     */
    private enum Model {
        bd_a,
        bd_c,
        bd_j,
        bd_p,
        jp,
        ch,
        ucm,
        la,
        braarco,
        aep,
        gahk,
        tw,
        kr,
        OTHER
    }
}
