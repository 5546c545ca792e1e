/*
 * Sends activity-log records to a remote server as HTTP GET query strings. Before sending,
 * send(LogData) refreshes a remote XML config at most once per CHECKCONFIG_TIME; the config
 * supplies the target URL, a max_ipl flag and a list of blocked event IDs, which getOptions writes
 * and send and isBlocked read. The inner SendTranslate turns each record into up to three query
 * strings, and each non-null one is requested in order. SendTranslate keeps state across calls:
 * session fields from "setting" records, plus running timestamps and durations for the
 * application, the current screen and the connected device. Records must therefore arrive in time
 * order, and each translation may change what later ones produce.
 */
package com.draratro.seconddisplay.common.activitylog;

import android.util.Log;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.format.logdata.LogSet;
import com.draratro.scalar.lib.log.uploadmanager.Sender;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.TagItem;
import com.draratro.seconddisplay.common.unr.XMLParser;
import com.draratro.seconddisplay.functions.settings.GestureControlCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Implements Sender. Return codes from send(LogData) are SL_OK (1) on success and when an action
 * record is discarded, SL_NG (0) when the config fetch or any request fails, 2 when every
 * translated slot is null, and 3 when translation returns null.
 */
public class MRSender implements Sender {
  private static final String TAG = MRSender.class.getSimpleName();

  /**
   * The base URL comes from the system property when it is set, and from the default otherwise;
   * the constructor appends "config.xml" to it to get the config location.
   */
  private static final String URLSTRING = System.getProperty("mediaremote.activitylog.url", "http://logconfig.example/remoteapp/");

  private String configURLString;

  private static final String ELEMENT_CONFIG = "config";

  private static final String ATTRIBUTE_TARGET = "target";
  private static final String ATTRIBUTE_MAXIPL = "max_ipl";
  private static final String ATTRIBUTE_EVENTID = "eid";

  // config check interval in msec
  private static final long CHECKCONFIG_TIME = 18000000L; // 5時間

  /**
   * Status values returned by setURLString, getOptions and send(LogData).
   */
  private int SL_OK = 1;
  private int SL_NG = 0;

  /**
   * The query target. getOptions replaces it with the config's target attribute ("" when that
   * attribute is absent) each time it parses a config element, and setURLString sets it directly
   * until the next fetch.
   */
  private String urlString = null;
  /**
   * Event IDs that isBlocked suppresses. The list is cleared and refilled only when the config has
   * a non-empty eid attribute; otherwise the previous list stays in force.
   */
  private ArrayList<Integer> blockedEventID = new ArrayList<Integer>();
  /**
   * A flag holding 0 or 1, derived from max_ipl. While it is 0, isBlocked reports every ID as
   * blocked and send drops action records.
   */
  private int maxIPL = 0;

  /**
   * Starts at 0, so the first send sees a difference larger than CHECKCONFIG_TIME and fetches the
   * config.
   */
  private long lastURLUpdate = 0L;

  private SendTranslate sendTrans;

  MRSender() {
    configURLString = URLSTRING + "config.xml";
    sendTrans = new SendTranslate();
  }

  /**
   * Overrides the target only until the next successful getOptions parse writes urlString again.
   */
  int setURLString(String address) {
    urlString = address;
    return SL_OK;
  }

  /**
   * Runs the same stateful translation as send, so calling it moves SendTranslate's timestamps and
   * durations just as a real send would.
   */
  String[] logToString(LogData ld) {
    return sendTrans.logToRequestString(ld);
  }

  /**
   * Fetches and applies the remote config. It returns SL_NG on a non-200 status, or when the URL
   * is malformed or the connection throws before a status is read. Once a 200 has been read it
   * returns SL_OK, even if reading or parsing fails afterwards; in that case the previous settings
   * are kept.
   */
  private int getOptions() {
    int conStatus = -1;
    try {
      URL url = new URL(configURLString);
      HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
      conStatus = urlCon.getResponseCode();

      if (conStatus != HttpURLConnection.HTTP_OK) {
        return SL_NG;
      }

      if (conStatus == HttpURLConnection.HTTP_OK) {
        Reader in = new InputStreamReader(urlCon.getInputStream());
        BufferedReader rd = new BufferedReader(in);

        // read xml
        String content = "";
        String miplStr = "";
        String eid = "";
        try {
          // Input is read one character at a time and capped at 100000 characters. Reaching the
          // cap throws an IOException, which the outer catch logs, so the config is left
          // unapplied.
          final int bufferLength = 100000;
          int intC;
          StringBuffer sb = new StringBuffer();
          while ((intC = (rd.read())) != -1) {
            char c = (char) intC;
            if (sb.length() >= bufferLength) {
              DevLog.e(TAG, "input too long");
              throw new IOException("input too long");
            }
            sb.append(c);
            content += c;
          }
        } finally {
          // The finally block closes both readers whether reading ended normally or by the length
          // exception.
          if (rd != null) {
            rd.close();
          }
          if (in != null) {
            in.close();
          }
        }

        // parse xml
        TagItem tagItem = XMLParser.parseXML(content);
        // Every config child overwrites the three values, so the last config element wins. With no
        // config element, miplStr stays "", parseInt fails, maxIPL becomes 0, and every event is
        // blocked.
        for (
          TagItem configTag : tagItem.getChildList(ELEMENT_CONFIG)) {
          urlString = configTag.getAttribute(ATTRIBUTE_TARGET, "");
          miplStr = configTag.getAttribute(ATTRIBUTE_MAXIPL, "0");
          eid = configTag.getAttribute(ATTRIBUTE_EVENTID, "");
        }
        int mipl = 0;
        try {
          mipl = Integer.parseInt(miplStr);
        } catch (NumberFormatException e) {
          mipl = 0;
        }
        // max_ipl is reduced to a flag: "5" gives 1, while "0", "-3" or "abc" give 0.
        if (mipl <= 0) {
          maxIPL = 0;
        } else {
          maxIPL = 1;
        }

        // The eid list is split on commas: "10000,11004" blocks AST_START and AM_SHOWFULLREMOTE.
        // An entry such as " 11004" with a space fails parseInt, is logged and is skipped.
        if (!eid.equals("")) {
          final String delimit = ",";
          String[] strSplit = eid.split(delimit);
          blockedEventID.clear();
          for (int i = 0; i < strSplit.length; i++) {
            try {
              int eid_parsed = Integer.parseInt(strSplit[i]);
              blockedEventID.add(eid_parsed);
            } catch (NumberFormatException e) {
              DevLog.stackTrace(e);
            }
          }
        }
      }
    } catch (MalformedURLException e) {
      DevLog.stackTrace(e);
    } catch (IOException e) {
      DevLog.stackTrace(e);
    }

    // conStatus is still -1 only when the URL was malformed or the connection failed before a
    // status was read.
    if (conStatus == -1) {
      return SL_NG;
    }
    return SL_OK;
  }

