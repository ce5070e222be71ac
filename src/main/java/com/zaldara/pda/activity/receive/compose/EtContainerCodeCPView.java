package com.zaldara.pda.activity.receive.compose;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.ContainerInfo;

import java.util.ArrayList;

/**
 * Holds the container-code field's state: the container response loaded from the server or the
 * cache, its cargo lines, and the starting piece count and weight that feed the totals shown in
 * two TextViews. setCargoContainerResponse and readCacheValue derive initPiece and initWeight from
 * the container and its lines. setFirstCargoInfo and addCargoContainer call showTotals, which sums
 * through CargoReceiveUtils and writes the piece count and a two-decimal weight. saveCacheValue
 * and readCacheValue move the response, validity, current code and recorded code to and from a
 * CacheCargoReceive. Many getters dereference the response, so one must be set or reset before
 * they are called.
 */
public class EtContainerCodeCPView extends ETCommonCPView {

    /**
     * Holds the container info and its list of cargo lines; null until a set, reset or cache read.
     */
    private CargoContainerResponse cargoContainerResponse;


    /**
     * Only stored and returned here; owner code decides its value.
     */
    private CPViewState state;

    TextView tvShowTotalWeight;
    TextView tvShowTotalPiece;

    /**
     * Flag that this class only stores and returns.
     */
    private boolean isPrintOpt;

    /**
     * For easy EditText events.
     * use for EditText.setOnFocusChangeListener() can call this when onfocus with result true.
     * <p/>
     * Can control from activity.
     */
    public boolean isNeedFocusChangeValid = true;

    /* get values which store local,
    ** and when data server up to phone, these value need keep calculated.*/
    private int initPiece;
    private double initWeight;

    Context context;


    public EtContainerCodeCPView(Context activity, View view, String name, TextView tvShowTotalPiece, TextView tvShowTotalWeight) {
        super(view,name);

        context = activity;

        setName(name);


        this.tvShowTotalWeight = tvShowTotalWeight;
        this.tvShowTotalPiece = tvShowTotalPiece;

    }


    /**
     * reset cargoContainerResponse
     */
    public void resetCargoContainerResponse() {
        // Builds an empty response whose cargo list and container are new objects, so later
        // getters and sums find non-null parts. initPiece and initWeight are left unchanged here;
        // resetShowTotalsInfo is what zeroes them.
        cargoContainerResponse = new CargoContainerResponse();

        cargoContainerResponse.setFirstCargoInfo(new ArrayList<CargoContainer>());
        cargoContainerResponse.setFirstContainer(new ContainerInfo());

        //set automatically
        getFirstContainer().setConatinerType("CAR");

        cargoContainerResponse.isNull = true;
        isValid = false;
        setInput(false);

        showTotals();
    }

    public boolean isAgentConfirmUpLoad() {
        // Returns true when there is no container, when checkFlightNoIsNull reports false for its
        // flight number, or when the cargo list is null or empty. The first test short-circuits,
        // so getFlightNO is never reached on a null container.
        return (getCargoContainerResponse().getFirstContainer() == null ||
                (!DataCheckUtil.checkFlightNoIsNull(getCargoContainerResponse().getFirstContainer().getFlightNO())) ||
                (getCargoContainerResponse().getFirstCargoInfo() == null || getCargoContainerResponse().getFirstCargoInfo().size() <= 0));
    }

    private boolean isCargoContainerResponseNull(){
        return getCargoContainerResponse() == null;
    }

    /**
     * This helper and isFirstContainerNull assume a non-null response; the sums below check
     * isCargoContainerResponseNull before calling it.
     */
    private boolean isFirstCargoInfoNull(){
        return getCargoContainerResponse().getFirstCargoInfo() == null;
    }

    private boolean isFirstContainerNull(){
        return getCargoContainerResponse().getFirstContainer() == null;
    }
    /**
     * getters and setters
     */
    public CargoContainerResponse getCargoContainerResponse() {
        return cargoContainerResponse;
    }

