/*
 * Maps an area code string to one of the remote-type strings declared below, returning an empty
 * string when nothing matches. The AreaCode enum supplies the accepted spellings. getRemoteType
 * tests the input against those names in a fixed chain of groups, so the grouping that counts is
 * the one in the if-chain, not the layout of the enum declaration.
 */
package com.draratro.seconddisplay.common.unr;

public class DtvRemoteType {
	public static final String DTV_LA    = "DTV_LA";
    /**
     * The value ends in a lower-case 'o' while the constant name is all upper case, so callers
     * comparing results must use the string value "DTV_BAARCo".
     */
    public static final String DTV_BAARCO   = "DTV_BAARCo";
    public static final String DTV_AEP   = "DTV_AEP";
    public static final String DTV_GAHK  = "DTV_GAHK";
    public static final String DTV_CH    = "DTV_CH";
    public static final String DTV_TW    = "DTV_TW";
    public static final String DTV_KR    = "DTV_KR";
    public static final String DTV_JP    = "DTV_JP";
    public static final String DTV_UCM   = "DTV_UCM";

    /**
     * Only the constant names are used, through toString, as the accepted area strings. Each
     * constant is tested in exactly one branch of getRemoteType.
     */
    enum AreaCode {
            CAN, MEX, USA, ZZZ, ZZY,

            BRB, BLZ, BOL, CRI, DOM, ECU, SLV, GTM,
            GUY, HTI, HND, NIC, PAN, PRI,
            XLA,

            ARG, BRA, CHL, COL, PRY, PER, URY, VEN,
            XLI,

            /**
             * Declaring a code here does not place it in a group: AUS sits among these codes, yet
             * getRemoteType returns DTV_GAHK for it.
             */
            AUS, BEL, BGR, HRV, CZE, DNK, EST,
            FIN, FRA, DEU, GRC, HUN, IRL, ITA,
            LVA, LTU, LUX, NLD, NOR, POL, PRT,
            ROU, RUS, SVK, SVN, ESP, SWE, CHE,
            TUR, UKR, GBR,
            XAE,

            /**
             * AUT is declared apart from the list above, yet it is matched in the DTV_AEP branch.
             */
            AUT,
            
            HKG, IND, NZL, PHL, SGP, ZAF, THA,
            XCI, XGA,

            CHN, TWN, KOR, JPN
    }

    /**
     * Matching is exact and case-sensitive, so "USA" gives DTV_UCM while "usa" or " USA" gives an
     * empty string. A null area also yields an empty string, because every test calls equals on
     * the enum name, and that returns false for null.
     */
    static String getRemoteType(String area){
        // Stays empty unless one branch matches, and the empty string is the only signal for an
        // unknown area.
        String rc = "";

        // The groups are disjoint, so branch order changes no result. For example, "JPN" fails
        // every group test and reaches the last branch, giving DTV_JP.
        if(AreaCode.CAN.toString().equals(area)
                || AreaCode.MEX.toString().equals(area)
                || AreaCode.USA.toString().equals(area)
                || AreaCode.ZZZ.toString().equals(area)
                || AreaCode.ZZY.toString().equals(area)) {
            // UCM
            rc = DTV_UCM;
        } else if(AreaCode.BRB.toString().equals(area)
                || AreaCode.BLZ.toString().equals(area)
                || AreaCode.BOL.toString().equals(area)
                || AreaCode.CRI.toString().equals(area)
                || AreaCode.DOM.toString().equals(area)
                || AreaCode.ECU.toString().equals(area)
                || AreaCode.SLV.toString().equals(area)
                || AreaCode.GTM.toString().equals(area)
                || AreaCode.GUY.toString().equals(area)
                || AreaCode.HTI.toString().equals(area)
                || AreaCode.HND.toString().equals(area)
                || AreaCode.NIC.toString().equals(area)
                || AreaCode.PAN.toString().equals(area)
                || AreaCode.PRI.toString().equals(area)
                || AreaCode.XLA.toString().equals(area)) {
            // LA
            rc = DTV_LA;
        } else if(AreaCode.ARG.toString().equals(area)
                || AreaCode.BRA.toString().equals(area)
                || AreaCode.CHL.toString().equals(area)
                || AreaCode.COL.toString().equals(area)
                || AreaCode.PRY.toString().equals(area)
                || AreaCode.PER.toString().equals(area)
                || AreaCode.URY.toString().equals(area)
                || AreaCode.VEN.toString().equals(area)
                || AreaCode.XLI.toString().equals(area)) {
            // BAARCo
            rc = DTV_BAARCO;
        } else if(AreaCode.AUT.toString().equals(area)
                || AreaCode.BEL.toString().equals(area)
                || AreaCode.BGR.toString().equals(area)
                || AreaCode.HRV.toString().equals(area)
                || AreaCode.CZE.toString().equals(area)
                || AreaCode.DNK.toString().equals(area)
                || AreaCode.EST.toString().equals(area)
                || AreaCode.FIN.toString().equals(area)
                || AreaCode.FRA.toString().equals(area)
                || AreaCode.DEU.toString().equals(area)
                || AreaCode.GRC.toString().equals(area)
                || AreaCode.HUN.toString().equals(area)
                || AreaCode.IRL.toString().equals(area)
                || AreaCode.ITA.toString().equals(area)
                || AreaCode.LVA.toString().equals(area)
                || AreaCode.LTU.toString().equals(area)
                || AreaCode.LUX.toString().equals(area)
                || AreaCode.NLD.toString().equals(area)
                || AreaCode.NOR.toString().equals(area)
                || AreaCode.POL.toString().equals(area)
                || AreaCode.PRT.toString().equals(area)
                || AreaCode.ROU.toString().equals(area)
                || AreaCode.RUS.toString().equals(area)
                || AreaCode.SVK.toString().equals(area)
                || AreaCode.SVN.toString().equals(area)
                || AreaCode.ESP.toString().equals(area)
                || AreaCode.SWE.toString().equals(area)
                || AreaCode.CHE.toString().equals(area)
                || AreaCode.TUR.toString().equals(area)
                || AreaCode.UKR.toString().equals(area)
                || AreaCode.GBR.toString().equals(area)
                || AreaCode.XAE.toString().equals(area)) {
            // AEP
            rc = DTV_AEP;
        } else if(AreaCode.AUS.toString().equals(area)
                || AreaCode.HKG.toString().equals(area)
                || AreaCode.IND.toString().equals(area)
                || AreaCode.NZL.toString().equals(area)
                || AreaCode.PHL.toString().equals(area)
                || AreaCode.SGP.toString().equals(area)
                || AreaCode.ZAF.toString().equals(area)
                || AreaCode.THA.toString().equals(area)
                || AreaCode.XCI.toString().equals(area)
                || AreaCode.XGA.toString().equals(area)) {
            // GAHK
            rc = DTV_GAHK;
        } else if(AreaCode.CHN.toString().equals(area)) {
            // CH
            rc = DTV_CH;
        } else if(AreaCode.TWN.toString().equals(area)) {
            // TW
            rc = DTV_TW;
        } else if(AreaCode.KOR.toString().equals(area)) {
            // KR
            rc = DTV_KR;
        } else if(AreaCode.JPN.toString().equals(area)) {
            // JP
            rc = DTV_JP;
        }

        // The result is always one of the nine constants or an empty string, never null.
        return rc;
    }
}
