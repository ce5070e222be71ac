/*
 * Login form whose loginType selects logging in, changing the password or switching employee
 * number. saveUserLogin writes the current userID and password into EncryptSharedPrefs under the
 * USER_ID and PASSWORD keys. It stores whatever the two fields hold at the moment of the call, so
 * it belongs after both are set.
 */
package com.zaldara.pda.model;

import com.zaldara.pda.common.EncryptSharedPrefs;

/**
 * 此类生成用于登录提交表单
 */

public class LoginRequest extends BaseRequest {
    /**
     * These keys are public so that code reading the saved login back uses the same strings that
     * saveUserLogin writes.
     */
    public static final String USER_ID = "userID";
    public static final String PASSWORD = "password";

    /**
     * A fixed serialVersionUID keeps the serialised form's identity stable when fields change,
     * which matters once the class is Serializable through BaseRequest.
     */
    private static final long serialVersionUID = -5981079726111875055L;

    private String userID;
    private String password;
    private String pdaid;
    private String securityCode;
    //loginType 0：登录 1：修改密码 2：切换工号
    private int loginType;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The pdaid accessors override BaseRequest's and use this class's own pdaid field, so on a
     * LoginRequest a value set through setPdaid is read back from here.
     */
    @Override
    public String getPdaid() {
        return pdaid;
    }

    @Override
    public void setPdaid(String pdaid) {
        this.pdaid = pdaid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void saveUserLogin() {
        EncryptSharedPrefs.getInstance().putString(USER_ID, userID);
        EncryptSharedPrefs.getInstance().putString(PASSWORD, password);
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