  /**
   * While maxIPL is 0, every ID counts as blocked, so SendTranslate nulls each event slot it
   * checks.
   */
  private boolean isBlocked(int eventID) {
    if (maxIPL == 0) {
      return true;
    }

    return blockedEventID.contains(eventID);
  }

  @Override
  public int send(LogData logdata) {
    // fetch config file
    if (System.currentTimeMillis() - lastURLUpdate > CHECKCONFIG_TIME) {
      // The config is re-fetched when more than CHECKCONFIG_TIME has passed. A failed fetch leaves
      // lastURLUpdate unchanged, so every later call retries the fetch and returns SL_NG until one
      // succeeds.
      int x = getOptions();
      if (x == SL_NG) {
        return SL_NG;
      }
      // only update time when things go right
      lastURLUpdate = System.currentTimeMillis();
    }

    // Action records are dropped before translation, so SendTranslate's timers see none of them
    // while maxIPL is 0.
    if (maxIPL == 0 && logdata.logType.equals("action")) {
      // discard all actions since these are IPL values
      return 1;
    }
    // A null array means the record could not be translated (bad type, unknown action, non-numeric
    // number field); this differs from an array whose slots are all null.
    String[] x = sendTrans.logToRequestString(logdata);
    if (x == null) {
      Log.e("LOG", "cannot translate ... " + logdata.logType);
      return 3;
    }

    // 2 when there is nothing to send
    int y = 2;
    // Slots are sent in order: main event, screen-stop, then device-duration. The first failure
    // stops the loop, so later slots are not sent. A -1 from send(String) falls below 200 and
    // counts as a failure.
    for (int i = 0; i < x.length; i++) {
      if (x[i] != null) {
        y = SL_OK;
        DevLog.i("LOG", i + " ---- " + x[i] + "-------");
        // fetch HTTP file
        String req = urlString + "?" + x[i];
        int rt = send(req);
        if (rt < 200 || rt >= 400) { // fail on response codes outside 200-399
          y = SL_NG;
          break;
        }
      }
    }

    return y;
  }

  /**
   * Issues a GET, the default method, and returns its status code, or -1 when the URL is malformed
   * or an IOException occurs. The caller treats 3xx codes as success.
   */
  int send(String req) {
    int connectionStatus = -1;
    try {
      URL url = new URL(req);
      HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
      urlCon.connect();
      connectionStatus = urlCon.getResponseCode();
      urlCon.disconnect();
    } catch (MalformedURLException e) {
      DevLog.stackTrace(e);
    } catch (IOException e) {
      DevLog.stackTrace(e);
    }
    return connectionStatus;
  }

  /**
   * Holds the per-session state used to build query strings. The timestamps mark when the
   * application, the current screen and the connected device were last started or resumed. The
   * durations accumulate elapsed milliseconds until a stop or reset.
   */
  private class SendTranslate {
    /**
     * Sent as the c parameter in every common string; it is set to a CAT_* value on connect and is
     * 0 after resetDeviceTime.
     */
    private int deviceCategory;
    private long applicationDuration;
    private long screenDuration;
    private long deviceDuration;

    private long applicationTimestamp;
    private long screenTimestamp;
    private long deviceTimestamp;

    /**
     * The DV_* code of the connected device; it is reported with deviceDuration in slot 2 when the
     * application stops, and 0 means none.
     */
    private int deviceEvent;

    /**
     * The AM_STOP* event to report when the current screen is left; 0 means no screen is being
     * timed.
     */
    private long screenStopId;

    /**
     * Session fields filled from "setting" records that carry none of devicenum, shake or
     * shortcutnum; buildCommons reads them for every request.
     */
    private String cid;
    private String platform;
    private String osversion;
    private String language;
    private String swversion;
    private String deviceName;
    private String deviceCountry;
    private String deviceModel;
    private String connectedId;

