package com.zaldara.pda.activity.receive.compose;

import android.content.Context;
import android.view.View;

import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.ScaleDeviceResponse;

/**
 * Scales-code field: it keeps the ScaleDeviceResponse that supplies the printer address, equipment
 * code and port, plus the current and temporary weights that owner code sets. Through preValue it
 * tracks whether a different, non-empty scale code was typed. The cache methods store the recorded
 * code, the device response and the validity flag.
 */
public class EtScalesCodeCPView extends ETCommonCPView {

    private ScaleDeviceResponse scaleDeviceResponse;
    Context context;

    private String curWeight;
    /**
     * Boxed, so getTempWeight returns null until setTempWeight is called.
     */
    private Double tempWeight;

    /**
     * For easy EditText events.
     * use for EditText.setOnFocusChangeListener() can call this when onfocus with result true.
     * <p/>
     * Can control from activity.
     */
    public boolean isNeedFocusChangeValid = true;


    public EtScalesCodeCPView(Context activity, View view, String name) {
        super(view, name);

        context = activity;

    }


    /*
    * getters and setters.
    *
    * */

    public void setScaleDeviceResponse(ScaleDeviceResponse scaleDeviceResponse) {
        this.scaleDeviceResponse = scaleDeviceResponse;
    }

    public ScaleDeviceResponse getScaleDeviceResponse() {
        return scaleDeviceResponse;
    }

    public String getPreValue() {
        return preValue;
    }

    public void setPreValue(String preValue) {
        this.preValue = preValue;
    }

    /**
     * check if scales code can change;
     *
     * @return true = can
     */
    public boolean isCanChangeScaleCode() {
        // True only when the field differs from the recorded code and is not empty or a bare "CZ";
        // preValue must already be set.
        return !isPreEqCur() && !isCurValueNull();
    }

    public String getPrinterIP() {
        // With no device response, this and the two getters below return "".
        return scaleDeviceResponse == null ? "" : scaleDeviceResponse.getPrinterIP();
    }

    public String getPrinterEquCode() {
        return scaleDeviceResponse == null ? "" : scaleDeviceResponse.getPrinterEquCode();
    }

    public String getPrinterPort() {
        return scaleDeviceResponse == null ? "" : scaleDeviceResponse.getPrinterPort();
    }


    public String getCurWeight() {
        return curWeight;
    }

    public void setCurWeight(String curWeight) {
        this.curWeight = curWeight;
    }

    @Override
    public void saveCacheValue(CacheCargoReceive cacheCargoReceive) {
        // Stores the recorded code rather than the field text, so readCacheValue puts the last
        // recorded code back into the field.
        cacheCargoReceive.setScalesCode(preValue);
        cacheCargoReceive.setScale(getScaleDeviceResponse());
        cacheCargoReceive.setScaleIsValid(isValid());
    }
    public boolean isEqualsTempValue(CacheCargoReceive cacheCargoReceive){
        // The cached scales code must be non-null, since equals is called on it.
        return cacheCargoReceive.getScalesCode().equals(getCurValue());
    }
    @Override
    public void readCacheValue(CacheCargoReceive cacheCargoReceive) {
        setValue(cacheCargoReceive.getScalesCode());
        setScaleDeviceResponse(cacheCargoReceive.getScale());
        setValid(cacheCargoReceive.isScaleIsValid());
    }

    public void resetScalesInfo(String scalesCode) {
        setValid(false);
        setValue(scalesCode);
        setSelection();
        setInput(false);
        // A new empty response replaces any old one, so the printer getters read from it instead
        // of falling back to "".
        setScaleDeviceResponse(new ScaleDeviceResponse());
    }

    public Double getTempWeight() {
        return tempWeight;
    }

    public void setTempWeight(double tempWeight) {
        this.tempWeight = tempWeight;
    }
}
