/*
 * Carries one load balance sheet between screens, to the HTML templates and to the server. The
 * chart screen loads templateFileName, hands the whole object to the page as JSON and uploads it
 * on confirm. The text screen loads contentTemplateFileName and shows contentStr. Flight identity,
 * stations, times, segments and the load list make up the sheet's content. edno is the key used to
 * find the same sheet in the locally stored list when marking it confirmed.
 */
package com.zaldara.pda.activity.LoadBalanceSheet.model;

import java.io.Serializable;
import java.util.List;

public class UploadLpsInfoDTO implements Serializable {

    /**
     * Fixed so that a sheet serialized into an Intent extra is read back with the same class
     * shape; changing it breaks reading earlier serialized copies.
     */
    private static final long serialVersionUID = 7729838213844916553L;

    private String appName;
    private String fileName;

    private String alnCD; // 公司
    private String fltDT; // 航班日期
    private String fltNR; // 航班号
    private String tailNR; // 机号

    private String depArpCD; // 起始站三字代码
    private String depArpCDCHN; // 起始站中文
    private String arvArpCD; // 到达站三字代码
    private String arvArpCDCHN; // 到达站中文

    private String branchCD; // 填单的地点(三字码)
    private String msgType;
    private String depDT; // 起飞日期时间
    private String arvDT; // 到达日期时间
    private String readInd;
    /**
     * Raw bytes next to contentStr; the two activities read only contentStr and never touch this
     * array.
     */
    private byte[] content;
    /**
     * Passed to the text page as a quoted string literal; a null value arrives there as the text
     * null.
     */
    private String contentStr; // 文字版使用
    /**
     * The text screen loads <files dir>/cocctemplate/<name>.html and adds the .html suffix itself,
     * so the name carries no extension.
     */
    private String contentTemplateFileName; // 文字版使用
    private String operTM;
    private String flightId;
    private String acType; // 机型型别
    /**
     * Matching key when confirming: every stored sheet with an equal edno is marked confirmed, and
     * the sheet being confirmed must have a non-null edno.
     */
    private String edno; // 电子装载单号
    private String lirTime; // 入仓时间
    private String preparedBy; // 填单人
    private String si;
    private String isWideAcType; // 是否宽体机型型别
    /**
     * Confirm writes Y only to the copies parsed from the stored detail JSON, so this field on an
     * object already passed around keeps its previous value.
     */
    private String isConfirm; // Y是确认过的, N是未确认的
    /**
     * Names the chart template, loaded from <files dir>/cocctemplate/<name>.html; the chart screen
     * adds the suffix.
     */
    private String templateFileName;

    /**
     * Either list may be null; nothing here creates an empty list, so readers must check before
     * iterating.
     */
    private List<Segment> segments;
    private List<Load> loadList;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAlnCD() {
        return alnCD;
    }

    public void setAlnCD(String alnCD) {
        this.alnCD = alnCD;
    }

    public String getFltDT() {
        return fltDT;
    }

    public void setFltDT(String fltDT) {
        this.fltDT = fltDT;
    }

    public String getFltNR() {
        return fltNR;
    }

    public void setFltNR(String fltNR) {
        this.fltNR = fltNR;
    }

    public String getTailNR() {
        return tailNR;
    }

    public void setTailNR(String tailNR) {
        this.tailNR = tailNR;
    }

    public String getDepArpCD() {
        return depArpCD;
    }

    public void setDepArpCD(String depArpCD) {
        this.depArpCD = depArpCD;
    }

    public String getArvArpCD() {
        return arvArpCD;
    }

    public void setArvArpCD(String arvArpCD) {
        this.arvArpCD = arvArpCD;
    }

    public String getDepArpCDCHN() {
        return depArpCDCHN;
    }

    public void setDepArpCDCHN(String depArpCDCHN) {
        this.depArpCDCHN = depArpCDCHN;
    }

    public String getArvArpCDCHN() {
        return arvArpCDCHN;
    }

    public void setArvArpCDCHN(String arvArpCDCHN) {
        this.arvArpCDCHN = arvArpCDCHN;
    }

    public String getBranchCD() {
        return branchCD;
    }

    public void setBranchCD(String branchCD) {
        this.branchCD = branchCD;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getDepDT() {
        return depDT;
    }

    public void setDepDT(String depDT) {
        this.depDT = depDT;
    }

    public String getArvDT() {
        return arvDT;
    }

    public void setArvDT(String arvDT) {
        this.arvDT = arvDT;
    }

    public String getReadInd() {
        return readInd;
    }

    public void setReadInd(String readInd) {
        this.readInd = readInd;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getOperTM() {
        return operTM;
    }

    public void setOperTM(String operTM) {
        this.operTM = operTM;
    }

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public String getAcType() {
        return acType;
    }

    public void setAcType(String acType) {
        this.acType = acType;
    }

    public String getEdno() {
        return edno;
    }

    public void setEdno(String edno) {
        this.edno = edno;
    }

    public String getLirTime() {
        return lirTime;
    }

    public void setLirTime(String lirTime) {
        this.lirTime = lirTime;
    }

    public String getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(String preparedBy) {
        this.preparedBy = preparedBy;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public String getIsWideAcType() {
        return isWideAcType;
    }

    public void setIsWideAcType(String isWideAcType) {
        this.isWideAcType = isWideAcType;
    }

    public String getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public List<Load> getLoadList() {
        return loadList;
    }

    public void setLoadList(List<Load> loadList) {
        this.loadList = loadList;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public String getContentTemplateFileName() {
        return contentTemplateFileName;
    }

    public void setContentTemplateFileName(String contentTemplateFileName) {
        this.contentTemplateFileName = contentTemplateFileName;
    }

}
