/*
 * Shared logic for text-field components. It reads the field as a trimmed, upper-cased value in
 * which a bare "CZ" counts as empty. It can record that value as preValue so later calls can tell
 * whether the user changed it. It also keeps validity and input flags that subclasses save to and
 * restore from a CacheCargoReceive through the two abstract cache methods. When the wrapped view
 * is an EditText, the constructor installs InputLowerToUpper as its transformation method.
 */
package com.zaldara.pda.activity.receive.compose;

import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.model.CacheCargoReceive;

/**
 * 只是方便为
 * ,EditText,TextView等组件服务
 */

public abstract class ETCommonCPView extends CPViewCommon {

    private boolean isInput;

    public String preValue;

    protected boolean isValid = false;

    public ETCommonCPView(View view,String name) {
        super(view,name);

        // Only an EditText gets the transformation, so a Spinner or other view can also be wrapped
        // here.
        if (view instanceof EditText) {

            getEditText().setTransformationMethod(new InputLowerToUpper());
        }
    }

    protected EditText getEditText() {
        // Callers must use this only when the wrapped view is an EditText, because the cast throws
        // for any other view type.
        return (EditText) view;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        view.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setFouse(){
        getEditText().requestFocus();
    }

    public void setSelection(){
        getEditText().setSelection(getEditText().getText().length());
    }

    /**
     * The bare "CZ" prefix counts as no input.
     */
    public String getCurValue() {
        // For example, " cz " trims to "cz" and matches "CZ" without regard to case, so the result
        // is ""; "cz123" gives "CZ123".
        if (getEditText().getText().toString().trim().equalsIgnoreCase("CZ")) {
            return "";
        } else {

            return getEditText().getText().toString().trim().toUpperCase();
        }
    }

    public boolean isCurValueNull(){
        return getCurValue().equals("");
    }

    /**
     * let pre values equals current value
     */
    public void recordPreValue() {
        // Unlike getCurValue, this keeps a bare "CZ": if the field holds "cz", preValue becomes
        // "CZ" while getCurValue returns "", so isPreEqCur reports false.
        preValue = getEditText().getText().toString().trim().toUpperCase();
    }

    public boolean isPreEqCur() {

        // preValue must already be set by recordPreValue, setPreValue or a cache read, because the
        // comparison is called on it.
        return preValue.equalsIgnoreCase(getCurValue());
    }

    public boolean isPreValueNull(){
        return DataCheckUtil.isNullOrBlank(preValue);
    }

    /**
     * Before use it , call {@link #isPreEqCur()},maybe get change,
     */
    public void resetPreValueToCur() {
        setValue(preValue);
    }

    public void setValue(String containerCode) {
        getEditText().setText(containerCode);
        // The argument must be non-null, because its length is used to put the cursor at the end
        // of the new text.
        getEditText().setSelection(containerCode.length());
    }

    public abstract void readCacheValue(CacheCargoReceive cacheCargoReceive);

    public abstract void saveCacheValue(CacheCargoReceive cacheCargoReceive);

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isInput() {
        return isInput;
    }

    public void setInput(boolean isInput) {
        this.isInput = isInput;
    }
}
