/*
 * Shared string codes for the PDA screens: page types "1" to "4" for the handover screens,
 * container types, virtual container codes, direct agent codes, scale operation codes, and the
 * prefixes for waybill and flight numbers.
 */
package com.zaldara.pda;

public class TangStaticCode {
    public static final String PAGE_TYPE_RECEIVE_AGENT = "1";/*代理人交接*/
    public static final String PAGE_TYPE_RECEIVE_DIRECT = "2";/*直转交接*/
    public static final String PAGE_TYPE_RECEIVE_TRANS = "3"; /*中转交接*/
    public static final String PAGE_TYPE_RECEIVE_MAIL = "4"; /*邮快件交接*/

    public static final String CONTAINER_TYPE_ULD = "ULD";
    public static final String CONTAINER_TYPE_XNRQ = "XNRQ";
    public static final String CONTAINER_TYPE_CAR = "CAR";
    public static final String CONTAINER_TYPE_SHL = "SHL";

    /*虚拟板车板箱*/
    public static final String VIRTUE_CONTAINER_ZZ = "ZZ";
    public static final String VIRTUE_CONTAINER_ZX = "ZX";/*底舱*/
    /*地面运输*/
    public static final String VIRTUE_CONTAINER_DL = "DL";

    public static final String DIRECT_AGENT_CODE_CSN = "CSN";
    public static final String DIRECT_AGENT_CODE_YYB = "YYB";

    public static final String SCALE_OPT_QU = "QU";
    public static final String SCALE_OPT_RD = "RD";
    public static final String SCALE_OPT_IN = "IN";
    public static final String SCALE_OPT_SE = "SE";

    public static final String AWB_PREFIX = "PST";
    /**
     * This is the same value that ClosingDoorConfirmActivity writes into its flight number field,
     * where it is given as a literal rather than through this constant.
     */
    public static final String FLIGHT_NO_PREFIX = "CZ";

    public static final String VIRTUE_CONTAINER_YJ = "YJ";
}
