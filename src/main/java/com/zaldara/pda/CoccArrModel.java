/*
 * Serializable holder of four String values for a container, its code and three numbers, each with
 * a plain getter and setter.
 */
package com.zaldara.pda;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields breaks reading older serialized copies.
 */
public class CoccArrModel implements Serializable {

  private String contanerCode;

  private String publicNo;

  private String highNo;

  private String liveNo;

  public String getContanerCode() {
    return contanerCode;
  }

  public void setContanerCode(String contanerCode) {
    this.contanerCode = contanerCode;
  }

  public String getPublicNo() {
    return publicNo;
  }

  public void setPublicNo(String publicNo) {
    this.publicNo = publicNo;
  }

  public String getHighNo() {
    return highNo;
  }

  public void setHighNo(String highNo) {
    this.highNo = highNo;
  }

  public String getLiveNo() {
    return liveNo;
  }

  public void setLiveNo(String liveNo) {
    this.liveNo = liveNo;
  }

}
