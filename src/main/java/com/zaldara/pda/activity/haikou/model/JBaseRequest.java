/*
 * Generic request envelope that pairs a button name and a page name with a business payload of
 * type T and a separate untyped unencryptedData value. The three-argument constructor fills the
 * first three and leaves unencryptedData null until its setter runs. The class is Serializable,
 * but default Java serialization still throws NotSerializableException if the runtime payload or
 * unencryptedData object is not itself serializable.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class JBaseRequest<T> implements Serializable {
    private String buttonName;
    private String pageName;
    private T businessData;
    private Object unencryptedData;

    public JBaseRequest() {
    }

    public JBaseRequest(String buttonName, String pageName, T businessData) {
        this.buttonName = buttonName;
        this.pageName = pageName;
        this.businessData = businessData;
    }

    public T getBusinessData() {
        return businessData;
    }

    public void setBusinessData(T businessData) {
        this.businessData = businessData;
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

    public Object getUnencryptedData() {
        return unencryptedData;
    }

    public void setUnencryptedData(Object unencryptedData) {
        this.unencryptedData = unencryptedData;
    }
}