    /**
     * When setting data server UP,
     * This must load.
     * Why,because initPiece and initWeight;
     *
     * @param cargoContainerResponse data server up
     */
    public void setCargoContainerResponse(CargoContainerResponse cargoContainerResponse) {
        this.cargoContainerResponse = cargoContainerResponse;

        if (cargoContainerResponse != null) {
            // A non-null response must carry a non-null first container, because its piece count
            // and weight are read here.
            initPiece = cargoContainerResponse.getFirstContainer().getCargoPiece();
            initWeight = cargoContainerResponse.getFirstContainer().getCargoWeight();

            // Example: a container with 5 pieces and 120.5 weight that has two cargo lines gets 0
            // and 0; with an empty or null list it keeps 5 and 120.5. A container with 0 pieces
            // keeps its weight even when it has lines.
            if (initPiece != 0 && cargoContainerResponse.getFirstCargoInfo() != null
                    && cargoContainerResponse.getFirstCargoInfo().size() != 0) { //from server and already has had peeling Info.
                initPiece = 0;
                initWeight = 0;
            }

            // Every line in a fresh response is marked as coming from the server, so isUnFinish
            // reports false until a local line is added.
            if (cargoContainerResponse.getFirstCargoInfo() != null) {
                for (CargoContainer cargoContainer : cargoContainerResponse.getFirstCargoInfo()) {
                    cargoContainer.setFromServer(true);
                }
            } else {
                //make first CargoInfo not never null
                cargoContainerResponse.setFirstCargoInfo(new ArrayList<CargoContainer>());
            }
        } else {
            // A null argument becomes an empty response rather than leaving the field null.
            resetCargoContainerResponse();
        }
        showTotals();
    }

    public int sumTotalPiece() {
        int sumTotalPiece = 0;
        // Falls back to 0 when there is no response or no cargo list; otherwise initPiece and the
        // lines go to CargoReceiveUtils.
        if (!isCargoContainerResponseNull() && !isFirstCargoInfoNull()) {
            sumTotalPiece = CargoReceiveUtils.sumTotalPiece(initPiece, getFirstCargoInfo());
        } else {
            // Side effect: with no data, the stored starting piece count is cleared too, and
            // showTotals triggers this.
            initPiece = 0;
        }
        return sumTotalPiece;
    }

    public double sumTotalWeight() {
        double sumTotalWeight = 0.0d;
        if (!isCargoContainerResponseNull() && !isFirstCargoInfoNull()) {
            sumTotalWeight = CargoReceiveUtils.sumTotalWeight(initWeight, getFirstCargoInfo());
        } else {
            initWeight = 0.0d;
        }
        return sumTotalWeight;
    }

    public String getCargoAndMailWeight() {
        String cargoAnaMailWeight = "";
        // Returns "" when there is no response or no cargo list.
        if (!isCargoContainerResponseNull() && !isFirstCargoInfoNull()) {
            cargoAnaMailWeight = CargoReceiveUtils.getCargoAndMailWeight(getFirstCargoInfo());
        }
        return cargoAnaMailWeight;
    }

    public String getContainerType() {
        // The response itself must be non-null; "" is returned only when its container is null.
        return isFirstContainerNull()? "":getFirstContainer().getContainerType();
    }

    public ContainerInfo getFirstContainer() {
        return getCargoContainerResponse().getFirstContainer();
    }

    public boolean getFirstContainerIsBulk() {
        // Only the value 1 counts as bulk; with no response the result is false.
        return !isCargoContainerResponseNull() ? getCargoContainerResponse().getFirstContainerIsBulk() == 1 : false;
    }

    public void setFirstContainerIsBulk(int max) {
        getCargoContainerResponse().setFirstContainerIsBulk(max);
    }

    public String getFirstContainerFlightDep() {
        return getCargoContainerResponse().getFirstContainer().getFlightDep();
    }

    public boolean isUpLoad() {
        // True when the container's flight number is not null or blank; both the response and its
        // container must be non-null.
        return !DataCheckUtil.isNullOrBlank(getCargoContainerResponse().getFirstContainer().getFlightNO());
    }

    public String getFirstContainerFlightDest() {
        return getCargoContainerResponse().getFirstContainer().getFlightDest();
    }


    public String getFirstContainerFlightNo() {
        return getCargoContainerResponse().getFirstContainer().getFlightNO();
    }

    public String getFirstContainerFlightDate() {
        // Formats the container's flight date as year-month-day through DateUtil.
        return DateUtil.format(getCargoContainerResponse().getFirstContainer().getFlightDate(), "yyyy-MM-dd");
    }

    /**
     * @return actual datas , uploads from Server, if had peeling ,shall add that.
     */
    public ArrayList<CargoContainer> getFirstCargoInfo() {
        return getCargoContainerResponse().getFirstCargoInfo();
    }

    /**
     * use for cache to set cargo info .
     *
     * @param cargoContainers
     */
    public void setFirstCargoInfo(ArrayList<CargoContainer> cargoContainers) {
        // The new list is not marked as coming from the server, and initPiece and initWeight are
        // not recomputed; only the totals are redrawn.
        getCargoContainerResponse().setFirstCargoInfo(cargoContainers);

        showTotals();
    }

