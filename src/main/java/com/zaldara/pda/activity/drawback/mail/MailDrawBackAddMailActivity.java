/*
 * Lets the user look up a flight's mail waybills by flight number, date and destination station,
 * pick one waybill row and return it to the calling screen. When the flight number field loses
 * focus or the destination spinner is touched, queryFlightNo asks the server which stations the
 * flight serves and fills the spinner. btnQuery then builds a slash-joined manifest id, fetches
 * the manifest and lays the waybills out in container groups in the shared list behind the
 * ListView. A row tap keeps a single selection, and the add button checks it against the manifest
 * id passed in. Every exit goes through finish, which sets result code 1001 with the chosen row,
 * or with null.
 */
package com.zaldara.pda.activity.drawback.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.DrawBackDepartManifest;
import com.zaldara.pda.model.DrawBackDepartManifestResponse;
import com.zaldara.pda.model.FlightExistResponse;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MailDrawBackAddMailActivity extends NewCommonActivity {

    /**
     * Destination station picker; its adapter is replaced on each flight lookup and set to null
     * while a lookup is running.
     */
    private Spinner etFlightDest;

    private EditText etFlightNo, etFlightDate;

    /**
     * Backing list shared with drawBackAddMailAdapter: it is cleared and filled in place, then the
     * adapter is notified, so it must not be reassigned.
     */
    private List<DrawBackContainerAwbInfo> showDrawBackContainerAwbInfoList;

    private DrawBackAddMailAdapter drawBackAddMailAdapter;

    /**
     * Row handed back to the caller in finish; it stays null when nothing valid was chosen or the
     * user cancelled.
     */
    private DrawBackContainerAwbInfo drawBackContainerAwbInfo;

    /**
     * Manifest id of the caller's current flight, taken from the "flightDest" extra; when it is
     * blank, no destination check is made on add.
     */
    private String manifestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_part_draw_back_add_mail);
        setMyTitle("添加邮单");
        etFlightNo = (EditText) findViewById(R.id.etFlightNo);
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        etFlightDest = (Spinner) findViewById(R.id.etFlightDest);
        etFlightDest.setOnTouchListener(new FlightDestOnTouchListener());
        ListView lvContainers = (ListView) findViewById(R.id.lvContainers);
        showDrawBackContainerAwbInfoList = new ArrayList<DrawBackContainerAwbInfo>();
        drawBackAddMailAdapter = new DrawBackAddMailAdapter(getApplicationContext(),
                showDrawBackContainerAwbInfoList);
        lvContainers.setAdapter(drawBackAddMailAdapter);
        lvContainers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Total rows are headers, so taps on them are ignored and they are never selected.
                if (!showDrawBackContainerAwbInfoList.get(position).isTotalRow()) {
                    DrawBackContainerAwbInfo drawBackContainerAwbInfo = showDrawBackContainerAwbInfoList.get(position);
                    drawBackContainerAwbInfo.setIsSelect(!drawBackContainerAwbInfo.isSelect());

                    // Clears the flag on every row whose uuid differs by the != test, so at most
                    // the tapped row stays selected.
                    for (DrawBackContainerAwbInfo awbInfo : showDrawBackContainerAwbInfoList){
                        if(drawBackContainerAwbInfo.getUuid() != awbInfo.getUuid()){
                            awbInfo.setIsSelect(false);
                        }
                    }

                    drawBackAddMailAdapter.notifyDataSetChanged();
                }
            }
        });

        etFlightNo.setOnFocusChangeListener(new FlightNoFocusChangeListener());
        initFlightDate();
        // Reads the extras bundle unchecked, so the launching intent must carry extras.
        manifestId = (String) getIntent().getExtras().get("flightDest");
    }

    public void etFlightDateOnClick(View v) {
        // The chosen date comes back through onActivityResult, where parseDatePicker writes it
        // into etFlightDate.
        openDataPicker(etFlightDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the date picker result is handled, for the flight date.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Global.REQUEST_CODE_DATE_PICKER:
                    parseDatePicker(data, etFlightDate);
                    break;
            }
        }
    }

    private final class FlightNoFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (!DataCheckUtil.isFlightNO(etFlightNo.getText().toString())) {
                    showToast( "航班号格式不正确");
                } else {
                    // Fills the spinner with a fixed pair of stations, but queryFlightNo clears
                    // the adapter straight away and refills it only when the lookup succeeds.
                    String[] destArray = {"PEK", "CAN"};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, destArray);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    etFlightDest.setAdapter(adapter);
                    etFlightDest.performClick();
                    queryFlightNo();
                }
            }
        }
    }

    private final class FlightDestOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the spinner never opens by itself. If the
            // flight number field has focus, clearing it fires FlightNoFocusChangeListener, which
            // runs the lookup. Otherwise the lookup runs here, and the spinner is opened only by
            // performClick after the reply.
            if (getCurrentFocus() != null && getCurrentFocus().getId() == etFlightNo.getId()) {
                etFlightNo.clearFocus();
            } else {
                queryFlightNo();
            }
            return true;
        }
    }

    private void initFlightDate() {
        DateUtil.initCurrentDate(getResources().getString(R.string.date_format), etFlightDate);
    }

    public void queryFlightNo() {
        if (!DataCheckUtil.isFlightNO(getFlightNo())) {
            showToast("航班号格式不正确");
        } else {
            // Empties the spinner first, so a destination from an earlier flight can't be picked
            // while the new lookup is running.
            etFlightDest.setAdapter(null);
            pushAndStartHandle(new HandleNet() {

                @Override
                public void request() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("flightNo", getFlightNo());
                    params.put("flightDate", getFlightDate());
                    // The departure station is always the logged-in user's city, not a field on
                    // this screen.
                    params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                    get(Global.CHECK_FLIGHT_NO_EXIST, params);
                }

                @Override
                public void responseSuccess(int REQUEST_CODE, JSONObject dataJO,
                                            String message, int recode, Object tag) {
                    super.responseSuccess(REQUEST_CODE, dataJO, message, recode, tag);
                    // A null parse result is reported as poor network, and the spinner stays
                    // empty.
                    FlightExistResponse flightResponse = (FlightExistResponse) JsonUtil.getDataObjFromJson(dataJO,
                            FlightExistResponse.class);
                    if (null == flightResponse) {
                        showToast("网络状态较差，未查询到相应信息，请稍后再试");
                    }else {
                        // The reply lists stations joined by slashes, so "PEK/CAN" gives two
                        // spinner entries. A reply of just "/" splits to an empty array, and then
                        // the spinner is left empty.
                        String[] destArray = flightResponse.getDep().split("\\/");
                        if (destArray.length != 0) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MailDrawBackAddMailActivity.this, android.R.layout.simple_spinner_item, destArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            etFlightDest.setAdapter(adapter);
                            etFlightDest.performClick();
                        }
                    }
                }
            });

        }
    }

    private String getFlightNo() {
        return getFlightNoFromView(etFlightNo);
    }

    private String getFlightDate() {
        return getStrFromView(etFlightDate);
    }

    public void btnQuery(View v) {
        // Old results are cleared before validation, so they vanish even when no destination is
        // chosen.
        showDrawBackContainerAwbInfoList.clear();
        drawBackAddMailAdapter.notifyDataSetChanged();
        if (etFlightDest.getSelectedItem() == null) {
            showToast("请选择到达站");
        } else {
            final String flightDest = etFlightDest.getSelectedItem().toString().trim().toUpperCase();
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Manifest id layout is date/flight/departure/destination, e.g.
                    // <date>/CA1234/PEK/CAN, the same layout btnAddAwbOnclick splits on.
                    String maniid = getFlightDate() + "/" + getFlightNo() + "/" +
                            PdaApplication.pdaApp.user.getCity() + "/" +flightDest;
                    params.put("maniid", maniid);
                    get(Global.DRAW_BACK_MAIL_QUERY_URL, params);
                }

                @Override
                public void responseSuccess(int REQUEST_CODE, JSONObject dataJO, String message,
                                            int recode, Object tag) {
                    super.responseSuccess(REQUEST_CODE, dataJO, message, recode, tag);
                    DrawBackDepartManifestResponse tempResponse = (DrawBackDepartManifestResponse) JsonUtil.getDataObjFromJson(dataJO,
                            DrawBackDepartManifestResponse.class);
                    if (tempResponse == null || tempResponse.getDrawBackDepartManifestList() == null || tempResponse
                                .getDrawBackDepartManifestList().size() <= 0) {
                        showToast("没有符合的数据");
                    } else {
                        // group the waybills by container code
                        Map<String, List<DrawBackContainerAwbInfo>> listMap = new HashMap<String,
                                List<DrawBackContainerAwbInfo>>();
                        // Both branches build the same row from the manifest entry; they differ
                        // only in whether the container's list already exists. Prefix, postfix,
                        // number, mail type and manifest id are trimmed, so the response must
                        // supply them.
                        for (DrawBackDepartManifest entity : tempResponse.getDrawBackDepartManifestList()) {
                            if (listMap.containsKey(entity.getContainerCode())) {
                                List<DrawBackContainerAwbInfo> list = listMap.get(entity.getContainerCode());
                                DrawBackContainerAwbInfo awbInfo = new DrawBackContainerAwbInfo();
                                awbInfo.setAwbPrefix(entity.getAwbPrefix().trim());
                                awbInfo.setAwbPostfix(entity.getAwbPostfix().trim());
                                awbInfo.setAwbNo(entity.getAwbNo().trim());
                                awbInfo.setWeight(entity.getWeight());
                                awbInfo.setPiece(entity.getPiece());
                                awbInfo.setVolume(entity.getVolume());
                                awbInfo.setMailType(entity.getMailType().trim());
                                awbInfo.setManifestId(entity.getManifestId().trim());
                                awbInfo.setCargoId(entity.getCargoId());
                                awbInfo.setContainerCode(entity.getContainerCode());
                                awbInfo.setCargoContainerId(entity.getCargoContainerID());
                                list.add(awbInfo);
                            } else {
                                List<DrawBackContainerAwbInfo> list = new ArrayList<DrawBackContainerAwbInfo>();
                                DrawBackContainerAwbInfo awbInfo = new DrawBackContainerAwbInfo();
                                awbInfo.setAwbPrefix(entity.getAwbPrefix().trim());
                                awbInfo.setAwbPostfix(entity.getAwbPostfix().trim());
                                awbInfo.setAwbNo(entity.getAwbNo().trim());
                                awbInfo.setWeight(entity.getWeight());
                                awbInfo.setPiece(entity.getPiece());
                                awbInfo.setVolume(entity.getVolume());
                                awbInfo.setMailType(entity.getMailType().trim());
                                awbInfo.setCargoId(entity.getCargoId());
                                awbInfo.setManifestId(entity.getManifestId().trim());
                                awbInfo.setContainerCode(entity.getContainerCode());
                                awbInfo.setCargoContainerId(entity.getCargoContainerID());
                                list.add(awbInfo);
                                listMap.put(entity.getContainerCode(), list);
                            }
                        }
                        // each container's group is headed by a total row
                        Set<String> set = listMap.keySet();
                        // HashMap key order is unspecified, so container groups can appear in any
                        // order; within a group, rows keep the response order.
                        for (String str : set) {
                            List<DrawBackContainerAwbInfo> list = listMap.get(str);
                            DrawBackContainerAwbInfo awbInfo = new DrawBackContainerAwbInfo();
                            awbInfo.setContainerCode(str);
                            awbInfo.setIsTotalRow(true);
                            // The total row carries only the container code and goes at index 0 of
                            // its group, ahead of that container's waybills.
                            list.add(0, awbInfo);
                            showDrawBackContainerAwbInfoList.addAll(list);
                        }
                        // Only needed on success; the list was already cleared and notified at the
                        // start of btnQuery.
                        drawBackAddMailAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    public void btnAddAwbOnclick(View v) {
        // Each unselected row met before the first selected one resets the choice to null, and the
        // loop stops at the first selected row. With nothing selected, the choice ends up null, or
        // keeps its old value when the list is empty.
        for (DrawBackContainerAwbInfo awbInfo : showDrawBackContainerAwbInfoList) {
            if (awbInfo.isSelect()) {
                // The destination check splits both ids on "/", so each id needs at least four
                // segments, or index 3 throws.
                if(!DataCheckUtil.isNullOrBlank(manifestId)){
                    // the fourth segment of a manifest id is the destination station
                    if(awbInfo.getManifestId().split("/")[3].trim().equalsIgnoreCase(manifestId.split("/")[3].trim())){
                        drawBackContainerAwbInfo = awbInfo;
                    }else{
                        // On a mismatch only a toast is shown and the choice is not set from this
                        // row, so it is whatever the loop left before it.
                        showToast("所加的到达站不一致，不允许添加");
                    }
                }else {
                    drawBackContainerAwbInfo = awbInfo;
                }
                break;
            } else {
                drawBackContainerAwbInfo = null;
            }
        }
        if (drawBackContainerAwbInfo == null) {
            showToast("请选择一票运单");
        } else {
            finish();
        }
    }

    public void btnCancelOnclick(View v) {
        // Dropping the choice makes finish return a null waybill, which the caller gets as a
        // cancel.
        drawBackContainerAwbInfo = null;
        finish();
    }

    /**
     * Every exit, including add and cancel, passes through here, so the caller always gets result
     * code 1001 and the drawBackContainerAwbInfo extra, which may be null.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("containerCode", "containerCode");
        intent.putExtra("drawBackContainerAwbInfo", drawBackContainerAwbInfo);
        // Uses 1001 rather than RESULT_OK; the caller must match this code.
        setResult(1001, intent);
        super.finish();
    }


}
