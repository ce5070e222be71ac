/*
 * Shared base for the cargo receive screens. It binds the common input fields and component views,
 * queues pending operations as string tags on a stack, and routes network replies back by those
 * tags. Callers push a tag with pushUrl, pushAndNextUrl or loseFocusAndNextUrl; nextOpt pops the
 * newest tag and calls the matching request or dialog method, most of which subclasses supply.
 * Each reply reaches parseJson, which picks a parser by substring match on its tag and, on
 * success, calls nextOpt again, so queued steps run one at a time, last in first out. A failure
 * shows an error and empties the queue, and initBase must run once the layout is set, before any
 * view field is used.
 */
package com.zaldara.pda.activity.receive.compose;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.receive.AgentAndDirectReceiveActivity;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.depart.CheckManifestAndResFlightInfo;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoRequest;
import com.zaldara.pda.model.receive.AwbOffManifestRequest;
import com.zaldara.pda.model.receive.QueryAwbResponse;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the concrete requests, parsers and dialogs; this class owns the tag queue, the
 * dispatch by tag and the fields the screens share.
 */
public abstract class CargoReceiveActivity extends CommonActivity {
    public static final String CARGO_RECEIVER_REVIEW_CONTAINER_CODE = "cargo+receive_container";
    //返回上个界面的键
    public static final String CARGO_RECEIVER_REVIEW_KEY = "cargo_receive";
    //返回此界面中的键
    public static final String CARGO_RECEIVER_REVIEW_KEY_RET = "cargo_receive";
    /**
     * Tags that send nothing: nextOpt matches them by contains, just like URL tags, and opens the
     * review screen, the piece dialog or the manual awb dialog instead of posting.
     */
    protected static final String CONTAINER_REVIEW_OPT = "Review";
    protected static final String ADD_PIECE_OPT = "ADD_PIECE_OPT";
    protected static final String ADD_AWB_DIALOG = "ADD_AWB_DIALOG";
    public final static String BTN_NAME = "btn_name";
    private static final String TAG = "CargoReceive";
    //单票限制的吨数
    public int xnrqSize = 45;
    public final static String PAGE_NAME = "page_name";
    public final static String BUTTON_NAME_010 = "010";
    public final static String CONTAINER_TYPE_XNRQ = "";
    /**
     * Message codes for handler: FOCUS_MSG carries the View to focus in obj, and the other two
     * pass the whole message on to inputPieceHandle and inputAwbHandle.
     */
    public final static int FOCUS_MSG = 1;
    public final static int ADD_PIECE_MSG = 2;
    public final static int ADD_AWB_MSG = 3;
    /**
     * 更新容器自重的请求request
     */
    public final static int UPDATE_CONTAINER_WEIGHT_REQUEST_CODE = 1003;
    /**
     * 更新容器自重的返回result
     */
    public final static int UPDATE_CONTAINER_WEIGHT_RESULT_CODE = 1004;
    /**
     * 重新该容器的请求request
     */
    public final static int FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE = 1005;
    /**
     * 重新该容器的返回result
     */
    public final static int FORCED_TO_RELEASE_CONTAINER_RESULT_CODE = 1006;
    /**
     * 重新该容器传递到该界面的参数
     */
    public final static String FORCED_TO_RELEASE_CONTAINER_KEY = "forced_to_release_container";
    protected CheckBox cbBulkProperty;
    /**
     * Built with the no-argument constructor while the activity's fields are initialised, so it is
     * bound to the looper of the thread creating the activity; background threads such as the one
     * in setFocusWithDelay use it to reach views.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with any other what code is passed to the base handler and otherwise
            // ignored.
            super.handleMessage(msg);
            if (msg.what == FOCUS_MSG) {
                ((View) msg.obj).requestFocus();
            } else if (msg.what == CargoReceiveActivity.ADD_PIECE_MSG) {
                inputPieceHandle(msg);
            } else if (msg.what == CargoReceiveActivity.ADD_AWB_MSG) {
                inputAwbHandle(msg);
            }
        }
    };
    protected EditText etFlightDate;

    protected EditText etScalesCode;
    protected EditText etFlightNo;
    protected ContainerAutoCompleteTextView etContainerCode;
    protected TextView tvShowTotalWeight;
    protected TextView tvShowTotalPiece;

    protected TextView ltvAwbNo;
    protected TextView ltvWeight;
    protected TextView ltvPiece;
    /**
     * Component views that each wrap one widget; all are built in initBase from this activity, the
     * widget and a tag string.
     */
    protected BtnGetWeightCpView btGetWeightCpView;
    protected BtnContainerReleaseCpView btContainerReleaseCpView;
    protected TAwbCpView awbCpView;
    protected BtnPeelingCpView btnPeelingCpView;
    protected BtnReviewCpView btReviewCpView;

