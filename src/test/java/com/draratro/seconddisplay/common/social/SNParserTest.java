/*
 * Feeds fixed XML answers to the social-network list, status and config parsers, and maps gateway
 * codes to result codes through SNResponse. Each parser takes its text in the constructor, and
 * exec must run before any getter reads the parsed code, list or config. exec returns false when
 * the text is not XML or the header code is missing; a non-zero code still parses.
 */
package com.draratro.seconddisplay.common.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.seconddisplay.common.social.SNResponse.SNResultCode;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Reading the social gateway's answers: header code, offered networks, share servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SNParserTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Networks whose max_len is 0 or not a number are not offered. */
    @Test
    public void networkListDropsEntriesWithoutLength() {
        // The four networks have max_len 140, 0, "x" and 500; only ids 1 and 4 should remain, in
        // input order.
        SNListParser parser = new SNListParser("<response><header><code>0</code></header><sony><product>"
                + "<networks>" + network("1", "140") + network("2", "0") + network("3", "x")
                + network("4", "500") + "</networks></product></sony></response>");
        assertTrue(parser.exec());
        assertEquals("0", parser.getResCode());
        List<SNItem> list = parser.getSocialList();
        assertEquals(2, list.size());
        assertEquals("1", list.get(0).getId());
        assertEquals(140, list.get(0).getMaxLen());
        assertEquals("4", list.get(1).getId());
    }

    /** Without a header code (or with no XML at all) the answer counts as failed. */
    @Test
    public void missingCodeFails() {
        SNListParser noCode = new SNListParser("<response><sony/></response>");
        assertFalse(noCode.exec());
        // A missing header code is reported as "-1".
        assertEquals("-1", noCode.getResCode());
        SNStatusParser notXml = new SNStatusParser("Bad Gateway");
        assertFalse(notXml.exec());
        // exec only reports whether the answer could be read; a refusal code such as 9031 still
        // parses, and it is up to the caller to act on it.
        SNStatusParser refused = new SNStatusParser("<response><header><code>9031</code></header></response>");
        assertTrue(refused.exec());
        assertEquals("9031", refused.getResCode());
    }

    /** Only the api and pim servers are taken; the header's expires is kept. */
    @Test
    public void configTakesApiAndPimServers() {
        // Of the three share servers, the one of type other must be ignored; the api base and the
        // pim base and version are kept.
        SNConfigParser parser = new SNConfigParser("<response><header><code>0</code>"
                + "<expires>3600</expires></header><sony><product><config><share>"
                + "<server type=\"other\" base=\"http://127.0.0.1/other\"/>"
                + "<server type=\"api\" base=\"http://127.0.0.1/api\" label=\"L\"/>"
                + "<server type=\"pim\" base=\"http://127.0.0.1/pim\" version=\"3\"/>"
                + "</share></config></product></sony></response>");
        // getSNConfig is read only after a successful exec.
        assertTrue(parser.exec());
        SNConfig config = parser.getSNConfig();
        assertEquals("3600", config.getExpires());
        assertEquals("api", config.getShareServerType());
        assertEquals("http://127.0.0.1/api", config.getSeverBase());
        assertEquals("http://127.0.0.1/pim", config.getPIMUrl());
        assertEquals("3", config.getPIMVersion());
    }

    @Test
    public void resultCodesFromGatewayCodes() {
        // The two arrays are matched by index; the empty string, "-1" and the unknown "123" all
        // map to Error.
        String[] codes = {"0", "9031", "9070", "-2", "40", "-1", "", "123"};
        SNResultCode[] expected = {SNResultCode.SUCCESS, SNResultCode.TokenExpired,
                SNResultCode.NotAcceptableTimeStamp, SNResultCode.SocetTimeoutError,
                SNResultCode.SSLError, SNResultCode.Error, SNResultCode.Error, SNResultCode.Error};
        for (int i = 0; i < codes.length; i++) {
            SNResponse response = new SNResponse();
            response.setErrorCodeFromSNRequest(codes[i]);
            // The code is passed as the assertion message so a failure names the code that mapped
            // wrongly.
            assertEquals(codes[i], expected[i], response.getErrorCode());
        }
    }

    private static String network(String id, String maxLen) {
        // Builds one network element with label N plus the id, a fixed description, and the given
        // max_len text.
        return "<network id=\"" + id + "\" label=\"N" + id + "\"><description>d</description>"
                + "<max_len>" + maxLen + "</max_len></network>";
    }
}
