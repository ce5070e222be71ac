/*
 * Holds four private string fields and declares no methods or constructors.
 */
package com.zaldara.pda.activity.haikou.model;

public class QueryAwbReceiveAndBookFlightInfoRequest {
    private String awbNo;
    private String awbPrefix;
    private String departAirport;
    private String flightType;
}