    protected EtScalesCodeCPView scalesCodeCPView;
    protected EtFlightNoCPView flightNoCPView;
    protected EtContainerCodeCPView containerCodeCPView;
    protected BtnReceiveCpView btCargoReceiveCpView;
    protected FlightDestCPView flightDestCPView;

    protected String sessionKey;

    /**
     * Views registered through addActivityCpViews; isNeedFocus compares the focused view's id
     * against this list, and a duplicate entry only repeats the same id check.
     */
    private List<View> cpViews = new ArrayList<View>();
    protected String userCity;
    public CacheCargoReceive tempCacheCargoReceive;

    /**
     * Filled in initCPView: the first holds only the container field, the second the scales,
     * container and flight number fields, so either can be the viewList that checkCurFocus matches
     * the focused view against.
     */
    protected ArrayList<View> containerCodePreList;
    protected ArrayList<View> containerAndScalesAndFlightNoPreList;
    /**
     * Identity values read once in initBase: app version name, device id, user id and user city.
     */
    protected String pdaId;
    protected String version;
    protected String userId;

    /**
     * Pending operation tags, newest on top. Each is a URL constant, sometimes with a suffix such
     * as |||Print, or one of the operation names above; nextOpt pops them and parseJson receives
     * request tags built from the same constants.
     */
    protected Stack<String> stackReq = new Stack<String>();

    /**
     * Keeps the container code given at construction and, whichever button of the dialog it is
     * attached to is pressed, hands that code to resetContainerToEmpty; the which argument is
     * ignored.
     */
    public final class RemoveContainerCodeListener implements DialogInterface.OnClickListener {
        String containerCode = "";

        public RemoveContainerCodeListener(final String containerCode) {
            super();
            this.containerCode = containerCode;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            resetContainerToEmpty(containerCode);
        }
    }

    protected void saveTempValue() {
        // 申请界面不保存任何数据
    }

    protected abstract void resetContainerToEmpty(String containerCode);

    protected abstract void resetScalesInfo(String exceptScalesCode);

    protected abstract void changeVirtualContainer(String virtualContainer);

    protected abstract void getBweight();


    /**
     * View fields are looked up first because every component view below is built around one of
     * them. The two focus lists are created just before initCPView fills them, so the order of the
     * last steps matters.
     */
    protected void initBase() {
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        etScalesCode = (EditText) findViewById(R.id.etCScalesCode);
        etFlightNo = (EditText) findViewById(R.id.etFlight_no);
        etContainerCode = (ContainerAutoCompleteTextView) findViewById(R.id.etContainerCode);

        tvShowTotalPiece = (TextView) findViewById(R.id.tvShowTotalPiece);
        tvShowTotalWeight = (TextView) findViewById(R.id.tvShowTotalWeight);

        ltvAwbNo = (TextView) findViewById(R.id.ltvAwbNo);
        ltvPiece = (TextView) findViewById(R.id.ltvPiece);
        ltvWeight = (TextView) findViewById(R.id.ltvWeight);

        cbBulkProperty = (CheckBox) findViewById(R.id.cbBulkProperty);

        btGetWeightCpView = new BtnGetWeightCpView(this, findViewById(R.id.btnGetWeight), "btnGetWeight");
        btContainerReleaseCpView = new BtnContainerReleaseCpView(this, findViewById(R.id.btRelease), "btRelease");
        btReviewCpView = new BtnReviewCpView(this, findViewById(R.id.btReview), "btnPeeling");
        btnPeelingCpView = new BtnPeelingCpView(this, findViewById(R.id.btnPeeling), "btReview");
        btCargoReceiveCpView = new BtnReceiveCpView(this, findViewById(R.id.btFinish), "btFinish");

        // 磅秤号按钮初始化
        scalesCodeCPView = new EtScalesCodeCPView(this, etScalesCode, "etScalesCode");
        // 航班号按钮初始化
        flightNoCPView = new EtFlightNoCPView(this, etFlightNo, "etFlightNo");
        // 容器号按钮初始化
        containerCodeCPView = new EtContainerCodeCPView(this, etContainerCode, "etContainerCode", tvShowTotalPiece, tvShowTotalWeight);
        containerCodeCPView.resetCargoContainerResponse();

        // 单证号信息
        awbCpView = new TAwbCpView(ltvAwbNo, ltvWeight, ltvPiece);
        //目的站初始化
        flightDestCPView = new FlightDestCPView(this, findViewById(R.id.etFlightDest), "etFlightDest");

        version = ApplicationVersionUtils.getVersionName(getApplicationContext());
        pdaId = DeviceUtil.getUniqueID(getApplicationContext());
        // PdaApplication.pdaApp.user must already hold the logged-in user, since its fields are
        // read directly here and not refreshed later.
        userId = PdaApplication.pdaApp.user.getUserID();
        userCity = PdaApplication.pdaApp.user.getCity();

        sessionKey = PdaApplication.pdaApp.user.getSessionKey();
        // The flight date field is filled here, before any request can read it through
        // getStrFromView or getFlightDate.
        initFlightDate();

        containerCodePreList = new ArrayList<View>();
        containerAndScalesAndFlightNoPreList = new ArrayList<View>();

        initCPView();
    }