    // event IDs and codes used in the log requests
    private final int AST_START = 10000;
    private final int AST_STOP = 10001;
    private final int AST_RESUME = 10002;
    private final int AST_SUSPEND = 10003;

    /**
     * Codes sent as d with AST_START or AST_RESUME to say where the launch came from.
     */
    private final int AST_FROMUNKNOWN = 0;
    private final int AST_FROMICON = 1;
    private final int AST_FROMWIDGET = 2;
    private final int AST_FROMSHARETO = 3;
    private final int AST_FROMANOTHERAPP = 4;

    private final int CF_SEARCH = 10100;

    /**
     * Each show ID is paired with a stop ID one higher; showscreen stores the stop ID in
     * screenStopId so the screen's duration can be reported when it is left.
     */
    private final int AM_SHOWFREECURSOR = 11000;
    private final int AM_STOPFREECURSOR = 11001;
    private final int AM_SHOWSIMPLEREMOTE = 11002;
    private final int AM_STOPSIMPLEREMOTE = 11003;
    private final int AM_SHOWFULLREMOTE = 11004;
    private final int AM_STOPFULLREMOTE = 11005;
    private final int AM_SHOWSOFTWAREKEYBOARD = 11006;
    private final int AM_STOPSOFTWAREKEYBOARD = 11007;
    private final int AM_SHOWPLAYHISTORY = 11008;
    private final int AM_STOPPLAYHISTORY = 11009;
    private final int AM_SHOWNETWORKSERVICE = 11010;
    private final int AM_STOPNETWORKSERVICE = 11011;
    private final int AM_SHOWCATCHANDTHROW = 11012;
    private final int AM_STOPCATCHANDTHROW = 11013;
    private final int AM_SHOWSETTING = 11014;
    private final int AM_STOPSETTING = 11015;
    private final int AM_SHOWHELP = 11016;
    private final int AM_STOPHELP = 11017;
    private final int AM_SHOWTRACKID = 11026;
    private final int AM_STOPTRACKID = 11027;
    private final int AM_SHOWGAMEPAD = 11028;
    private final int AM_STOPGAMEPAD = 11029;

    /**
     * One-shot IDs with no paired stop ID; AM_SHOWAD is the exception and is paired with
     * AM_STOPAD.
     */
    private final int AM_SHOWNOWPLAYINGBAR = 11024;
    private final int AM_SHOWBROADCAST = 11030;
    private final int AM_SHOWBIVL = 11018;
    private final int AM_SHOWDISCINFO = 11020;

    private final int AM_SHOWAD = 11022;
    private final int AM_STOPAD = 11023;

    private final int AM_FROMLAUNCHER = 2;
    private final int AM_FROMSHORTCUT = 1;
    private final int AM_FROMUNKNOWN = 0;

    /**
     * Event IDs for connect, register, delete and disconnect records, chosen by the category
     * value.
     */
    private final int DV_CTV = 20000;
    private final int DV_BTV = 20001;
    private final int DV_STR = 20002;
    private final int DV_BDP = 20003;
    private final int DV_BDV = 20004;
    private final int DV_NETBOX = 20005;
    private final int DV_VAIO = 20006;
    private final int DV_UNKNOWN = 20007;
    private final int DV_DEMOPLAYER = 20008;

    /**
     * Wrapped in brackets as the last d field for connect, register and delete; disconnect puts
     * the elapsed duration there instead.
     */
    private final char DV_CONNECT = 'c';
    private final char DV_DELETE = 'd';
    private final char DV_REGISTER = 'r';

    /**
     * Event IDs for the three kinds of "setting" record.
     */
    private final int SET_MRSETTINGS = 30000;
    private final int SET_DEVICELISTINFO = 30001;
    private final int SET_SHORTCUT = 30002;

    private final int SET_OFF = 0;
    private final int SET_ON = 1;

    private final int SET_MAINZONE = 0;
    private final int SET_ZONE2 = 1;

    /**
     * Values sent as the c parameter after a connect.
     */
    private final int CAT_INVALID = 0;
    private final int CAT_UNKNOWN = 1;
    private final int CAT_DEMO = 2;
    private final int CAT_CTV = 3;
    private final int CAT_BTV = 4;
    private final int CAT_STR = 5;
    private final int CAT_BDP = 6;
    private final int CAT_BDV = 7;
    private final int CAT_NETBOX = 8;
    private final int CAT_VAIO = 9;

    /**
     * Key of the extra parameter that buildCommons appends while connectedId is non-empty.
     */
    private final String ID_TARGETDEVICE = "tdcid";

    public SendTranslate() {
      resetApplicationTime();
      resetScreenTime();
      resetDeviceTime();

      screenStopId = 0;

      cid = "";
      platform = "";
      osversion = "";
      language = "";
      swversion = "";
      deviceName = "";
      deviceModel = "";
      connectedId = "";
      deviceCountry = "";
    }

    /**
     * Hex-encodes each character as two lowercase digits: "en" gives "656e". Any character above
     * 0xFF formats to more than two digits and makes the whole result "". A null input also gives
     * "", so the method never returns null.
     */
    private String stringToAscii(String str) {
      if (str == null) {
        return "";
      }
      String asc = "";

      for (int i = 0; i < str.length(); i++) {
        char c = str.charAt(i);
        int x = c;
        String charAscii = String.format("%02x", x);

        if (charAscii.length() > 2) {
          DevLog.d(TAG, "Cannot translate " + str);
          return "";
        }
        asc += charAscii;
      }

      return asc;
    }

