/*
 * Constants for the operation log. Each screen has a page code such as CR001 or HK003, and its
 * buttons have three-digit codes such as 001. The same button digits are reused on many pages, so
 * a button code only identifies an action together with its page code.
 */
package com.zaldara.pda;

/**
 * PDA操作日志模块代码
 */
public class PdaTangLogCode {

    /**
     * 普货收货
     */
    public static final String AGENT_RECEIVE_PAGE_NAME = "CR001";

    //模块按钮
    public static final String AGENT_RECEIVE_BTN_RECEIVE = "001";//收货

    /**
     * The agent-receive (CR001) and direct-receive (CR002) pages use identical button numbers. For
     * the same action only the page code tells their log entries apart.
     */
    public static final String AGENT_RECEIVE_BTN_MANIFEST = "002";//PDA运单信息上传

    public static final String AGENT_RECEIVE_BTN_RELEASE = "003";//总运单信息上传

    public static final String AGENT_RECEIVE_BTN_PRINT_QR = "004";//QR打印

    /**
     * In this group, 005 is followed by 009 and 010. Nothing in this group uses 006 to 008.
     */
    public static final String AGENT_RECEIVE_BTN_OFF_MANIFEST = "005";//A1信息上传

    /**
     * The value 009 means updating container gross weight on all four receive pages, CR001 to
     * CR004.
     */
    public static final String AGENT_RECEIVE_BTN_UPDATE_CONTAINER_WEIGHT = "009"; //更新集装器毛重

    public static final String AGENT_RECEIVE_BTN_AWB_OFF_MANIFEST = "010";//普货和尖货运单信息上传

    /**
     * 尖货收货
     */
    public static final String DIRECT_RECEIVE_PAGE_NAME = "CR002";

    //模块按钮
    public static final String DIRECT_RECEIVE_BTN_RECEIVE = "001";//收货

    public static final String DIRECT_RECEIVE_BTN_MANIFEST = "002";//PDA运单信息上传

    public static final String DIRECT_RECEIVE_BTN_RELEASE = "003";//总运单信息上传

    public static final String DIRECT_RECEIVE_BTN_PRINT_QR = "004";//QR打印

    public static final String DIRECT_RECEIVE_BTN_OFF_MANIFEST = "005";//A1信息上传

    public static final String DIRECT_RECEIVE_BTN_UPDATE_CONTAINER_WEIGHT = "009";//更新集装器毛重

    public static final String DIRECT_RECEIVE_BTN_AWB_OFF_MANIFEST = "010";//普货和尖货运单信息上传

    /**
     * 邮件收货
     */
    public static final String MAIL_RECEIVE_PAGE_NAME = "CR003";

    //模块按钮
    public static final String MAIL_RECEIVE_BTN_RECEIVE = "001";//收货

    /**
     * The mail-receive page has no 002 constant. Its upload uses 003, the number used for the
     * release upload on CR001 and CR002.
     */
    public static final String MAIL_RECEIVE_BTN_RELEASE = "003";//上传

    public static final String MAIL_RECEIVE_BTN_PRINT_QR = "004";//QR打印

    public static final String MAIL_RECEIVE_BTN_UPDATE_CONTAINER_WEIGHT = "009";//更新集装器毛重

    /**
     * 转运收货
     */
    public static final String TRANS_RECEIVE_PAGE_NAME = "CR004";

    //模块按钮
    public static final String TRANS_RECEIVE_BTN_RECEIVE = "001";//收货

    public static final String TRANS_RECEIVE_BTN_RELEASE = "003";//上传

    public static final String TRANS_RECEIVE_BTN_PRINT_QR = "004";//QR打印

    /**
     * Here 005 means splitting a unit, while on CR001 and CR002 the same 005 is the A1 upload. A
     * button code's meaning depends on its page.
     */
    public static final String TRANS_RECEIVE_BTN_SPLIT = "005";//拆分单元

    public static final String TRANS_RECEIVE_BTN_ALL_UP = "007";//整体化