    /**
     * Appends to the lists created in initBase; calling it a second time adds the same views
     * again.
     */
    public void initCPView() {
        containerCodePreList.add(etContainerCode);

        containerAndScalesAndFlightNoPreList.add(etScalesCode);
        containerAndScalesAndFlightNoPreList.add(etContainerCode);
        containerAndScalesAndFlightNoPreList.add(etFlightNo);

        //注册activity中的需要监听down事件的cpView
        addActivityCpViews(etScalesCode);
        addActivityCpViews(etContainerCode);
        addActivityCpViews(etFlightNo);
    }

    /**
     * 申请界面需要重载此方法实现自己的业务逻辑
     */
    protected void nextOpt() {

        // Pops exactly one tag per call and runs the first branch whose text the tag contains; an
        // empty stack does nothing and a tag matching no branch is dropped. Order matters because
        // matching is by substring: a tag of CARGO_CONTAINER_URL plus |||PrintVirtual also
        // contains |||Print and the bare URL, so the longest suffix is tested first.
        if (stackReq.size() > 0) {
            String tag = stackReq.pop();
            if (tag.contains(Global.CONTAINER_RELEASE_URL)) {
                postContainerRelease();
            } else if (tag.contains(Global.CARGO_CONTAINER_URL + "|||PrintVirtual")) {
                queryVirtualContainerCodePrint();
            } else if (tag.contains(Global.CARGO_CONTAINER_URL + "|||Print")) {
                queryAndPrintContainerCode();
            } else if (tag.contains(Global.CARGO_CONTAINER_URL)) {
                queryContainerCode();
            } else if (tag.contains(Global.SCALE_GET_WEIGHT_URL)) {
                queryGetWeight();
            } else if (tag.contains(Global.MAIL_RECEIVE_URL)
                    || tag.contains(Global.CARGO_RECEIVE_AGENT_URL) || tag.contains(Global.CARGO_RECEIVE_DIRECT_URL)) {
                // Direct receive tags take the same sumReceivePcWt step as a
                // QUERY_RECEIVE_PC_WT_URL tag; agent and mail tags post the receive straight away.
                if (tag.contains(Global.CARGO_RECEIVE_DIRECT_URL)) {
                    sumReceivePcWt();
                } else
                    postReceive();
            } else if (tag.contains(Global.QUERY_SCALE_DEVICE_URL)) {
                queryScalesCode();
            } else if (tag.contains(Global.CHECK_CITY_URL)) {
                queryFlightDest();
            } else if (tag.contains(Global.CHECK_FLIGHT_NO_EXIST)) {
                queryFlightNo();
            } else if (tag.contains(Global.TARE_WEIGHT_SET_To_ZERO_URL)) {
                postPeeling();
            } else if (tag.contains(CONTAINER_REVIEW_OPT)) {
                startReviewActivity();
            } else if (tag.contains(ADD_PIECE_OPT)) {
                getPieceAlertDialog();
            } else if (tag.contains(Global.QUERY_RECEIVE_PC_WT_URL)) {
                sumReceivePcWt();
            } else if (tag.contains(Global.VIRTUAL_CARGO_CONTAINER_URL)) {
                queryVirtualContainerCode();
            } else if (tag.contains(ADD_AWB_DIALOG)) {
                getManualAlertDialog();
            } else if (tag.contains(Global.UP_LOAD_CARGO_RECEIVE)
                    || tag.contains(Global.LOAD_CARGO_RECEIVE_WITH_TRACKING_URL)) {
                postManifestNet();
            } else if (tag.contains(Global.QUERY_VIRTUAL_CONTAINER_CODE_URL)) {
                createVirtualContainer();
            } else if (tag.contains(Global.UPDATE_CONTAINER_NET_WEIGHT_URL)) {
                updateContainerNetWeight();
            } else if (tag.contains(Global.PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA)) {
                postPreBulkCargoOffManifestForPDA();
            } else if (tag.contains(Global.CHECK_MANIFEST_AND_RES_FLIGHT_INFO)) {
                postCheckManifestAndResFlightInfo();
            } else if (tag.contains(Global.CONTAINER_SHARECARBIN_URL)) {
                queryShareCabinCarbinInfo();
            }
        }
    }