    private void resetApplicationTime() {
      applicationDuration = 0;
      applicationTimestamp = 0;
    }

    private void resetScreenTime() {
      screenDuration = 0;
      screenTimestamp = 0;
    }

    /**
     * Besides the timer, this clears the connected device's identity, so later common strings
     * carry c=0 and no target-device parameter.
     */
    private void resetDeviceTime() {
      deviceDuration = 0;
      deviceTimestamp = 0;
      deviceCountry = "";
      deviceModel = "";
      deviceEvent = 0;
      deviceCategory = 0;
      connectedId = "";
    }

    /**
     * Builds the parameters shared by every request. Example: language "en" and time 1000 give
     * l=656e and t=31303030, because the epoch milliseconds are hex-encoded digit by digit. T is
     * the local MMddHHmmss time from the default time zone. The platform name maps to p 1-3, with
     * 0 for anything else.
     */
    private String buildCommons(long time) {
      String st = null;

      String ln = stringToAscii(language);
      String dn = stringToAscii(deviceName);

      if (ln == null || dn == null) {
        return st;
      }

      int logRevision = 0;
      int platformID = 0;
      int applicationID = 1;

      SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
      Date dt = new Date(time);
      String localTime = sdf.format(dt);
      String timeGMT = stringToAscii(String.valueOf(time));

      if (timeGMT == null) {
        return st;
      }

      if (platform.equalsIgnoreCase("AndroidPhone")) {
        platformID = 1;
      } else if (platform.equalsIgnoreCase("AndroidTablet")) {
        platformID = 2;
      } else if (platform.equalsIgnoreCase("iPhone")) {
        platformID = 3;
      } else {
        platformID = 0;
      }

      st = "cid=" + cid +
        "&r=" + logRevision +
        "&p=" + platformID +
        "&n=" + dn +
        "&o=" + osversion +
        "&s=" + swversion +
        "&l=" + ln +
        "&T=" + localTime +
        "&t=" + timeGMT +
        "&a=" + applicationID +
        "&c=" + deviceCategory;

      if (connectedId != null && !connectedId.equals("")) {
        st += "&" + ID_TARGETDEVICE + "=" + connectedId;
      }

      return st;
    }