    public static final String TRANS_RECEIVE_BTN_PART_UP = "008";//散件化

    public static final String TRANS_RECEIVE_BTN_UPDATE_CONTAINER_WEIGHT = "009";//更新集装器毛重

    /**
     * This constant is declared last but takes 002, the number before the release upload's 003.
     */
    public static final String TRANS_RECEIVE_BTN_MANIFEST = "002";//上传


    /**
     * 航空快件PDA到达卸机
     */
    public static final String FLIGHT_UNLOAD_PAGE_NAME = "LP002";


    /**
     * 拉货卸机
     **/
    public static final String FLIGHT_DRAW_BACK_PAGE_NAME = "UP001";

    //模块按钮
    public static final String FLIGHT_DRAW_BACK_BTN_SAVE = "001";

    /**
     * 拉货卸机-货物
     **/
    public static final String CARGO_DRAW_BACK_PAGE_NAME = "UP002";

    //模块按钮
    public static final String CARGO_DRAW_BACK_BTN_DRAW = "001";//PDA拉货卸机上传

    /**
     * On this page 002 is the master-waybill upload. On the receive pages 002 is the PDA waybill
     * upload.
     */
    public static final String CARGO_DRAW_BACK_BTN_RELEASE = "002";//总运单拉货卸机上传

    public static final String CARGO_DRAW_BACK_BTN_FLIGHT_CLOSE = "003";//PDA航班关闭

    /**
     * 拉货卸机-快件
     **/
    public static final String MAIL_DRAW_BACK_PAGE_NAME = "UP003";

    //模块按钮
    public static final String MAIL_DRAW_BACK_BTN_DRAW = "001";//PDA拉货卸机上传

    /**
     * UP003 repeats UP002's button numbers and meanings (001 upload, 002 master upload, 003 flight
     * close) under a different page code.
     */
    public static final String MAIL_DRAW_BACK_BTN_RELEASE = "002";//总运单拉货卸机上传

    public static final String MAIL_DRAW_BACK_BTN_FLIGHT_CLOSE = "003";//PDA航班关闭

    /**
     * 拉货卸机-上装拉货
     **/
    public static final String LOAD_MANIFEST_PAGE_NAME = "UP004";

    //模块按钮
    public static final String LOAD_MANIFEST_BTN_UP = "001";

    /**
     * UP004 defines two buttons, 001 and 002.
     */
    public static final String LOAD_MANIFEST_BTN_PRINT = "002";

    /**
     * 二次称重
     **/
    public static final String RECHECK_PAGE_NAME = "RW001";

    //模块按钮
    public static final String RECHECK_BTN_SAVE = "001";//称重上传

    /**
     * 安检查验
     **/
    public static final String REVIEW_PAGE_NAME = "RC001";

    //模块按钮
    public static final String REVIEW_BTN_SAVE = "001";//安检结果上传

    /**
     * 安检查询
     **/
    public static final String REVIEW_QUERY_PAGE_NAME = "RC002";

    //模块按钮
    public static final String REVIEW_QUERY_BTN_SAVE = "001";//安检结果上传

    /**
     * QR打印
     **/
    public static final String QR_PRINT_PAGE_NAME = "BP001";

    //模块按钮
    public static final String QR_PRINT_BTN_RECEIVE = "001";//查询打印

    /**
     * 货邮运单合并
     **/
    public static final String CARGO_MERGE_PAGE_NAME = "CM001";

    //模块按钮
    public static final String CARGO_MERGE_BTN_SAVE = "001";//PDA运单信息上传

    /**
     * On CM001, QR printing takes 002 and release takes 003. On the receive pages QR printing is
     * 004.
     */
    public static final String CARGO_MERGE_BTN_RELEASE = "003";//总运单信息上传

    public static final String CARGO_MERGE_PRINT_QR = "002";//QR打印

    /**
     * 装机单操作
     **/
    public static final String LOAD_MANIFEST_OPT_PRINT_PAGE = "LM001";

    //模块按钮
    public static final String LOAD_MANIFEST_OPT_PRINT_BTN_PRINT = "001";//打印装机单

