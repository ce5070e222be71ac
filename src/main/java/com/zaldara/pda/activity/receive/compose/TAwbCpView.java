/*
 * Wraps three text views that show the current waybill number, piece count and weight, plus a
 * weighed flag, the last waybill query response and the container being received. Getters read and
 * parse the displayed text, treating blank as zero. saveCacheValue and readCacheValue copy the
 * four values to and from a CacheCargoReceive so an entry can be compared or restored. The getAwb
 * accessors read the stored query response, so setQueryAwbResponse must be called before them.
 */
package com.zaldara.pda.activity.receive.compose;

import android.widget.TextView;

import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.receive.QueryAwbResponse;

/**
 * 当前运单的运单号、件数、重量信息
 */
public class TAwbCpView implements CPView {
    private TextView awbNo;
    private TextView weight;
    private TextView piece;

    /**
     * Cleared when a waybill number is set as text or the info is reset; readCacheValue restores
     * it from the cache.
     */
    public boolean isWeighted;

    private QueryAwbResponse queryAwbResponse;
    //当前seach出来的运单
    private CargoContainer currentReceiveContainer;

    public TAwbCpView(TextView awbNo, TextView weight, TextView piece) {
        super();
        this.awbNo = awbNo;
        this.weight = weight;
        this.piece = piece;
    }


    public String getStrPiece() {
        return this.piece.getText().toString();
    }

    public int getIntPiece() {
        // Empty or whitespace-only text gives 0 instead of a parse error.
        return DataCheckUtil.isNullOrBlank(this.piece.getText().toString().trim()) ? 0 : Integer.valueOf(this.piece.getText().toString());
    }

    protected double getDouWeight() {
        return DataCheckUtil.isNullOrBlank(this.weight.getText().toString().trim()) ? 0 : Double.valueOf(this.weight.getText().toString());
    }

    public void setWeight(double weight) {
        // Uses Java's double-to-string form: 12 becomes "12.0", and 12.5 stays "12.5".
        this.weight.setText(weight + "");
    }


    public void setWeight(String weight) {
        this.weight.setText(weight);
    }


    public String getStrWeight() {
        return this.weight.getText().toString();
    }


    /**
     * 直接赋值
     */
    public void setAwbNoStr(String str) {
        // Also clears isWeighted, unlike the container overload below.
        this.awbNo.setText(str);
        isWeighted = false;

    }

    public void setAwbNoStr(CargoContainer currentReceiveContainer) {
        // Joins prefix and number with a hyphen, so 999 and 12345678 give 999-12345678; isWeighted
        // is left unchanged.
        this.awbNo.setText(currentReceiveContainer.getAwbPrefix() + "-" + currentReceiveContainer.getAwbNo());
    }

    /**
     * 获取字符串
     */
    public String getAwbNoStr() {

        // Upper-cases the text, so waybill numbers stored by saveCacheValue are upper case.
        return this.awbNo.getText().toString().toUpperCase();
    }

    public boolean awbNotInput() {
        return DataCheckUtil.isNullOrBlank(this.awbNo.getText().toString());
    }


    public boolean isPieceNull() {
        return DataCheckUtil.isNullOrBlank(this.piece.getText().toString());
    }

    public void setPiece(String str) {
        this.piece.setText(str);
    }


    /**
     * 清除运单相关信息
     */
    public void resetAwbInfo() {
        awbNo.setText("");
        piece.setText("");
        weight.setText("");

        isWeighted = false;
    }


    public CargoContainer getCurrentReceiveContainer() {
        return currentReceiveContainer;
    }

    public void setCurrentReceiveContainer(CargoContainer currentReceiveContainer) {
        this.currentReceiveContainer = currentReceiveContainer;
    }


    public boolean isEqualsTempValue(CacheCargoReceive cache) {
        // Compares piece, weight and upper-cased waybill number as exact strings, so "12" and
        // "12.0" differ. isWeighted is not compared, and a null field in the cache throws.
        return cache.getPiece().equals(getStrPiece()) && cache.getWeight().equals(getStrWeight()) && cache.getAwbNo().equals(getAwbNoStr());
    }

    public void saveCacheValue(CacheCargoReceive cache) {
        cache.setPiece(getStrPiece());
        cache.setWeight(getStrWeight());
        cache.setAwbNo(getAwbNoStr());
        cache.setIsWeighted(isWeighted);
    }

    public void readCacheValue(CacheCargoReceive cacheCargoReceive) {
        setPiece(cacheCargoReceive.getPiece());
        setWeight(cacheCargoReceive.getWeight());
        // setAwbNoStr clears isWeighted, so the flag has to be restored after it, as the next line
        // does.
        setAwbNoStr(cacheCargoReceive.getAwbNo());
        isWeighted = cacheCargoReceive.getIsWeighted();
    }

    public QueryAwbResponse getQueryAwbResponse() {
        return queryAwbResponse;
    }

    public void setQueryAwbResponse(QueryAwbResponse queryAwbResponse) {
        this.queryAwbResponse = queryAwbResponse;
    }

    public String getAwbFlightNo() {
        return queryAwbResponse.getFlightNo();
    }

    public String getAwbFlightDate() {
        return queryAwbResponse.getFlightDate();
    }

    public String getAwbPiece() {
        return queryAwbResponse.getPiece() + "";
    }

    public String getAwbWeight() {
        return queryAwbResponse.getWeight() + "";
    }

    public String getAwbDest() {
        return queryAwbResponse.getDest();
    }
}