    /**
     * Returns a three-slot array (0 main event, 1 screen-stop, 2 device-duration), or null when
     * the record cannot be translated. A null slot means nothing is sent for it. Fields of this
     * class are updated as a side effect, so the result depends on earlier records.
     */
    String[] logToRequestString(LogData data) {
      // this must retun send string if OK, null if there is cannot send string

      // if translate faile, return null
      String[] rs = new String[3];
      rs[2] = null; // device duration log
      rs[1] = null; // screen stop log
      rs[0] = null; // main event log

      // The common string is built before any state changes, so it reflects the device and session
      // as they stood before this record. Branches that reset state rebuild it when the new values
      // must apply.
      String res = buildCommons(data.logTime);
      if (res == null) {
        rs = null;
        return rs;
      }

      if (data.logType != null) {
        if (data.logType.equals("action")) {
          String act = data.getValue("action");
          if (act == null) {
            act = "";
          }

          // The three timestamps are set first. On a non-resume execute the resets below then zero
          // them again, so only a resume keeps them at this record's time.
          if (act.equals("execute")) {
            applicationTimestamp = data.logTime;
            screenTimestamp = data.logTime;
            deviceTimestamp = data.logTime;

            String intent = data.getValue("intent");
            String from = data.getValue("from");

            rs[0] = res;
            if (intent != null && intent.equals("resume")) {
              // resume
              if (isBlocked(AST_RESUME)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AST_RESUME;
              }
            } else {

              // A fresh start drops all durations and screen and device tracking, then rebuilds
              // the common string, so the start log has c=0 and no target device.
              resetApplicationTime();
              resetDeviceTime();
              resetScreenTime();
              screenStopId = 0;

              String s = buildCommons(data.logTime);
              if (s == null) {
                return null;
              }

              if (isBlocked(AST_START)) {
                rs[0] = null;
              } else {
                rs[0] = s + "&e=" + AST_START;
              }

            }

            // Example: a fresh start from "icon" yields rs[0] = commons + "&e=10000&d=1".
            int fm = AST_FROMUNKNOWN;
            if (from != null) {
              if (from.equals("icon")) {
                fm = AST_FROMICON;
              } else if (from.equals("widget")) {
                fm = AST_FROMWIDGET;
              } else if (from.equals("otherapp")) {
                fm = AST_FROMANOTHERAPP;
              } else if (from.equals("intent")) {
                fm = AST_FROMSHARETO;
              }
            }

            if (rs[0] != null) {
              rs[0] += "&d=" + fm;
            }

            return rs;

          } else if (act.equals("stop")) {
            String intent = data.getValue("intent");
            rs[0] = res;
            // Suspend adds elapsed application and screen time without resetting anything; a later
            // resume execute sets new timestamps, so the suspended gap is not counted. Example:
            // resume at 1000, suspend at 4000 adds 3000.
            if (intent != null && intent.equals("suspend")) {
              //suspend
              if (isBlocked(AST_SUSPEND)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AST_SUSPEND;
              }
              applicationDuration += data.logTime - applicationTimestamp;
              screenDuration += data.logTime - screenTimestamp;
              return rs;
            } else {
              // A full stop closes all three timers. Slots 1 and 2 are filled only in the branch
              // where AST_STOP is not blocked, and only when a screen or device is being tracked.
              // Everything is then reset.
              applicationDuration += data.logTime - applicationTimestamp;
              screenDuration += data.logTime - screenTimestamp;
              deviceDuration += data.logTime - deviceTimestamp;

              if (isBlocked(AST_STOP)) {
                rs[0] = null;
              } else {

                // destroy
                rs[0] += "&e=" + AST_STOP + "&d=" + applicationDuration;
                if (screenStopId != 0) {
                  rs[1] = res + "&e=" + screenStopId + "&d=" + screenDuration;
                }
                if (deviceEvent != 0) {
                  // d has the form [model].[country].[duration], with model and country already
                  // hex-encoded at connect.
                  rs[2] =
                    res + "&e=" + deviceEvent + "&d=[" + deviceModel + "].[" + deviceCountry + "].[" + deviceDuration + "]";
                }
              }

              resetApplicationTime();
              resetDeviceTime();
              resetScreenTime();
              screenStopId = 0;
              return rs;
            }

          } else if (act.equals("showscreen")) {
            int sid;
            try {
              // parseInt also throws NumberFormatException for a missing screenID, so a record
              // without one returns null.
              sid = Integer.parseInt(data.getValue("screenID"));
            } catch (NumberFormatException e) { // if no numeric
              return null;
            }

            String from = data.getValue("from");

            int fm = AM_FROMUNKNOWN;
            if (from != null) {
              if (from.equalsIgnoreCase("shortcut")) {
                fm = AM_FROMSHORTCUT;
              } else if (from.equalsIgnoreCase("launcher")) {
                fm = AM_FROMLAUNCHER;
              }
            }

            rs[0] = res;
            // Leaving the previous screen: the time since it was shown is added and reported in
            // slot 1. Example: shown at 5000 and replaced at 8000 gives d=3000.
            if (screenStopId != 0 && screenTimestamp != 0) {
              screenDuration += data.logTime - screenTimestamp;
              if (isBlocked((int) screenStopId)) {
                rs[1] = null;
              } else {
                rs[1] = res + "&e=" + screenStopId + "&d=" + screenDuration;
              }
            }

            // A recognised screen sends its show ID with the from code and becomes the timed
            // screen. An unknown sid sends nothing and leaves screenStopId unchanged.
            if (sid == MRLog.FREECURSOR) {
              // FreeCursor
              if (isBlocked(AM_SHOWFREECURSOR)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWFREECURSOR + "&d=" + fm;
              }
              screenStopId = AM_STOPFREECURSOR;
            } else if (sid == MRLog.FULLREMOTE) {
              // FullRemote
              if (isBlocked(AM_SHOWFULLREMOTE)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWFULLREMOTE + "&d=" + fm;
              }
              screenStopId = AM_STOPFULLREMOTE;
            } else if (sid == MRLog.CATCHANDTHROW) {
              // CatchAndThrow
              if (isBlocked(AM_SHOWCATCHANDTHROW)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWCATCHANDTHROW + "&d=" + fm;
              }
              screenStopId = AM_STOPCATCHANDTHROW;
            } else if (sid == MRLog.HELP) {
              // Help
              if (isBlocked(AM_SHOWHELP)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWHELP + "&d=" + fm;
              }
              screenStopId = AM_STOPHELP;
            } else if (sid == MRLog.NETWORKSERVICE) {
              // NetworkService
              if (isBlocked(AM_SHOWNETWORKSERVICE)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWNETWORKSERVICE + "&d=" + fm;
              }
              screenStopId = AM_STOPNETWORKSERVICE;
            } else if (sid == MRLog.PLAYHISTORY) {
              // PlayHistory
              if (isBlocked(AM_SHOWPLAYHISTORY)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWPLAYHISTORY + "&d=" + fm;
              }
              screenStopId = AM_STOPPLAYHISTORY;
            } else if (sid == MRLog.SETTING) {
              if (isBlocked(AM_SHOWSETTING)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWSETTING + "&d=" + fm;
              }
              screenStopId = AM_STOPSETTING;
            } else if (sid == MRLog.SIMPLEREMOTE) {
              // SimpleRemote
              if (isBlocked(AM_SHOWSIMPLEREMOTE)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWSIMPLEREMOTE + "&d=" + fm;
              }
              screenStopId = AM_STOPSIMPLEREMOTE;
            } else if (sid == MRLog.SOFTWAREKEYBOARD) {
              // Keyboard
              if (isBlocked(AM_SHOWSOFTWAREKEYBOARD)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWSOFTWAREKEYBOARD + "&d=" + fm;
              }
              screenStopId = AM_STOPSOFTWAREKEYBOARD;
            } else if (sid == MRLog.TRACKID) { // TrackID
              if (isBlocked(AM_SHOWTRACKID)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWTRACKID + "&d=" + fm;
              }
              screenStopId = AM_STOPTRACKID;
            } else if (sid == MRLog.GAMEPAD) { // GamePad
              if (isBlocked(AM_SHOWGAMEPAD)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWGAMEPAD + "&d=" + fm;
              }
              screenStopId = AM_STOPGAMEPAD;
            } else {
              rs[0] = null;
            }

            // Zeroing the duration and restarting the timestamp makes the next stop log cover only
            // this screen's time.
            resetScreenTime();
            screenTimestamp = data.logTime;

            return rs;

          } else if (act.equals("viewinfogroup")) {
            String title = data.getValue("title");
            if (title == null) {
              title = "";
            }
            rs[0] = res;
            if (title.equalsIgnoreCase("bivl")) {
              if (isBlocked(AM_SHOWBIVL)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWBIVL;
              }
            } else if (title.equalsIgnoreCase("discinfo")) {
              if (isBlocked(AM_SHOWDISCINFO)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWDISCINFO;
              }
            } else {
              rs[0] = null;
            }
            return rs;
          } else if (act.equals("viewinfo")) {
            String title = data.getValue("title");
            if (title == null) {
              title = "";
            }
            rs[0] = res;
            if (title.equalsIgnoreCase("nowplayingbar")) {
              if (isBlocked(AM_SHOWNOWPLAYINGBAR)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWNOWPLAYINGBAR;
              }
            } else if (title.equalsIgnoreCase("broadcast")) {
              if (isBlocked(AM_SHOWBROADCAST)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWBROADCAST;
              }
            } else {
              rs[0] = null;
            }
            return rs;
          } else if (act.equals("play")) {

            String target = data.getValue("target");
            if (target == null) {
              target = "";
            }

            rs[0] = res;

            // Playback closes the timed screen like showscreen does, but without the
            // screenTimestamp check.
            if (screenStopId != 0) {
              screenDuration += data.logTime - screenTimestamp;
              if (isBlocked((int) screenStopId)) {
                rs[1] = null;
              } else {
                rs[1] = res + "&e=" + screenStopId + "&d=" + screenDuration;
              }
            }

            // Only an ad target sets an event and starts timing with AM_STOPAD. For other targets
            // slot 0 stays the common string without an e parameter, and screenStopId is kept.
            if (target.equalsIgnoreCase("ad")) {
              if (isBlocked(AM_SHOWAD)) {
                rs[0] = null;
              } else {
                rs[0] += "&e=" + AM_SHOWAD;
              }
              screenStopId = AM_STOPAD;
            }

            resetScreenTime();
            screenTimestamp = data.logTime;

            return rs;
          } else if (act.equals("search")) {
            // When search is blocked, nothing else in the record is read.
            if (isBlocked(CF_SEARCH)) {
              rs[0] = null;
              return rs;
            }

            String target = data.getValue("target");
            if (target == null) {
              target = "";
            }

            // Only a website target fills slot 0. Each known site name maps to d values 0-4, and
            // an unknown name leaves no d parameter.
            if (target.equalsIgnoreCase("website")) {
              String name = data.getValue("name");
              if (name == null) {
                name = "";
              }

              rs[0] = res + "&e=" + CF_SEARCH;

              if (name.equalsIgnoreCase("twitter")) {
                rs[0] += "&d=1";
              } else if (name.equalsIgnoreCase("youtube")) {
                rs[0] += "&d=0";
              } else if (name.equalsIgnoreCase("wikipedia")) {
                rs[0] += "&d=2";
              } else if (name.equalsIgnoreCase("imdb")) {
                rs[0] += "&d=3";
              } else if (name.equalsIgnoreCase("crossservicesearch")) {
                rs[0] += "&d=4";
              }
            }

            return rs;
          } else if (act.equals("connect") ||
            act.equals("disconnect") ||
            act.equals("register") ||
            act.equals("delete")) {

            String model_asc;
            String model;
            String region_asc;
            String region;
            String category;
            String rc;
            String action = "";
            boolean isConnect = false;

            // Connect resets the device state and rebuilds the common string, so the connect log
            // itself has c=0 and no target device. It records the hex model and region, device id
            // and start time, and drops any timed screen without reporting it.
            if (act.equals("connect")) {
              resetDeviceTime();
              res = buildCommons(data.logTime);
              if (res == null) {
                return null;
              }

              deviceModel = stringToAscii(data.getValue("model"));
              deviceCountry = stringToAscii(data.getValue("region"));
              isConnect = true;

              connectedId = data.getValue("deviceid");
              deviceTimestamp = data.logTime;
              action = "[" + DV_CONNECT + "]";

              resetScreenTime();
              screenStopId = 0;
            } else if (act.equals("register")) {
              action = "[" + DV_REGISTER + "]";
            } else if (act.equals("delete")) {
              action = "[" + DV_DELETE + "]";
            } else if (act.equals("disconnect")) {
              // Disconnect reports the connected time as the last d field. The common string was
              // built earlier, so it still carries the device's category and target id.
              deviceDuration += data.logTime - deviceTimestamp;
              action = "[" + deviceDuration + "]";
              resetDeviceTime();

              if (screenStopId != 0 && screenTimestamp != 0) {
                screenDuration += data.logTime - screenTimestamp;
                if (isBlocked((int) screenStopId)) {
                  rs[1] = null;
                } else {
                  rs[1] = res + "&e=" + screenStopId + "&d=" + screenDuration;
                }
              }

              resetScreenTime();
              screenStopId = 0;
            }

            // Register and delete change no state. Their d fields use the model and region from
            // the record itself.
            model_asc = stringToAscii(data.getValue("model"));

            model = "[" + model_asc + "]";
            category = data.getValue("category");
            rs[0] = res;

            if (category == null) {
              category = "";
            }

            // Only a connect changes deviceEvent and deviceCategory. Example: category CTV, model
            // "AB", region "US" on connect gives &e=20000&d=[4142].[5553].[c].
            if (category.equalsIgnoreCase("CTV")) {
              if (isConnect) {
                deviceEvent = DV_CTV;
                deviceCategory = CAT_CTV;
              }

              region_asc = stringToAscii(data.getValue("region"));
              region = "[" + region_asc + "]";

              // A blocked device event returns with slot 0 null, but the state changes above have
              // already happened, and slot 1 may still hold a screen-stop log from a disconnect.
              if (isBlocked(DV_CTV)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_CTV + "&d=" + model + "." + region + "." + action;
            } else if (category.equalsIgnoreCase("BTV")) {
              if (isConnect) {
                deviceEvent = DV_BTV;
                deviceCategory = CAT_BTV;
              }

              region_asc = stringToAscii(data.getValue("region"));
              region = "[" + region_asc + "]";

              if (isBlocked(DV_BTV)) {
                rs[0] = null;
                return rs;
              }

              rs[0] += "&e=" + DV_BTV + "&d=" + model + "." + region + "." + action;
            } else if (category.equalsIgnoreCase("STR")) {
              if (isConnect) {
                deviceEvent = DV_STR;
                deviceCategory = CAT_STR;
              }

              region_asc = stringToAscii(data.getValue("region"));
              region = "[" + region_asc + "]";

              if (isBlocked(DV_STR)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_STR + "&d=" + model + "." + region + "." + action;
            } else if (category.equalsIgnoreCase("BDP")) {
              if (isConnect) {
                deviceEvent = DV_BDP;
                deviceCategory = CAT_BDP;
              }
              // For BDP and BDV the region is inserted as given, not hex-encoded, so "US" gives
              // [US] and a missing region gives [null].
              rc = "[" + data.getValue("region") + "]";

              if (isBlocked(DV_BDP)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_BDP + "&d=" + model + "." + rc + "." + action;
            } else if (category.equalsIgnoreCase("BDV")) {
              if (isConnect) {
                deviceEvent = DV_BDV;
                deviceCategory = CAT_BDV;
              }
              rc = "[" + data.getValue("region") + "]";

              if (isBlocked(DV_BDV)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_BDV + "&d=" + model + "." + rc + "." + action;
            } else if (category.equalsIgnoreCase("NETBOX")) {
              if (isConnect) {
                deviceEvent = DV_NETBOX;
                deviceCategory = CAT_NETBOX;
              }

              region_asc = stringToAscii(data.getValue("region"));
              region = "[" + region_asc + "]";

              if (isBlocked(DV_NETBOX)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_NETBOX + "&d=" + model + "." + region + "." + action;
            } else if (category.equalsIgnoreCase("VAIO")) {
              if (isConnect) {
                deviceEvent = DV_VAIO;
                deviceCategory = CAT_VAIO;
              }

              region_asc = stringToAscii(data.getValue("region"));
              region = "[" + region_asc + "]";

              if (isBlocked(DV_VAIO)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_VAIO + "&d=" + model + "." + region + "." + action;
            } else if (category.equalsIgnoreCase("DEMOPLAYER")) {
              if (isConnect) {
                deviceEvent = DV_DEMOPLAYER;
                deviceCategory = CAT_DEMO;
              }

              region_asc = stringToAscii(data.getValue("region"));
              region = "[" + region_asc + "]";

              if (isBlocked(DV_DEMOPLAYER)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_DEMOPLAYER + "&d=" + model + "." + region + "." + action;
            } else {
              if (isConnect) {
                deviceEvent = DV_UNKNOWN;
                deviceCategory = CAT_UNKNOWN;
              }

              region_asc = stringToAscii(data.getValue("region"));
              region = "[" + region_asc + "]";

              if (isBlocked(DV_UNKNOWN)) {
                rs[0] = null;
                return rs;
              }
              rs[0] += "&e=" + DV_UNKNOWN + "&d=" + model + "." + region + "." + action;
            }

            return rs;
          }
        } else if (data.logType.equals("setting")) {
          // A "setting" record is classified by its first marker key found: devicenum, shake, then
          // shortcutnum. Otherwise it carries session info.
          if (data.getValue("devicenum") != null) {
            // log type = deviceListInfo

            // d element lists models and countries in [ ] joined by .

            rs[0] = res;
            if (isBlocked(SET_DEVICELISTINFO)) {
              rs[0] = null;
            } else {
              rs[0] += "&e=" + SET_DEVICELISTINFO;
            }

            // Walks the entries in order. A devicenum entry flushes the previous group as
            // [count].models. Each model adds a hex entry, and a country is appended only after a
            // model in the same group. Example: devicenum then model "A" gives d=[0].[1].[41].
            Iterator<LogSet> dit = data.getData().iterator();
            int count = 0;
            String d = "";
            String dev = "";
            boolean isRegistered = false;

            while (dit.hasNext()) {
              LogSet dt = dit.next();
              if (dt.key.equals("devicenum")) {
                if (count > 0) {
                  d += "[" + count + "]." + dev;
                }
                count = 0;
                dev = "";
              } else if (dt.key.equals("model")) {
                if (count > 0) {
                  dev += ".";
                }
                String dev_asc = stringToAscii(dt.value);
                if (dev_asc == null) {
                  return null;
                }
                dev += "[" + dev_asc + "]"; // model
                count++;
              } else if (dt.key.equals("country")) {
                isRegistered = true;
                if (count > 0) {
                  dev += ".";
                  String dev_asc = stringToAscii(dt.value);
                  if (dev_asc == null) {
                    return null;
                  }
                  dev += "[" + dev_asc + "]"; // country
                }
              }
            }
            // The [0] prefix is added when no country entry appeared anywhere in the list.
            if (count > 0) {
              if (!isRegistered) {
                d += "[0]";
              }
              d += ".[" + count + "]." + dev;
            }
            if (rs[0] != null) {
              rs[0] += "&d=" + d;
            }
            return rs;
          } else if (data.getValue("shake") != null) {
            // log type = MR settings

            Log.i(TAG, "Application settings log");
            rs[0] = res;
            if (isBlocked(SET_MRSETTINGS)) {
              rs[0] = null;
            } else {
              rs[0] += "&e=" + SET_MRSETTINGS;
            }

            // d holds seven bracketed fields in order: shake, flip, keyboard, free cursor, zone,
            // beep, widget. Example: shake "OFF", flip "ON", others absent gives
            // [0].[1].[].[].[].[].[].
            String d = "";
            String str = data.getValue("shake");
            d += "[" + convertToCode(str) + "]"; // shake
            str = data.getValue("flip");
            d += ".[" + convertToCode(str) + "]"; // flip
            str = data.getValue("keyboardconnection");
            if (str == null) {
              d += ".[]";
            } else if (str.equals("true")) {
              d += ".[" + SET_ON + "]";
            } else {
              d += ".[" + SET_OFF + "]";
            }
            str = data.getValue("freecursorconnection");
            if (str == null) {
              d += ".[]";
            } else if (str.equals("true")) {
              d += ".[" + SET_ON + "]";
            } else {
              d += ".[" + SET_OFF + "]";
            }
            str = data.getValue("zone");
            if (str == null) {
              d += ".[]";
            } else if (str.equals("MAINZONE")) {
              d += ".[" + SET_MAINZONE + "]";
            } else if (str.equals("ZONE2")) {
              d += ".[" + SET_ZONE2 + "]";
            } else {
              d += ".[]";
            }
            str = data.getValue("beep");
            if (str == null) {
              d += ".[]";
            } else if (str.equals("ON")) {
              d += ".[" + SET_ON + "]";
            } else {
              d += ".[" + SET_OFF + "]";
            }
            str = data.getValue("widget");
            if (str == null) {
              d += ".[]";
            } else if (str.equals("1")) {
              d += ".[" + SET_ON + "]";
            } else {
              d += ".[" + SET_OFF + "]";
            }

            if (rs[0] != null) {
              rs[0] += "&d=" + d;
              Log.d(TAG, "Setting log  d : " + rs[0]);
            }
            return rs;
          } else if (data.getValue("shortcutnum") != null) {
            // log type = shortcuts

            rs[0] = res;
            if (isBlocked(SET_SHORTCUT)) {
              rs[0] = null;
            } else {
              rs[0] += "&e=" + SET_SHORTCUT;
            }

            int len;
            try {
              // A missing or non-numeric shortcutnum returns null, even though slot 0 was already
              // set.
              len = Integer.parseInt(data.getValue("shortcutnum"));
            } catch (NumberFormatException e) {
              return null;
            }

            // Shortcut values are inserted as given, and missing indexes are skipped. Example:
            // shortcutnum "2" with only shortcut0 "x" gives [2].[x]; a negative count adds no
            // entries.
            String d = "[" + len + "]";
            for (int i = 0; i < len; i++) {
              String str = data.getValue("shortcut" + i);
              if (str != null) {
                d += ".[" + str + "]";
              }
            }

            if (rs[0] != null) {
              rs[0] += "&d=" + d;
            }

            return rs;
          }

          // Session-info records update the fields used by later common strings; this record's own
          // common string was built from the old values.
          boolean isValid = false;

          if (data.getValue("cid") != null) {
            cid = data.getValue("cid");
            isValid = true;
          }

          if (data.getValue("platform") != null) {
            platform = data.getValue("platform");
            isValid = true;
          }

          if (data.getValue("osver") != null) {
            osversion = data.getValue("osver");
            isValid = true;
          }

          if (data.getValue("language") != null) {
            language = data.getValue("language");
            isValid = true;
          }

          if (data.getValue("swver") != null) {
            swversion = data.getValue("swver");
            isValid = true;
          }

          if (data.getValue("devname") != null) {
            deviceName = data.getValue("devname");
            isValid = true;
          }

          // A recognised session-info record returns an all-null array, so send reports 2 with
          // nothing sent, rather than 3.
          if (isValid) {
            return rs;
          }
        }
      }
      // Reached for a null or unknown log type, an unrecognised action value, or a setting record
      // with no known key.
      rs = null;
      return rs;
    }

    /**
     * Maps a gesture setting to a code. null gives "", OFF gives "0" and ON gives "1". A
     * GestureControlCommand string gives its declaration index plus 2, so the first constant gives
     * "2". Anything else gives "".
     */
    private String convertToCode(String str) {
      int code = 2;
      String s;
      if (str == null) {
        s = "";
      } else if (str.equals("OFF")) {
        s = "0";
      } else if (str.equals("ON")) {
        s = "1";
      } else {
        for (GestureControlCommand controlCommand : GestureControlCommand.values()) {
          if (controlCommand.mCommandStr.equals(str)) {
            return String.valueOf(code);
          }
          code = code + 1;
        }
        s = "";
      }
      return s;
    }
  }
}