    /**
     * for containerCodeCPView
     */
    public void addCargoContainer(CargoContainer cargoContainer) {
        // The cargo list must be non-null. This method does not set the line's server mark, so
        // isUnFinish follows whatever the line carries.
        getFirstCargoInfo().add(cargoContainer);
        showTotals();
    }

    /**
     * 是舱单改箱号,需要再次获取
     * @return 是舱单改箱号? true:false
     */
    public boolean isMailChangeContainerCode() {
        // All four must hold. Example: recorded "A1", field now "B2", the container has been
        // validated, and one local line exists; the result is true. With the field emptied, or
        // only server lines, it is false.
        return  !isPreEqCur() && !isCurValueNull() && isValid() && isUnFinish();
    }

    public boolean isUnFinish() {
        boolean isUnFinish = false;
        // Stops at the first line not from the server; an empty list gives false.
        for (CargoContainer temp : getCargoContainerResponse().getFirstCargoInfo()) {
            if (!temp.isFromServer()){
                isUnFinish = true;
                break;
            }
        }
        return isUnFinish;
    }


    /*getters and setters*/
    public int getInitPiece() {
        return initPiece;
    }

    public void setInitPiece(int initPiece) {
        this.initPiece = initPiece;
    }

    public double getInitWeight() {
        return initWeight;
    }

    public void setInitWeight(double initWeight) {
        this.initWeight = initWeight;
    }

    public CPViewState getState() {
        return state;
    }

    public void setState(CPViewState state) {
        this.state = state;
    }

    public boolean isPrintOpt() {
        return isPrintOpt;
    }

    public void setPrintOpt(boolean isPrintOpt) {
        this.isPrintOpt = isPrintOpt;
    }

    @Override
    public void saveCacheValue(CacheCargoReceive cacheCargoReceive) {
        // The response object itself is stored, together with the current code and the recorded
        // code, so readCacheValue can rebuild both comparison values.
        cacheCargoReceive.setCargoReceiveContainer(getCargoContainerResponse());
        cacheCargoReceive.setContainerIsValid(isValid());
        cacheCargoReceive.setContainerCode(getCurValue());
        cacheCargoReceive.setPreContainerCode(preValue);
    }
    public boolean isEqualsTempValue(CacheCargoReceive cacheCargoReceive){
        // The cached container code must be non-null, since equals is called on it.
        return cacheCargoReceive.getContainerCode().equals(getCurValue());
    }
    @Override
    public void readCacheValue(CacheCargoReceive cacheCargoReceive) {
        // The code text is restored first and the validity flag straight after it, before the
        // response and totals.
        setValue(cacheCargoReceive.getContainerCode());
        setValid(cacheCargoReceive.isContainerIsValid());
        // Restoring the response recomputes initPiece and initWeight from the cached data and
        // refreshes the totals.
        CargoContainerResponse cached = cacheCargoReceive.getCargoReceiveContainer();
        if (cached == null || cached.getFirstCargoInfo() == null) {
            setCargoContainerResponse(cached);
        } else {
            // Each cached line keeps its own server mark; the container's own counts are dropped
            // only when it holds server lines.
            cargoContainerResponse = cached;
            initPiece = cached.getFirstContainer().getCargoPiece();
            initWeight = cached.getFirstContainer().getCargoWeight();
            // Example: a container with 3 pieces and lines [local, server] gets 0 and 0; with only
            // local lines it keeps 3. A container with 0 pieces and 12.0 weight keeps 12.0 even
            // with server lines, because the test needs a non-zero piece count.
            for (CargoContainer cargoContainer : cached.getFirstCargoInfo()) {
                if (initPiece != 0 && cargoContainer.isFromServer()) {
                    initPiece = 0;
                    initWeight = 0;
                }
            }
            showTotals();
        }
        // preValue is restored last, so isPreEqCur compares against the code recorded before
        // caching rather than the value just set.
        preValue = cacheCargoReceive.getPreContainerCode();
    }



    /* handler operations
    **/

    /**
     * reset Container State Show TextView Show content;
     */
    public void resetShowTotalsInfo() {
        // Writes fixed zero texts without consulting the response; the next showTotals recomputes
        // the totals from the cargo list with the zeroed starting values.
        tvShowTotalPiece.setText("0");
        tvShowTotalWeight.setText("0.00");
        setInitPiece(0);
        setInitWeight(0);
    }

    public void showTotals() {
        // The weight is formatted with two decimals in the default locale, for example 12.5
        // becomes "12.50".
        tvShowTotalPiece.setText(String.valueOf(sumTotalPiece()));
        tvShowTotalWeight.setText(String.valueOf(String.format("%.2f", sumTotalWeight())));
    }
}