    /**
     * 散货下板弹框
     */
    protected void preBulkCargoOffManifestDialog() {
        // Yes queues and immediately runs the off-manifest post; No discards the loaded awb by
        // putting an empty QueryAwbResponse into awbCpView, the same reset parseJson performs when
        // that post fails.
        DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.awb_cancel_upload)
                .toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                pushAndNextUrl(Global.PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                awbCpView.setQueryAwbResponse(new QueryAwbResponse());
            }
        });
    }

    /**
     * 说明： 提交容器内运单的舱单与航班信息进行校验
     */
    private void postCheckManifestAndResFlightInfo() {
        // One check entry per cargo record from getFirstCargoInfo, each carrying that record's awb
        // prefix, number and postfix plus the same flight date, departure city, destination and
        // flight number; with no records an empty list is still posted.
        ManifestAndResFlightInfoRequest list = new ManifestAndResFlightInfoRequest();
        List<CheckManifestAndResFlightInfo> checkManifestAndResFlightInfos = new ArrayList<>();
        for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
            CheckManifestAndResFlightInfo checkManifestAndResFlightInfo = new CheckManifestAndResFlightInfo();
            checkManifestAndResFlightInfo.setAwbNo(c.getAwbNo());
            checkManifestAndResFlightInfo.setAwbPostfix(c.getAwbPostfix());
            checkManifestAndResFlightInfo.setAwbPrefix(c.getAwbPrefix());
            checkManifestAndResFlightInfo.setFlightDate(getStrFromView(etFlightDate));
            checkManifestAndResFlightInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
            checkManifestAndResFlightInfo.setFlightDest(flightDestCPView.getCurValue());
            checkManifestAndResFlightInfo.setFlightNo(flightNoCPView.getFlightNo());
            checkManifestAndResFlightInfos.add(checkManifestAndResFlightInfo);
        }

        list.setPdaAwbResModels(checkManifestAndResFlightInfos);
        // The same timestamp goes into the body and into post, so the request and the call carry
        // one tonce value.
        long tonce = System.currentTimeMillis();
        list.setTonce(tonce);
        post(Global.CHECK_MANIFEST_AND_RES_FLIGHT_INFO, list, tonce);
    }

    /**
     * 说明： 散货下板后保存下板信息到服务器
     */
    protected void postPreBulkCargoOffManifestForPDA() {
        // Reads whichever awb awbCpView holds at this moment; the cargo id is turned into text by
        // string concatenation.
        QueryAwbResponse awbResponse = awbCpView.getQueryAwbResponse();
        AwbOffManifestRequest awbOffManifestRequest = new AwbOffManifestRequest();
        awbOffManifestRequest.setAwbPrefix(awbResponse.getAwbPrefix());
        awbOffManifestRequest.setAwbNo(awbResponse.getAwbNo());
        awbOffManifestRequest.setAwbPostfix(awbResponse.getAwbPostfix());
        awbOffManifestRequest.setCargoID("" + awbResponse.getCargoID());
        awbOffManifestRequest.setOpTime(new Date());
        // The page name is set only on AgentAndDirectReceiveActivity screens, while the button
        // name is always 010.
        if (this instanceof AgentAndDirectReceiveActivity)
            awbOffManifestRequest.setPageName("CR001");
        awbOffManifestRequest.setButtonName("010");

        long tonce = System.currentTimeMillis();
        awbOffManifestRequest.setTonce(tonce);
        post(Global.PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA, awbOffManifestRequest, getText(R.string.pre_bulk_cargo_off_manifest)
                .toString(), tonce);
    }

    protected abstract void queryShareCabinCarbinInfo();


    /**
     * Empty hooks: tags routed to them by nextOpt do nothing unless a subclass overrides them.
     */
    protected void createVirtualContainer() {
    }

    protected void postManifestNet() {
    }

    /**
     * 更改容器自重
     */
    protected void updateContainerNetWeight() {
        // Checks run in order, a valid scale first and then a non-blank container code; only when
        // both pass is the tare read through getBweight, otherwise a toast is shown and focus
        // returns to the failing field after the usual delay.
        if (!scalesCodeCPView.isValid()) {
            ToastUtils.showToastMessage(getApplicationContext(), "修改容器自重前，请输入有效磅秤号");
            setFocusWithDelay(etScalesCode);
        } else if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
            ToastUtils.showToastMessage(getApplicationContext(), "修改容器自重前，请输入容器号");
            setFocusWithDelay(etContainerCode);
        } else {
            getBweight();
        }
    }

    /**
     * Every posted request comes back here with its tag. On an HTTP 200 reply with result 1 the
     * first matching parser runs and nextOpt then starts the next queued step; any other outcome
     * shows an error and clears the queue so no dependent step runs.
     */
    @Override
    public void parseJson(int httpStatusCode, JSONObject jObj, String tag, int size, Object obj) throws JSONException {
        super.parseJson(httpStatusCode, jObj, tag, size, obj);
        int result = 0;

        // If result is missing or unreadable the value stays 0, so an HTTP 200 reply without it is
        // handled as a failure.
        try {
            result = jObj.getInt("result");
        } catch (Exception ec) {
            ToastUtils.showToastMessage(getApplicationContext(), "没有返回result状态");
            ec.printStackTrace();
        }

        LogUtil.d(TAG, "tag:" + tag + "  return json" + jObj.toString());
        // NETWORK_NONE and NETWORK_ERROR are the network-level codes handled here. Every other
        // non-200 code gets the generic error at the end. All of them clear the queue.
        if (httpStatusCode == NetworkImpl.NETWORK_NONE) {
            ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.network_not_connected).toString());
            stackReq.clear();
        } else if (httpStatusCode == NetworkImpl.NETWORK_ERROR) {
            ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.network_not_available).toString());
            stackReq.clear();
        } else if (httpStatusCode == 200) {
            if (result == 1) {
                // getString throws JSONException out of parseJson when a successful reply has no
                // data field.
                LogUtil.v(tag, jObj.getString("data"));
                if (tag.contains(Global.CONTAINER_RELEASE_URL)) {
                    parseContainerReleaseJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.CARGO_CONTAINER_URL + "|||Print")) {
                    parsePrintContainerJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.CARGO_CONTAINER_URL)
                        && !tag.contains("|||Print") && !tag.contains("|CheckReceive")) {
                    parseContainerJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.SCALE_GET_WEIGHT_URL) && !tag.contains("|||getWeight")) {
                    parseGetWeightJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.MAIL_RECEIVE_URL)
                        || tag.contains(Global.CARGO_RECEIVE_AGENT_URL)
                        || tag.contains(Global.CARGO_RECEIVE_DIRECT_URL)) {
                    parseReceiveJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.QUERY_SCALE_DEVICE_URL)) {
                    parseScaleJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.CHECK_CITY_URL)) {
                    parseFlightDestJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.CHECK_FLIGHT_NO_EXIST)) {
                    parseFlightNoJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.TARE_WEIGHT_SET_To_ZERO_URL)) {
                    parsePeelingJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.CARGO_RECEIVE_DIRECT_QUERY_AWB)
                        || tag.contains(Global.QUERY_AWB)) {
                    parseAwbJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.QUERY_VIRTUAL_CONTAINER_CODE_URL)) {
                    // For this query the data field itself is the new virtual container code.
                    String virtualContainer = jObj.getString("data");
                    changeVirtualContainer(virtualContainer);
                } else if (tag.contains(Global.QUERY_RECEIVE_PC_WT_URL)) {
                    parseReceivePcWt(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.UP_LOAD_CARGO_RECEIVE)
                        || tag.contains(Global.LOAD_CARGO_RECEIVE_WITH_TRACKING_URL)) {
                    parseUpLoadJson(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA)) {
                    parsePreBulkCargoOffManifest(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.CHECK_MANIFEST_AND_RES_FLIGHT_INFO)) {
                    parseManifestAndResFlightInfo(jObj);
                } else if (tag.contains(Global.QUERY_RECEIVING_SHIPMENT)) {
                    parseReceiveShipmentJson(jObj);
                } else if (tag.contains(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION)) {
                    parsePdaMainFestWithSpaceAllocationAction(httpStatusCode, jObj, tag, size, obj);
                } else if (tag.contains(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_QUERY)) {
                    parsePdaMainFestWithSpaceAllocationQuery(httpStatusCode, jObj, result);
                } else if (tag.contains(Global.SCALE_GET_WEIGHT_URL + "|||getWeight")) {
                    parseGetWeight(jObj);
                } else if (tag.contains(Global.CONTAINER_SHARECARBIN_URL)) {
                    parseShareCabinCarbinInfo(httpStatusCode, jObj, tag, size, obj);
                }
                // Runs after every successful reply, whether or not a parser matched, which is
                // what chains queued steps: pushUrl(A) then pushAndNextUrl(B) sends B, and B's
                // success here pops and sends A.
                nextOpt();
            } else {
                // Server-side failure, including a 200 reply with no result field.
                showErrorMsg(httpStatusCode, jObj.toString());
                // When a container query is refused with the message asking for the container to
                // be created on the single-container screen, the code typed in the field is
                // removed from the autocomplete history.
                if (tag.contains(Global.CARGO_CONTAINER_URL)
                        && NetworkImpl.getErrorMsg(jObj.toString()).contains("请通过容器单个操作界面新建容器")) {
                    ContainerAutoCompleteUtil.deleteContainerData(etContainerCode.getText().toString());
                }
                if (tag.contains(Global.CONTAINER_RELEASE_URL)) {
                    // The not-found and not-in-this-city release errors only clear the queue and
                    // return, skipping every check below.
                    if (NetworkImpl.getErrorMsg(jObj.toString()).contains("找不到目标容器，无法释放") ||
                            NetworkImpl.getErrorMsg(jObj.toString()).contains("该货卡不在当前城市")) {
                        stackReq.clear();
                        return;
                    } else {
                        // Any other release error reopens container input, refocuses it and starts
                        // ForcedContainerReleaseActivity by reusing this activity's own intent
                        // with its class changed, passing the container code and, on agent and
                        // direct screens, page CR001 and button 003.
                        containerCodeCPView.setInput(true);
                        setFocusWithDelay(etContainerCode);
                        Intent intent = getIntent();
                        intent.setClass(this.getApplicationContext(), ForcedContainerReleaseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(FORCED_TO_RELEASE_CONTAINER_KEY, etContainerCode.getText().toString());
                        if (this instanceof AgentAndDirectReceiveActivity) {
                            bundle.putString(PAGE_NAME, "CR001");
                            bundle.putString(BTN_NAME, "003");
                        }

                        intent.putExtras(bundle);
                        startActivityForResult(intent, FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE);
                    }
                }
                // A refused scale lookup reopens the scale field for input and focuses it.
                if (tag.contains(Global.QUERY_SCALE_DEVICE_URL)) {
                    scalesCodeCPView.setInput(true);
                    setFocusWithDelay(etScalesCode);
                }

                if (tag.contains(Global.UP_LOAD_CARGO_RECEIVE)
                        || tag.contains(Global.MAIL_RECEIVE_URL)
                        || tag.contains(Global.LOAD_CARGO_RECEIVE_WITH_TRACKING_URL)) {
                    // An upload failure whose reply text says the container or awb is already on
                    // the manifest goes to parseHasUpLoadCargo; any other upload failure only
                    // warns that no tag can be printed, and mail receive failures skip both.
                    if (tag.contains(Global.UP_LOAD_CARGO_RECEIVE)
                            || tag.contains(Global.LOAD_CARGO_RECEIVE_WITH_TRACKING_URL)) {
                        if (jObj.toString().contains("该容器已上舱单")
                                || jObj.toString().contains("运单在舱单上")) {
                            parseHasUpLoadCargo(httpStatusCode, jObj, result);
                        } else {
                            Toast.makeText(this, "上舱单失败，不能打印挂牌", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Unlike other failures, these pop and run one more queued tag before the
                    // queue is cleared below.
                    nextOpt();
                }

                if (tag.contains(Global.PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA)) {
                    awbCpView.setQueryAwbResponse(new QueryAwbResponse());
                }

                // Space allocation failures get their own handler in addition to the generic error
                // message.
                if (tag.contains(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION)) {
                    parseSpaceAllocationErrAction(httpStatusCode, jObj, result);
                }

                // Clears whatever is left so no later step runs after a failure.
                stackReq.clear();
            }
        } else {
            // Any other HTTP status, such as 500, ends up here and also empties the queue.
            ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.req_code_err));
            stackReq.clear();
        }

    }

    /**
     * The empty hooks in this group are called from parseJson and do nothing unless a subclass
     * overrides them.
     */
    protected void parseGetWeight(JSONObject jObj) {

    }

    protected abstract void parseScaleJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseUpLoadJson(int httpStatusCode, JSONObject jObj, int result);

    protected void parsePdaMainFestWithSpaceAllocationQuery(int httpStatusCode, JSONObject jObj, int result) {

    }

    protected void parsePdaMainFestWithSpaceAllocationAction(int httpStatusCode, JSONObject jObj, String tag, int size, Object obj) {

    }

    protected void parseHasUpLoadCargo(int httpStatusCode, JSONObject jObj, int result) {

    }

    protected abstract void parseSpaceAllocationErrAction(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseShareCabinCarbinInfo(int httpStatusCode, JSONObject jObj, String tag, int size, Object obj);

    protected void parseReceiveShipmentJson(JSONObject jObj) {
    }

    protected abstract void parseReceivePcWt(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseReceiveJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parsePeelingJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseAwbJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseFlightNoJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseFlightDestJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseGetWeightJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseContainerReleaseJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parseContainerJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parsePrintContainerJson(int httpStatusCode, JSONObject jObj, int result);

    protected abstract void parsePreBulkCargoOffManifest(int httpStatusCode, JSONObject jObj, int result);

    protected void parseManifestAndResFlightInfo(JSONObject jObj) {
    }

    protected abstract void inputAwbHandle(Message msg);

    protected abstract void inputPieceHandle(Message msg);

    protected abstract void getPieceAlertDialog();

    protected abstract void getManualAlertDialog();

    protected abstract void postContainerRelease();

    protected abstract void postReceive();

    protected abstract void queryScalesCode();

    protected abstract void queryFlightDest();

    protected abstract void queryFlightNo();

    protected abstract void postPeeling();

    protected abstract void startReviewActivity();

    protected abstract void queryGetWeight();

    protected abstract void queryContainerCode();

    protected abstract void queryVirtualContainerCode();

    protected abstract void queryVirtualContainerCodePrint();

    protected abstract void queryAndPrintContainerCode();

    protected abstract void printTag();

    /**
     * If the focused view is both a registered cp view and in viewList, setFocusToTextView is
     * called and the pushed tag stays on the stack; otherwise the tag runs at once. isNeedFocus is
     * tested first and returns false when nothing has focus, so isPreView never sees a null view.
     */
    public void checkCurFocus(List<View> viewList) {
        // The AtomicReference is only a holder for the focused view passed to isPreView.
        AtomicReference<View> focusView = new AtomicReference<>(getCurrentFocus());
        if (isNeedFocus(focusView.get()) && isPreView(viewList, focusView)) {
            setFocusToTextView();
        } else {
            nextOpt();
        }
    }

    /**
     * Matches by view id rather than by identity, so two views sharing an id count as the same; an
     * empty list gives false.
     */
    public boolean isPreView(List<View> viewList, AtomicReference<View> focusView) {
        boolean isPreView = false;
        for (View v : viewList) {
            if (v.getId() == focusView.get().getId()) {
                isPreView = true;
                break;
            }
        }
        return isPreView;
    }

    protected abstract void setFocusToTextView();

    /**
     * Returns false when nothing has focus or the focused view's id matches no registered cp view.
     */
    private boolean isNeedFocus(View view) {
        boolean isNeedFocus = false;
        if (null != view) {
            for (View cpView : cpViews) {
                if (view.getId() == cpView.getId()) {
                    isNeedFocus = true;
                    break;
                }
            }
        }
        return isNeedFocus;
    }

    public void addActivityCpViews(View cpView) {
        cpViews.add(cpView);
    }

    /**
     * Pushes then runs, so the tag just pushed is the one popped, ahead of any older queued tags.
     */
    protected void pushAndNextUrl(String url) {
        stackReq.push(url);
        nextOpt();
    }

    /**
     * Queues without running; the tag waits for a later nextOpt, such as the one after a
     * successful reply.
     */
    protected void pushUrl(String url) {
        stackReq.push(url);
    }

    /**
     * Queues the tag and lets checkCurFocus decide whether to run it now or move focus first.
     */
    protected void loseFocusAndNextUrl(String url, List<View> views) {
        stackReq.push(url);
        checkCurFocus(views);
    }

    public abstract void sumReceivePcWt();

    /**
     * Uses the fixed yyyy-MM-dd pattern, whereas initFlightDate writes the field using the
     * date_format resource.
     */
    protected Date getStrParseDate() {
        return DateUtil.parse(etFlightDate.getText().toString(), "yyyy-MM-dd");
    }

    protected String getStrFlightDate() {
        return etFlightDate.getText().toString();
    }

    /**
     *
     * @return 获取当前重量
     */
    protected double getLtvWeight() {
        return getDoubleFromView(ltvWeight);
    }

    protected int getLtvPiece() {
        return getIntFromView(ltvPiece);
    }

    /**
     * Each call starts a new thread that waits 300 ms and then asks the handler to focus the view
     * on the handler's thread; an interrupt is only printed and the message is still sent.
     */
    protected void setFocusWithDelay(final View v) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = FOCUS_MSG;
                msg.obj = v;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Null or blank input resets the flight number info instead of storing an empty value.
     */
    protected void setFlightNo(String flightNoStr) {
        if (DataCheckUtil.isNullOrBlank(flightNoStr)) {
            flightNoCPView.resetFlightNoInfo();
        } else {
            // 设定航班号为有效
            flightNoCPView.setValue(flightNoStr);
        }
    }

    protected String getFlightNo() {
        return flightNoCPView.getFlightNo();
    }

    // 进入窗口时调用
    protected void initFlightDate() {
        DateUtil.initCurrentDate(getResources().getString(R.string.date_format), etFlightDate);
    }

    public String getFlightDate() {
        return etFlightDate.getText().toString();
    }

    protected void awbCancelUpload(final QueryAwbResponse queryAwbResponse) {
        DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.awb_cancel_upload)
                .toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        }, null);
    }

    /**
     * Any OK result, whatever its request code, is handed to parseDatePicker for etFlightDate; the
     * superclass handler is not called here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            parseDatePicker(data, etFlightDate);
        }
    }

    /**
     * 判断此岗位性质，用户相应收运岗位
     */
    protected boolean checkDepartment(String cargoType) {
        // The cargo type is matched case-insensitively and the user's department text is searched
        // for a keyword: 收运 for agent, 直销 for direct, 邮件 for mail, and 中转 for any other type,
        // including null. For example, DirectReceive with a department containing 直销 returns true.
        boolean valid = false;
        String position = PdaApplication.pdaApp.user.getDepartment();
        if ("AgentReceive".equalsIgnoreCase(cargoType)) {
            valid = position.contains("收运");
        } else if ("DirectReceive".equalsIgnoreCase(cargoType)) {
            valid = position.contains("直销");
        } else if ("MailReceive".equalsIgnoreCase(cargoType)) {
            valid = position.contains("邮件");
        } else {
            valid = position.contains("中转");
        }
        return valid;
    }

    /**
     * Reuses the combined-piece layout with its label changed to weight and prefilled with the
     * current weight; back and outside touches do not close it.
     */
    public void modifyWeightAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setCancelable(false);

        builder.setTitle("输入重量");

        View view = LayoutInflater.from(this).inflate(R.layout.cargo_receive_combine_piece, null);
        builder.setView(view);
        final EditText etPiece = (EditText) view.findViewById(R.id.etPiece);
        TextView tvPiece = (TextView) view.findViewById(R.id.tvPiece);
        tvPiece.setText("重量");
        etPiece.setText(ltvWeight.getText());
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is copied to ltvWeight first and then parsed for setTempWeight; a
                // non-number such as empty text throws at Double.valueOf, leaving ltvWeight
                // changed but tempWeight and isWeighted unchanged, and the dialog is dismissed
                // either way.
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    ltvWeight.setText(etPiece.getText());
                    scalesCodeCPView.setTempWeight(Double.valueOf(ltvWeight.getText().toString()));
                    awbCpView.isWeighted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Writes true into the mShowing field found on the dialog's superclass by
                    // reflection; a missing field or denied access is caught and printed.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

}
