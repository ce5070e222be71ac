/*
 * One string cargoId per element, null until the reflective fill sets it; the class holds nothing
 * else.
 */
package com.zaldara.pda.model.receive;

/**
 * 虚拟邮件容器中已制单邮件的运单ID（VIRTUAL_MAIL_CARGO_ID 返回的data数组元素）。
 * 列表由反射按字段名填充，字段名须与JSON的key一致。
 */
public class Virtual2MailCargo {
    private String cargoId;

    public String getCargoId() {
        return cargoId;
    }

    public void setCargoId(String cargoId) {
        this.cargoId = cargoId;
    }
}
