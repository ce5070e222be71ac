/*
 * Serializable holder that pairs one equipment entry (code, name, IP, port) with a printer entry
 * (code, IP, port) and a client IP, all as plain strings. Setters store each value as given, with
 * no parsing or validation, so an empty or malformed address passes through unchanged.
 */
package com.zaldara.pda.model.device;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class ScaleAndPrintEquipmentInfo implements Serializable {

    private String equCode;

    private String equIP;

    /**
     * Ports are kept as strings here, so any numeric check or conversion is left to the code that
     * reads them.
     */
    private String equPort;

    private String printerEquCode;

    private String printerIP;

    private String printerPort;

    private String clientIP;

    private String equName;

    public String getEquCode() {
        return equCode;
    }

    public void setEquCode(String equCode) {
        this.equCode = equCode;
    }

    public String getEquIP() {
        return equIP;
    }

    public void setEquIP(String equIP) {
        this.equIP = equIP;
    }

    public String getEquPort() {
        return equPort;
    }

    public void setEquPort(String equPort) {
        this.equPort = equPort;
    }

    public String getPrinterEquCode() {
        return printerEquCode;
    }

    public void setPrinterEquCode(String printerEquCode) {
        this.printerEquCode = printerEquCode;
    }

    public String getPrinterIP() {
        return printerIP;
    }

    public void setPrinterIP(String printerIP) {
        this.printerIP = printerIP;
    }

    public String getPrinterPort() {
        return printerPort;
    }

    public void setPrinterPort(String printerPort) {
        this.printerPort = printerPort;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getEquName() {
        return equName;
    }

    public void setEquName(String equName) {
        this.equName = equName;
    }
}
