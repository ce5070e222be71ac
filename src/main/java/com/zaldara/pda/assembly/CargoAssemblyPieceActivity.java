/*
 * Assembles a chosen number of a waybill's pieces into a container on a handheld screen. A
 * container code, typed or scanned, is loaded by queryContainer, which rejects virtual containers
 * and offers a release when hasCargoContainer is 1. A valid waybill prefix, number and
 * domestic/international choice then drive queryAwbNo, which fills in the one location holding the
 * pieces or opens a picker when there are several. hakCargoContainer, hakCargoPiecesPackInfo,
 * hakCargoContainerPieceInfo and awbNeed carry that state between asynchronous replies, and the
 * text watchers, focus listeners and spinner clear and re-run lookups as inputs change. Save,
 * review and scan handlers reload the container first when the field no longer matches the loaded
 * one, passing an optType so the reply resumes the pending action.
 */
package com.zaldara.pda.assembly;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.assembly.model.HakAssembleReq;
import com.zaldara.pda.assembly.model.HakCargoContainerPieceInfo;
import com.zaldara.pda.assembly.model.HakCargoPieceInfoReq;
import com.zaldara.pda.assembly.model.HakCargoPiecePackContainer;
import com.zaldara.pda.assembly.model.HakCargoPiecesPackInfo;
import com.zaldara.pda.assembly.model.HakConCodeAndDep;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.model.ContainerRelease;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 组装件数界面
 *
 */
public class CargoAssemblyPieceActivity extends NewCommonActivity {

    /**
     * Container code field, displayed upper-case by InputLowerToUpper; codes are compared with
     * equalsIgnoreCase throughout, so the case typed does not matter.
     */
    private ContainerAutoCompleteTextView etContainerCode;
    private TextView tvFlightDest;
    private EditText etAwbPrefix;
    private EditText etAwbNo;
    private TextView tvAwbTotalPiece;
    private EditText etAwbPiece;
    private TextView tvShowTotalPiece;
    Spinner spDomInt;

    /**
     * Container from the last successful container query, or null when none is loaded; most
     * actions compare its code with the field to decide whether to reload first.
     */
    private HakCargoPiecePackContainer hakCargoContainer;

	/**
	 * Waybill lookup result listing every location that holds the waybill's pieces; changeAwb
	 * clears it whenever a waybill input changes.
	 */
	HakCargoPiecesPackInfo hakCargoPiecesPackInfo;

	/**
	 * Location chosen for this assembly, set directly when the lookup finds one location or from
	 * the picker's result; save posts its cargo and cargo-container ids and looks the waybill up
	 * first while it is null.
	 */
	HakCargoContainerPieceInfo hakCargoContainerPieceInfo;

	/**
	 * Pieces still unassembled at the chosen location, piece minus packs total piece; both the
	 * piece watcher and save refuse a count above it.
	 */
	private int awbNeed;

    /**
     * Follow-up actions handed through the container and waybill queries: assemble resumes the
     * save, Review opens the review screen, awb enters the scanned waybill, and None does nothing
     * more.
     */
    private final String optTypeAssemble = "assemble";
    private final String optTypeReview = "Review";

    private final String optTypeNone = "None";
    private final String optTypeAwb = "awb";

    /**
     * Validity flags for the prefix (exactly three characters) and number
     * (DataCheckUtil.isValidAwbNo), recomputed by the text watchers; queryAwbNo does nothing
     * unless both are true, and bAwbNo starts false so no lookup runs before a number has been
     * checked.
     */
    private boolean bAwbPrefix = true;
    private boolean bAwbNo;
    /**
     * Domestic/international code sent as intDom: 0 for the first spinner entry, 1 for the second.
     * Comparisons with a lookup result pad it with seven zeros, so 1 is matched against 00000001.
     */
    private String awbPostfix = "0";

