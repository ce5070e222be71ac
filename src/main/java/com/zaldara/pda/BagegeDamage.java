/*
 * Serializable bean holding one damage record for a flight: flight number, date, departure and
 * destination, damage code and reason, container code, piece count, remark, operator and time, and
 * a file name. Each private field has one getter and one setter that read or replace it with no
 * checks or conversion.
 */
package com.zaldara.pda;

import java.io.Serializable;
import java.util.Date;

/**
 * 破损货物明细表实体
 */
public class BagegeDamage implements Serializable {
  /**
   * Fixed serial version, so serialized copies stay readable after recompiling as long as this
   * value is kept; change it only when older stored forms must be rejected.
   */
  private static final long serialVersionUID = -1232258553101451130L;
  private Long ID_; // ID主键
  private String FLIGHTNO_; // 航班号
  private Date FLIGHTDATE_; // 航班日期
  private String FLIGHTDEST_; // 航班目的地
  private String FLIGHTDEP_; // 出发地
  private String DAMAGE_CODE; // 破损类型
  private String DAMAGE_RESON_; // 破损原因
  private String CONTAINERCODE_; // 箱代码
  /**
   * The piece count is a String, so no numeric range or format is enforced here; callers must
   * parse it themselves.
   */
  private String NUMBER_; // 件数
  private String DETAIL_; // 备注
  private String OP_ID_; // 操作员ID
  private Date OP_TIME_; // 操作时间
  private String FILE_NAME; // 文件名
  public Long getID_() {
    return ID_;
  }
  public void setID_(Long iD_) {
    ID_ = iD_;
  }
  public String getFLIGHTNO_() {
    return FLIGHTNO_;
  }
  public void setFLIGHTNO_(String fLIGHTNO_) {
    FLIGHTNO_ = fLIGHTNO_;
  }
  public Date getFLIGHTDATE_() {
    return FLIGHTDATE_;
  }
  /**
   * Both Date fields store and return the caller's mutable Date object itself, so changing that
   * object later also changes this record.
   */
  public void setFLIGHTDATE_(Date fLIGHTDATE_) {
    FLIGHTDATE_ = fLIGHTDATE_;
  }
  public String getFLIGHTDEST_() {
    return FLIGHTDEST_;
  }
  public void setFLIGHTDEST_(String fLIGHTDEST_) {
    FLIGHTDEST_ = fLIGHTDEST_;
  }
  public String getFLIGHTDEP_() {
    return FLIGHTDEP_;
  }
  public void setFLIGHTDEP_(String fLIGHTDEP_) {
    FLIGHTDEP_ = fLIGHTDEP_;
  }
  public String getDAMAGE_CODE() {
    return DAMAGE_CODE;
  }
  /**
   * Accessor names copy the field names exactly, including DAMAGE_CODE and FILE_NAME lacking the
   * trailing underscore the other fields have, so renaming a field means renaming its accessor
   * pair too.
   */
  public void setDAMAGE_CODE(String dAMAGE_CODE) {
    DAMAGE_CODE = dAMAGE_CODE;
  }
  public String getDAMAGE_RESON_() {
    return DAMAGE_RESON_;
  }
  public void setDAMAGE_RESON_(String dAMAGE_RESON_) {
    DAMAGE_RESON_ = dAMAGE_RESON_;
  }
  public String getCONTAINERCODE_() {
    return CONTAINERCODE_;
  }
  public void setCONTAINERCODE_(String cONTAINERCODE_) {
    CONTAINERCODE_ = cONTAINERCODE_;
  }
  public String getNUMBER_() {
    return NUMBER_;
  }
  public void setNUMBER_(String nUMBER_) {
    NUMBER_ = nUMBER_;
  }
  public String getDETAIL_() {
    return DETAIL_;
  }
  public void setDETAIL_(String dETAIL_) {
    DETAIL_ = dETAIL_;
  }
  public String getOP_ID_() {
    return OP_ID_;
  }
  public void setOP_ID_(String oP_ID_) {
    OP_ID_ = oP_ID_;
  }
  public Date getOP_TIME_() {
    return OP_TIME_;
  }
  public void setOP_TIME_(Date oP_TIME_) {
    OP_TIME_ = oP_TIME_;
  }
  public String getFILE_NAME() {
    return FILE_NAME;
  }
  public void setFILE_NAME(String fILE_NAME) {
    FILE_NAME = fILE_NAME;
  }
}
