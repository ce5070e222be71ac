/*
 * Mutable bean holding a button name and a page name, the same pair that JBaseRequest carries next
 * to its payload; the no-argument constructor leaves both null.
 */
package com.zaldara.pda.activity.haikou.model;

public class BtnCommon {
    private String buttonName;
    private String pageName;

    public BtnCommon() {
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
