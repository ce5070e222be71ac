/*
 * Permission code constants. Every value from PDA00 to PDA26 is used by exactly one constant, and
 * a few entries use word codes instead, such as DEBUG, RECEIVE or CoccArrival. Comparisons against
 * these values are plain string matches, so case and exact spelling matter.
 */
package com.zaldara.pda;

/**
 * 权限编码.
 */
public class PermissionCodes {

    /**
     * 基本权限
     */
    public static final String debug = "DEBUG"; //调试
    /**
     * The basic permissions use uppercase word codes rather than PDAnn numbers.
     */
    public static final String exitMain = "EXITMAIN"; //退出系统
    public static final String setting = "SETTING"; //设置


    /**
     * Pdaxx便为pda权限
     */
    public static final String agentReceive = "PDA01"; //普货收货
    public static final String directReceive = "PDA02"; //尖货收货
    public static final String mailReceive = "PDA03"; //邮件收货
    public static final String transferReceive = "PDA04"; //转运收货
    public static final String cargoRecheck = "PDA05";  //重新称重
    public static final String cargoMerge = "PDA06"; //货邮运单合并
    public static final String review = "PDA07"; //安检查验
    public static final String reviewQuery = "PDA08"; //安检查询
    public static final String loadingListOper = "PDA09";  //装机单操作
    public static final String closingConfirm = "PDA10";  //关闭舱门
    public static final String CargoOffLoaded = "PDA11";  // 货物卸机PDA上传
    public static final String baggageLookFor = "PDA12";  // 丢失行李查询
    public static final String loadingListQuery = "PDA13";  // 装机单查询
    public static final String WarehouseCargoOffLoaded = "PDA14";  // 航站库房PDA到达卸机（货物）
    public static final String WarehouseMailCargoOffLoaded = "PDA15";  // 航站库房PDA到达卸机（邮件）
    public static final String DepartManifest = "PDA16";  // 行李离岗舱单上传
    public static final String supplementPrint = "PDA17";  //装机单清单补打单
    public static final String signIn = "PDA18";  // 签收异常登记上传
    public static final String XGpush = "PDA19";  //信鸽推送
    public static final String containerSpilt = "PDA20"; //集装器拆板

    /**
     * The value spells the constant name exactly, in mixed case, as do the next two entries and
     * cargoWithdraw.
     */
    public static final String CoccArrival = "CoccArrival"; //COCC到达

    public static final String LoadBalanceSheet = "LoadBalanceSheet"; //配平表

    public static final String CoccDepBaggage = "CoccDepBaggage"; //COCC内倒离岗打印

    public static final String acargocheck = "PDA22";  //A类货关联
    /**
     * PDA23 sits between PDA22 and PDA24 in the numbering.
     */
    public static final String adrawback = "PDA23";

    public static final String HK_GoodRecieve = "PDA24"; //尖货单包收货
    public static final String HK_AssemblyPiece = "PDA25"; //尖货配货
    public static final String HK_AssemblyReCheck = "PDA26"; //尖货重新称重
    /**
     * PDA21 is declared after PDA24 to PDA26, so declaration order doesn't follow code order.
     */
    public static final String flightChange = "PDA21";  //航班变更

    public static final String receive = "RECEIVE"; //收货
    public static final String cargoWithdraw = "cargoWithdraw"; //退运

    /**
     * PDA00 is the lowest code in the PDA00 to PDA26 range.
     */
    public static final String admin = "PDA00"; //管理员权限
}