    /**
     * Waybill from the last scan, entered once the container query with the awb follow-up loads.
     */
    private String scanAwbPrefix;
    private String scanAwbNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hak_assembly_piece);
        setMyTitle("组装件数");

        // 获得PDA界面上的输入框控件
        etContainerCode = (ContainerAutoCompleteTextView) this
                .findViewById(R.id.etContainerCode);
        etContainerCode.setTransformationMethod(new InputLowerToUpper());
        // Leaving the field with a blank code clears the whole screen; a code that differs from
        // the loaded container, or any code when none is loaded, reloads it and clears the
        // waybill. Gaining focus only moves the cursor to the end.
        etContainerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {

                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                        resetQueryContainerCode("", true);
                    } else if (hakCargoContainer != null) {


                        if (!hakCargoContainer.getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCode))) {
                            queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeNone);
                        }

                    } else {

                        queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeNone);
                    }
                } else {
                    etContainerCode.setSelection(etContainerCode.length());
                }
            }
        });

        // 目的地
        tvFlightDest = (TextView) this.findViewById(R.id.tvFlightDest);

        // 运单前缀
        etAwbPrefix = (EditText) this.findViewById(R.id.etAwbPrefix);
        etAwbPrefix.addTextChangedListener(new AwbPrefixTextWatcher());
        etAwbPrefix.setTransformationMethod(new InputLowerToUpper());


        etAwbNo = (EditText) this.findViewById(R.id.etAwbNo);
        etAwbNo.addTextChangedListener(new AwbNoTextWatcher());

        // On leaving the prefix field with both parts valid, the waybill is looked up again unless
        // the stored result already matches prefix, number and padded postfix. Only an invalid
        // prefix is reported here; an invalid number is left to its own field.
        etAwbPrefix.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {

                if (!b) {
                    //如果前缀和号码正确
                    if (bAwbPrefix && bAwbNo) {
                        //如果查询到的情况下
                        if (hakCargoPiecesPackInfo != null) {
                            if (!getStrFromView(etAwbNo).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbNo())
                                    || !getStrFromView(etAwbPrefix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPrefix())
                                    || !("0000000" + awbPostfix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPostfix())) {
                                queryAwbNo(optTypeNone);
                            }

                        } else {

                            queryAwbNo(optTypeNone);
                        }

                    } else if (!bAwbPrefix) {

                        showToast("运单前缀不正确");
                    }

                } else {

                    etAwbPrefix.setSelection(etAwbPrefix.getText().length());
                }

            }
        });

        // Same check as the prefix field, but only an invalid number is reported.
        etAwbNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {

                if (!b) {
                    //如果前缀和号码正确
                    if (bAwbPrefix && bAwbNo) {
                        //如果查询到的情况下
                        if (hakCargoPiecesPackInfo != null) {
                            if (!getStrFromView(etAwbNo).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbNo())
                                    || !getStrFromView(etAwbPrefix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPrefix())
                                    || !("0000000" + awbPostfix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPostfix())) {
                                queryAwbNo(optTypeNone);
                            }

                        } else {

                            queryAwbNo(optTypeNone);
                        }
                    } else if (!bAwbNo) {
                        showToast("运单号不正确");
                    }

                } else {

                    etAwbNo.setSelection(etAwbNo.getText().length());
                }

            }
        });

        //此运单总件数
        tvAwbTotalPiece = (TextView) this.findViewById(R.id.tvAwbTotalPiece);

        etAwbPiece = (EditText) this.findViewById(R.id.etAwbPiece);
        etAwbPiece.addTextChangedListener(new awbPieceTextWatcher());

        // Only gaining focus is handled here; the count itself is validated by awbPieceTextWatcher
        // as it is typed.
        etAwbPiece.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {

                    etAwbPiece.setSelection(etAwbPiece.getText().length());
                }
            }
        });


        spDomInt = (Spinner) this.findViewById(R.id.spDomInt);

        // Position 0 is domestic and 1 international; onItemSelected maps them to awbPostfix 0 and
        // 1.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("国内");
        arrayList.add("国际");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spDomInt.setAdapter(adapter);

        // The missing-container toast does not stop the handler. A changed choice runs changeAwb
        // before storing the new postfix, so with both flags valid hakCargoPiecesPackInfo is null
        // and the lookup re-runs with the new intDom. Picking the entry that already matches
        // awbPostfix does nothing, including the starting position 0 against the starting 0.
        spDomInt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                    showToast("请先输入容器号！");
                }
                if (i == 0) {
                    if (!awbPostfix.equalsIgnoreCase("0")) {

                        changeAwb();
                        awbPostfix = "0";

                        if (bAwbPrefix && bAwbNo) {
                            //如果查询到的情况下
                            if (hakCargoPiecesPackInfo != null) {
                                if (!getStrFromView(etAwbNo).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbNo())
                                        || !getStrFromView(etAwbPrefix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPrefix())
                                        || !("0000000" + awbPostfix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPostfix())) {
                                    queryAwbNo(optTypeNone);
                                }

                            } else {

                                queryAwbNo(optTypeNone);
                            }
                        }
                    }

                } else if (i == 1) {

                    if (!awbPostfix.equalsIgnoreCase("1")) {
                        changeAwb();
                        awbPostfix = "1";

                        if (bAwbPrefix && bAwbNo) {
                            //如果查询到的情况下
                            if (hakCargoPiecesPackInfo != null) {
                                if (!getStrFromView(etAwbNo).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbNo())
                                        || !getStrFromView(etAwbPrefix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPrefix())
                                        || !("0000000" + awbPostfix).equalsIgnoreCase(hakCargoPiecesPackInfo.getAwbPostfix())) {
                                    queryAwbNo(optTypeNone);
                                }

                            } else {

                                queryAwbNo(optTypeNone);
                            }
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //容器总件数
        tvShowTotalPiece = (TextView) this.findViewById(R.id.tvShowTotalPiece);

    }

    /**
     * Returns the waybill inputs to the default prefix and domestic. Each setText fires its
     * watcher, which, while a container is loaded, also runs changeAwb and rechecks the flags;
     * hakCargoPiecesPackInfo itself is only cleared through those watchers.
     */
    private void resetAwb() {
        etAwbNo.setText("");
        etAwbPrefix.setText("784");
        spDomInt.setSelection(0);
        tvAwbTotalPiece.setText("");
        etAwbPiece.setText("");
        hakCargoContainerPieceInfo = null;
    }

    /**
     * Drops the lookup result, chosen location and shown counts but keeps the typed prefix and
     * number, so save has to look the changed waybill up again before it can post.
     */
    private void changeAwb() {
        tvAwbTotalPiece.setText("");
        etAwbPiece.setText("");
        hakCargoContainerPieceInfo = null;
        hakCargoPiecesPackInfo = null;
    }


    /**
     * Scanner values are routed by type. A container code is loaded only when nothing is loaded or
     * it differs from the loaded code. A waybill needs a container: it is entered after a reload
     * with optType awb when the field has no loaded match, or at once when it does.
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        //输入容器号就查询并显示
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {

            if (hakCargoContainer == null) {

                queryContainerCodeAndResetAwb(scanEntity.getContainerCode(), optTypeNone);
            } else {

                if (!scanEntity.getContainerCode().equalsIgnoreCase(hakCargoContainer.getContainerCode())) {

                    queryContainerCodeAndResetAwb(scanEntity.getContainerCode(), optTypeNone);
                }
            }

        } else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {
            // Stored before any query so queryContainer's awb follow-up can enter them when the
            // container reply arrives.
            scanAwbPrefix = scanEntity.getAwbPrefix();
            scanAwbNo = scanEntity.getAwbNo();

            if (hakCargoContainer == null) {

                if (!DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {

                    queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeAwb);
                } else {

                    showToast("请先输入容器号！");
                }
            } else {

                if (!getStrFromView(etContainerCode).equalsIgnoreCase(hakCargoContainer.getContainerCode())) {

                    queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeAwb);
                } else {

                    // Fields are reset first, then prefix and number are set. Each setText runs
                    // its text watcher, which queries once both flags are valid.
                    resetAwb();
                    etAwbPrefix.setText(scanEntity.getAwbPrefix());
                    etAwbNo.setText(scanEntity.getAwbNo());
                }
            }

        } else {
            showToast(R.string.scan_str_err);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on the result code, not the request code: CARGO_ASSEMBLY_AWB_REP_KEY carries
        // the location chosen for the waybill, and CARGO_ASSEMBLY_CONTAINER_REP_KEY reloads the
        // container while keeping the waybill fields.
        switch (resultCode) {
            // The picker returns the chosen location, and the count defaults to everything left
            // there, e.g. piece 12 with packs total 5 fills in 7. A pending save is not resumed
            // here; pressing save again finds the location set and posts.
            case CargoAssemblyPieceAwbActivity.CARGO_ASSEMBLY_AWB_REP_KEY: {
                hakCargoContainerPieceInfo = (HakCargoContainerPieceInfo) data.getExtras().get("finalReturnHakCargoInfo");
                tvAwbTotalPiece.setText(hakCargoPiecesPackInfo.getAwbPiece() + "");
                awbNeed = hakCargoContainerPieceInfo.getPiece() - hakCargoContainerPieceInfo.getPacksTotalPiece();
                etAwbPiece.setText("" + awbNeed);

                break;
            }

            case CargoAssemblyPieceReviewActivity.CARGO_ASSEMBLY_CONTAINER_REP_KEY: {
            	queryContainerCodeAndOptionResetAwb(getStrFromView(etContainerCode), optTypeNone, false);
                break;
            }
            default:
                break;
        }

    }


    /**
     * 清除所有的参数
     *
     * @param containerCode
     * @param isResetAwb
     */
    public void resetQueryContainerCode(String containerCode, boolean isResetAwb) {

        // resetAwb runs before hakCargoContainer is nulled, so the waybill watchers still see the
        // old container and clear the lookup state instead of prompting for a container. The field
        // is then set to the given code, so passing the code just queried keeps it on screen for a
        // later release or retry.
        if (isResetAwb) {
            resetAwb();
        }
        hakCargoContainer = null;
        tvFlightDest.setText("");
        etContainerCode.setText(containerCode);
        tvShowTotalPiece.setText("0");
    }

    /**
     * 查询运单号
     *
     * @param afterOptType
     */
    public void queryAwbNo(final String afterOptType) {

        //如果都是正确的运单信息的时候，才能查询
        if (bAwbPrefix && bAwbNo) {

            // The request carries the user's city as dep, the typed prefix and number, and
            // awbPostfix as intDom; the reply replaces hakCargoPiecesPackInfo even when it parses
            // to null.
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    HakCargoPieceInfoReq hakCargoPieceInfoReq = new HakCargoPieceInfoReq();
                    hakCargoPieceInfoReq.setDep(PdaApplication.pdaApp.user.getCity());
                    hakCargoPieceInfoReq.setAwbPrefix(getStrFromView(etAwbPrefix));
                    hakCargoPieceInfoReq.setAwbNo(getStrFromView(etAwbNo));
                    hakCargoPieceInfoReq.setIntDom(awbPostfix);

                    JBaseRequest<HakCargoPieceInfoReq> jBaseRequest = new JBaseRequest<>();
                    jBaseRequest.setBusinessData(hakCargoPieceInfoReq);

                    post2J(Global.HAK_QUERY_CARGO_PIECE_BY_AWB_URL, jBaseRequest, "请稍后...");

                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag,
                                            int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    hakCargoPiecesPackInfo = (HakCargoPiecesPackInfo) JsonUtil
                            .getDataObjFromJson(response,
                                    HakCargoPiecesPackInfo.class);

                    if (hakCargoPiecesPackInfo == null) {
                        showToast("未查询到信息");

                    } else {
                        // An empty location list also sets awbNeed to 0, so any positive count
                        // typed afterwards is refused by the piece watcher.
                        if (hakCargoPiecesPackInfo.getCargoContainer() == null || hakCargoPiecesPackInfo.getCargoContainer().size() <= 0) {
                            awbNeed = 0;
                            showToast("未查询到信息");
                        } else {

                            // With exactly one location the entry is taken directly; with several,
                            // the user picks one in the next screen, and the choice returns
                            // through result code CARGO_ASSEMBLY_AWB_REP_KEY.
                            if (hakCargoPiecesPackInfo.getCargoContainer().size() == 1) {

                                hakCargoContainerPieceInfo = hakCargoPiecesPackInfo.getCargoContainer().get(0);
                                tvAwbTotalPiece.setText(hakCargoPiecesPackInfo.getAwbPiece() + "");
                                // Same rule as the CARGO_ASSEMBLY_AWB_REP_KEY result: piece minus
                                // packs total piece. For example, 10 − 4 leaves 6 that may still be
                                // assembled.
                                awbNeed = hakCargoContainerPieceInfo.getPiece() - hakCargoContainerPieceInfo.getPacksTotalPiece();
                                etAwbPiece.setText("" + awbNeed);
                            } else {

                                startAwbActivity(hakCargoPiecesPackInfo);
                            }
                        }

                        //如果选择是组装（有多个货位时要等选择界面返回，否则会反复查询）
                        if (optTypeAssemble.equalsIgnoreCase(afterOptType) && hakCargoContainerPieceInfo != null) {

                            // Re-enters btnSaveOnClick, which now finds a location and posts the
                            // save if the typed count passes.
                            btnSaveOnClick(null);
                        }
                    }
                }
            });

        }


    }


    /**
     * Reuses this activity's own launching intent, retargeted to the picker, so extras already on
     * it go along with the waybill info; the picker answers through onActivityResult.
     */
    private void startAwbActivity(HakCargoPiecesPackInfo hakCargoPiecesPackInfo) {

        Intent intent = getIntent();
        intent.putExtra("assembleCargoInfoMap", hakCargoPiecesPackInfo);
        intent.setClass(CargoAssemblyPieceActivity.this, CargoAssemblyPieceAwbActivity.class);
        startActivityForResult(intent, CargoAssemblyPieceAwbActivity.CARGO_ASSEMBLY_AWB_REQ_KEY);
    }


    /**
     * 查询容器号码并且选择模式
     *
     * @param containerCode
     * @param optType
     */
    public void queryContainerCodeAndOptionResetAwb(String containerCode, String optType, boolean isRestAwb) {
    	// With isRestAwb false the waybill fields and chosen location survive the container
    	// reload, which lets save and the review result continue with the same waybill.
    	resetQueryContainerCode(containerCode, isRestAwb);
        queryContainer(containerCode, optType);
    }


    /***
     * 查询容器号码并且清空运单数据
     * @param optType
     */
    public void queryContainerCodeAndResetAwb(String containerCode, String optType) {
        // Used when the container changes, so a waybill typed for the previous container is
        // cleared before loading.
        resetQueryContainerCode(containerCode, true);
        queryContainer(containerCode, optType);
    }

    private void queryContainer(final String containerCode, final String optType) {
        // Looks up the container for the user's city. The reply replaces hakCargoContainer before
        // it is checked, so a rejected container is cleared again by resetQueryContainerCode.
        pushAndStartHandle(new HandleNet() {

            @Override
            public void request() {
                HakConCodeAndDep hakConCodeAndDep = new HakConCodeAndDep();
                hakConCodeAndDep.setDep(PdaApplication.pdaApp.user.getCity());
                hakConCodeAndDep.setContainerCode(containerCode);
                JBaseRequest<HakConCodeAndDep> jBaseRequest = new JBaseRequest<>();
                jBaseRequest.setBusinessData(hakConCodeAndDep);
                post2J(Global.HAK_QUERY_CARGO_PIECE_BY_CONTAINER_URL, jBaseRequest, "请稍后...");

            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag,
                                        int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);

                hakCargoContainer = (HakCargoPiecePackContainer) JsonUtil
                        .getDataObjFromJson(response,
                                HakCargoPiecePackContainer.class);
                if (hakCargoContainer == null) {
                    showToast("未查询到容器的信息");

                } else {
                    //如果查询的是虚拟容器的话
                    if (hakCargoContainer.getIsVirtual().equalsIgnoreCase("Y")) {

                        showToast(hakCargoContainer.getContainerCode() + "虚拟容器，不符合组装条件，请使用实际容器号");
                        resetQueryContainerCode(containerCode, true);
                    } else if (hakCargoContainer.getHasCargoContainer() == 1) {

                        // The screen is reset right after the dialog is shown; the code stays in
                        // the field, which is what the release request reads when the user
                        // confirms.
                        showContainerReleaseDialog("已组装件数、重量，需释放容器后，才可以组装件数\n释放容器？");

                        resetQueryContainerCode(containerCode, true);
                    } else {
                        // Reached when the container is not virtual and hasCargoContainer is not
                        // 1; only on this branch does hakCargoContainer stay set.
                        tvFlightDest.setText(hakCargoContainer.getFlightDest());
                        tvShowTotalPiece.setText(hakCargoContainer.getTotalPiece() + "");

                        // optType is what to do after the container loads: Review opens the review
                        // screen, awb enters the scanned waybill (its text watchers look it up), and
                        // assemble saves.
                        if (optType.equalsIgnoreCase(optTypeReview)) {

                            startReviewActivity();
                        } else if (optType.equalsIgnoreCase(optTypeAwb)) {

                            resetAwb();
                            etAwbPrefix.setText(scanAwbPrefix);
                            etAwbNo.setText(scanAwbNo);
                        } else if (optType.equalsIgnoreCase(optTypeAssemble)) {

                            btnSaveOnClick(null);
                        }

                    }
                }
            }
        });
    }

    /**
     * 点击复核按钮
     *
     * @param view
     */
    public void btnReviewOnClick(View view) {
        // Opens review directly when the loaded container matches the field; otherwise the
        // container is reloaded, clearing the waybill, and the Review follow-up opens the screen
        // after the reply. A blank field with nothing loaded only shows a prompt.
        if (hakCargoContainer != null) {

            if (!hakCargoContainer.getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCode))) {
                queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeReview);

            } else {
                startReviewActivity();
            }

        } else {

            if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {

                showToast("请输入有效的容器");
            } else {
                queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeReview);
            }
        }

    }

    /**
     * 跳转到复核的界面
     */
    private void startReviewActivity() {

        // Same intent reuse as startAwbActivity; the review screen gets the loaded container, and
        // its CARGO_ASSEMBLY_CONTAINER_REP_KEY result reloads the container here while keeping the
        // waybill.
        Intent intent = getIntent();
        intent.putExtra("hakCargoContainer", hakCargoContainer);
        intent.setClass(CargoAssemblyPieceActivity.this, CargoAssemblyPieceReviewActivity.class);
        startActivityForResult(intent, CargoAssemblyPieceReviewActivity.CARGO_ASSEMBLY_CONTAINER_REQ_KEY);
    }

    /**
     * 点击清除
     *
     * @param view
     */
    public void btnCleanOnClick(View view) {
        // Fields are cleared before hakCargoContainer is nulled, so while a container is loaded
        // the waybill watchers run changeAwb and drop the lookup and chosen location. awbPostfix
        // follows the spinner's reset to position 0 through onItemSelected.
        etAwbNo.setText("");
        etAwbPrefix.setText("784");
        tvShowTotalPiece.setText("0");
        etContainerCode.setText("");
        tvFlightDest.setText("");
        tvAwbTotalPiece.setText("");
        etAwbPiece.setText("");

        hakCargoContainer = null;
        spDomInt.setSelection(0);
    }

    /**
     * 点击保存
     */
    public void btnSaveOnClick(View view) {

        // Save runs in up to three passes: with no loaded container, or a field naming another
        // one, the container is loaded with optType assemble and the waybill kept; without a
        // chosen location the waybill is looked up with assemble; each reply calls this method
        // again until both are present.
        if (hakCargoContainer != null ) {

            // If the field now names another container, it is reloaded with the waybill kept, and
            // the save resumes once the container has loaded.
            if (!hakCargoContainer.getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCode))) {

                queryContainerCodeAndOptionResetAwb(getStrFromView(etContainerCode), optTypeAssemble, false);
                return;
            }
        } else {

            if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {

                showToast("请输入有效的容器");
                return;
            } else {

                queryContainerCodeAndOptionResetAwb(getStrFromView(etContainerCode), optTypeAssemble, false);
                return;
            }
        }

        // Both flags must be true to look the waybill up; otherwise the user is asked for one.
        if(hakCargoContainerPieceInfo==null){

            if (bAwbPrefix && bAwbNo) {

                queryAwbNo(optTypeAssemble);
            }else{

                showToast("请输入需要组装的运单");

            }


        }else{

            try{

                // A blank or non-numeric count makes valueOf throw, which the catch reports as a
                // missing count. The count may equal awbNeed: with 6 left, 6 is posted and 7 is
                // refused.
                int piece = Integer.valueOf(getStrFromView(etAwbPiece));
            if (awbNeed < piece) {

                showToast("本次组装件数已超出所在货位剩余的未组装件数，不能组装！");
            } else {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {

                        HakAssembleReq hakAssembleReq = new HakAssembleReq();
                        // Ids come from the chosen location; the container code is read from the
                        // field, which the earlier pass matched against the loaded container.
                        hakAssembleReq.setCargoId(hakCargoContainerPieceInfo.getCargoId());
                        hakAssembleReq.setCargoContainerId(hakCargoContainerPieceInfo.getCargoContainerId());
                        hakAssembleReq.setContainerCode(getStrFromView(etContainerCode));

                        hakAssembleReq.setPiece(getStrFromView(etAwbPiece));

                        hakAssembleReq.setDep(PdaApplication.pdaApp.user.getCity());
                        JBaseRequest<HakAssembleReq> jBaseRequest = new JBaseRequest<>();
                        // Page and button names tag this save in the request; the release below
                        // sends the same page name with a different button name.
                        jBaseRequest.setPageName("HK002");
                        jBaseRequest.setButtonName("001");
                        jBaseRequest.setBusinessData(hakAssembleReq);
                        post2J(Global.HAK_SAVE_CARGO_PIECES_PACK_URL, jBaseRequest, "请稍后...");

                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response,
                                                String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        showToast("成功");
                        // The second reset inside queryContainerCodeAndResetAwb also reloads the
                        // container, so the container total on screen includes the pieces just
                        // assembled.
                        resetAwb();
                        queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeNone);

                    }
                });
            }
        }catch (Exception e){

                showToast("请输入件数");
            }
        }
    }

    /**
     * 点击释放
     *
     * @param view
     */
    public void btnReleaseOnClick(View view) {

        // The release needs a code in the field, since the request reads the field rather than the
        // loaded container.
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
            showToast("界面上无容器，不能进行释放！");
        } else {
            showContainerReleaseDialog(getString(R.string.confirm_release));
        }
    }

    /**
     * 显示释放容器的对话框
     */
    private void showContainerReleaseDialog(String msg) {
    	
        // Only the positive button is handled; confirming posts a release for the code in the
        // field at that moment, and success reloads the container so it can be assembled into.
        DialogUtil.showSimpleConfirmDialogYesAndNo(this, msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                // 1.1 输入参数
                                ContainerRelease containerRelease = new ContainerRelease();
                                containerRelease.setContainerCode(getStrFromView(etContainerCode));
                                containerRelease.setPageName("HK002");
                                containerRelease.setButtonName("002");
                                containerRelease.build(getApplicationContext());
                                // 1.2 请求网络
                                String msg = Global.CONTAINER_RELEASE_URL;
                                post(msg, containerRelease);
                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos, data);

                                showToast("释放成功");
                                queryContainerCodeAndResetAwb(getStrFromView(etContainerCode), optTypeNone);

                            }

                            @Override
                            public void responseError(int code, JSONObject response, String tag, int pos, Object date) {
                                super.responseError(code, response, tag, pos, date);

                                // Errors whose message contains 找不到目标容器，无法释放 (no target container
                                // to release) or 该货卡不在当前城市 (the cargo card is not in the current
                                // city) end here; any other failure opens the forced-release
                                // screen with the container code and the same page and button
                                // names.
                                if (NetworkImpl.getErrorMsg(response.toString()).contains("找不到目标容器，无法释放")||
                                		NetworkImpl.getErrorMsg(response.toString()).contains("该货卡不在当前城市")) {
                                	
                                	
								} else {
									
		                            Intent intent = getIntent();

		                            intent.setClass(getApplicationContext(), ForcedContainerReleaseActivity.class);


		                            Bundle bundle = new Bundle();
		                            bundle.putString("forced_to_release_container", getStrFromView(etContainerCode));
		                            bundle.putString("page_name", "HK002");
		                            bundle.putString("btn_name", "002");

		                            intent.putExtras(bundle);
		                            startActivityForResult(intent, CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE);
								}

                            }
                        });
                    }
                }, null);
    }

    /**
     * Compares with the text before the change and ignores edits that leave it equal ignoring
     * case. With a container loaded, a real change drops the lookup, rechecks the three-character
     * rule and tries a lookup that runs only if the number is valid too; without a container it
     * only prompts and leaves the flag as it was.
     */
    class AwbPrefixTextWatcher implements TextWatcher {

        String previousText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (previousText.equalsIgnoreCase(editable.toString()))
                return;


            if (hakCargoContainer == null) {

                showToast("请输入容器号");
            } else {

                changeAwb();
                bAwbPrefix = getStrFromView(etAwbPrefix).length() == 3;
                queryAwbNo(optTypeNone);
            }
        }
    }


    /**
     * Like the prefix watcher, but the number is checked with DataCheckUtil.isValidAwbNo and,
     * without a container, the field is emptied. That setText re-enters this watcher, and the
     * unchanged-text check stops it once the field is empty.
     */
    class AwbNoTextWatcher implements TextWatcher {

        String previousText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (previousText.equalsIgnoreCase(editable.toString()))
                return;


            if (hakCargoContainer == null) {

                showToast("请输入容器号");
                etAwbNo.setText("");
            } else {
                changeAwb();
                bAwbNo = DataCheckUtil.isValidAwbNo(getStrFromView(etAwbNo));
                queryAwbNo(optTypeNone);
            }


        }
    }

    /**
     * Checks a typed count against the lookup: with no waybill total shown the field is emptied,
     * and a count of 0 or above awbNeed is cleared, e.g. 7 with 6 left. An empty field passes here
     * and is reported by save. Each clearing setText re-enters this watcher and ends because the
     * field is then empty or unchanged.
     */
    class awbPieceTextWatcher implements TextWatcher {

        String previousText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (previousText.equalsIgnoreCase(editable.toString())) {

                return;
            }

            if (DataCheckUtil.isNullOrBlank(getStrFromView(tvAwbTotalPiece))) {

                showToast("请输入运单");
                etAwbPiece.setText("");
            } else if (!DataCheckUtil.isNullOrBlank(getStrFromView(etAwbPiece))) {

                int piece = Integer.valueOf(getStrFromView(etAwbPiece));
                if (piece == 0) {
                    showToast("请输入的件数不能为0件");
                    etAwbPiece.setText("");
                } else if (awbNeed < piece) {

                    showToast("本次组装件数已超出所在货位剩余的未组装件数，不能组装");
                    etAwbPiece.setText("");
                }
            }

        }
    }
}
