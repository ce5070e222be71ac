/*
 * Extends BaseRequest with printer fields; an entry taken from the printer list has only printer
 * and ip filled, and template, json and printSerialNo stay null until set for the print call.
 * Reusing the chosen list entry as the print request keeps the printer name and address without
 * copying them.
 */
package com.zaldara.pda.model.manifest;

import com.zaldara.pda.model.BaseRequest;

/**
 * 装机单打印请求：打印机列表的每一项（printer、ip）也解析为此类，选中后再带上模板和打印内容发给服务端打印
 */
public class LoadManifestPrintRequest extends BaseRequest {

    private String printer;       // 打印机名称
    private String ip;            // 打印机地址
    private String template;      // 打印模板名
    private String json;          // 打印内容（LoadManifestPrintEntity的JSON）
    private String printSerialNo; // 打印流水号（重打某一份时）

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPrintSerialNo() {
        return printSerialNo;
    }

    public void setPrintSerialNo(String printSerialNo) {
        this.printSerialNo = printSerialNo;
    }
}