    /**
     * This has the same value, 001, as LOAD_MANIFEST_OPT_PRINT_BTN_PRINT. The 001 to 004 numbering
     * of the door and baggage buttons starts again from 001.
     */
    public static final String LOAD_MANIFEST_OPT_BTN_CLOSE_DOOR = "001";//关舱门

    public static final String LOAD_MANIFEST_OPT_BTN_DEPART_BAGGAGE = "002";//离岗行李装机单上传

    public static final String LOAD_MANIFEST_OPT_BTN_BAGGAGE_UNLOAD = "003";//关舱门（行李卸机）

    public static final String LOAD_MANIFEST_OPT_BTN_OPEN_DOOR = "004";//打开舱门

    /**
     * 集装器拆板
     **/
    public static final String CONTAINER_SPILT_PAGE_NAME = "DP001";

    //模块按钮
    public static final String CONTAINER_SPILT_OPT_BTN_SPILT = "001";

    /**
     * DP001 has two buttons, 001 and 002.
     */
    public static final String CONTAINER_SPILT_CLEAR_OPT_BTN_SPILT = "002";


    /**
     * A类货关联
     **/
    public static final String A_CLASS_CARGO_PAGE_NAME = "AC001";

    //模块按钮
    public static final String A_CLASS_CARGO_BTN_SAVE = "001";//保存

    public static final String A_CLASS_CARGO_BTN_UPDATE = "002";//上传


    /**
     * AC002 is a second A-class cargo page that reuses AC001's button numbers 001 and 002.
     */
    public static final String A_CLASS_CARGO_DOWN_PAGE_NAME = "AC002";

    public static final String A_CLASS_CARGO_DOWN_BTN_SAVE = "001";//保存上传

    public static final String A_CLASS_CARGO_DOWN_BTN_UPDATE = "002";//查询上传


    /**
     * LB001 and IM001 each define one button code, 001.
     */
    public static final String COCC_LOAD_BALANCE_SHEET_PAGE_NAME = "LB001";

    public static final String COCC_LOAD_BALANCE_SHEET_BTN_NAME = "001";

    public static final String COCC_ARR_SAVE_PAGE = "IM001";

    public static final String COCC_ARR_SAVE_BTN = "001";

    /**
     * 航班变更
     **/
    public static final String FLIGHT_CHANGE_PAGE = "CF001";

    //模块按钮
    public static final String FLIGHT_CHANGE_SAVE_BUTTON = "001";

    /**
     * The flight-change page CF001 has save as 001 and print as 002.
     */
    public static final String FLIGHT_CHANGE_PRINT_BUTTON = "002";

 /*---------------------------------------------------尖货操作--------------------------------*/

    public static final String HAK_GOODS_TRAN_PAGE_NAME = "HK001";

    //模块按钮
    public static final String HAK_GOODS_TRAN_BTN_SAVE = "001";


    /**
     * HK002 has three buttons, 001 to 003.
     */
    public static final String HAK_ASSEMBLE_PIECE_PAGE_NAME = "HK002";

    //模块按钮
    public static final String HAK_ASSEMBLE_PIECE_BTN_SAVE = "001";

    public static final String HAK_ASSEMBLE_PIECE_BTN_RELEASE = "002";

    public static final String HAK_ASSEMBLE_PIECE_BTN_DELETE = "003";


    /**
     * HK003 has five buttons, numbered 001 to 005 in declaration order.
     */
    public static final String HAK_CARGO_ASSEMBLE_PAGE_NAME = "HK003";

    //模块按钮
    public static final String HAK_CARGO_ASSEMBLE_BTN_PART = "001";

    public static final String HAK_CARGO_ASSEMBLE_BTN_WHOLE = "002";

    public static final String HAK_CARGO_ASSEMBLE_BTN_UPLOAD = "003";

    public static final String HAK_CARGO_ASSEMBLE_BTN_PRINT = "004";

    public static final String HAK_CARGO_ASSEMBLE_BTN_RECHECK = "005";
}
