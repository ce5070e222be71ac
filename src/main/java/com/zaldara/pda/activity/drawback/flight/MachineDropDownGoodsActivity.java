/*
 * Collects the containers to pull off one flight by scanning their QR codes, and groups them into
 * at most three segments keyed by destination. Each scan is checked against the flight already in
 * progress, then sent to a server query whose reply may replace the container code and grade
 * before showData files the container under its destination, adding a tab to the arrival-city
 * strip for a new one. handTagDataList holds the segments, currentSelectCode names the selected
 * one, and mylist with mSchedule mirrors that segment's containers in the list view. Focus-loss
 * listeners write the typed segment weight and return-container count into the selected segment,
 * so focus is cleared before the selection changes or data is submitted. Submitting checks every
 * segment and passes the list and total weight to MachineDropDownGoodsReasonActivity.
 */
package com.zaldara.pda.activity.drawback.flight;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.DatePickerActivity;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.model.Container;
import com.zaldara.pda.model.ContainerTransWeight;
import com.zaldara.pda.model.HandTagData;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.scan.ScanEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MachineDropDownGoodsActivity extends NewCommonActivity {

    private static final String TAG = MachineDropDownGoodsActivity.class.getName();

    /**
     * segmentWeight and containerReturnNo edit only the selected segment, while totalweight shows
     * the sum of the weights over all segments.
     */
    private EditText flightNo, date, totalweight, segmentWeight, containerReturnNo;

    private ListView listView;

    private RadioGroup radioGroupforContainer;

    private RadioButton wholeRadioButton;

    private RadioButton unwholeRadioButton;

    /**
     * Whole or partial flag from the radio group; showData stamps it on each container it adds.
     */
    private boolean iswhole = true;

    /**
     * Set at the start of btnSubmitOnclick so the return-count focus listener skips its
     * empty-field alert while submit clears focus.
     */
    private boolean isClickbtnSubmit = false;

    private Date FlightDate;

    /**
     * Date in the date_format form that openDataPicker parses; the date field itself shows only
     * month and day.
     */
    private String fullDate;

    private EditText arrCity;

    /**
     * Destination of the selected tab, empty when no segment exists; the focus listeners, the
     * long-click delete and the list view all act on the segment whose destination equals it.
     */
    private String currentSelectCode = "";

    /**
     * Built on first use by setDataInArrayAdapter and bound to mylist, so later refreshes only
     * need notifyDataSetChanged.
     */
    SimpleAdapter mSchedule = null;

    /**
     * Last scanned code; showData reads this field, not a parameter.
     */
    QRCodeParseModel model;

    /**
     * One entry per destination, capped at three by showData, all sharing the flight number and
     * date of the first entry.
     */
    private List<HandTagData> handTagDataList = new ArrayList<HandTagData>();

    /**
     * Rows for the selected segment's containers in the same order, so a row position is also an
     * index into that segment's container list.
     */
    ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

    /**
     * Position in handTagDataList of the selected segment, found on long click; cleanData sets it
     * to -1.
     */
    int currentSegmentIndex;

    /**
     * Container list of the selected segment as found on long click, read later by the delete
     * dialog.
     */
    List<Container> ContainerTempList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_drop_down_goods);
        setMyTitle(R.string.cargo_withdraw);
        // Views are looked up before setEvent attaches listeners to them.
        initView();
        setEvent();
    }

    private void initView() {
        radioGroupforContainer = (RadioGroup) findViewById(R.id.radioGroupforContainer);
        wholeRadioButton = (RadioButton) findViewById(R.id.wholeRadioButton);
        unwholeRadioButton = (RadioButton) findViewById(R.id.unwholeRadioButton);
        flightNo = (EditText) findViewById(R.id.flightNo);
        date = (EditText) findViewById(R.id.date);
        totalweight = (EditText) findViewById(R.id.totalweight);
        segmentWeight = (EditText) findViewById(R.id.segmentWeight);
        containerReturnNo = (EditText) findViewById(R.id.containerReturnNo);
        listView = (ListView) findViewById(R.id.pullinList);

        // Both forms come from the same instant: the field shows MM-dd and fullDate keeps
        // yyyy-MM-dd for the picker.
        Date currentDate = new Date();
        date.setText(formatDate(currentDate, "MM-dd"));
        fullDate = formatDate(currentDate, "yyyy-MM-dd");

        flightNo.setSelection(flightNo.length());
    }

    private void setEvent() {
        /**
         * 整容器 非整容器监听
         */
        radioGroupforContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps iswhole in step with the checked button; checking a button from code, as
                // showViewItem and showInViewByBean do, also lands here.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.wholeRadioButton:
                        iswhole = true;
                        break;
                    case R.id.unwholeRadioButton:
                        iswhole = false;
                        break;
                    default:
                        break;
                }
            }
        });

        /**
         * 获取日期监听
         */
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDataPicker(fullDate);
            }
        });

        /**
         * 分段总重离开焦点事件
         */
        segmentWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Acts only when focus leaves the field, which also happens when submit, a scan or
                // a tab click clears focus from code.
                if (!b) {

                    // An empty field blanks the weight of the selected segment, which
                    // btnSubmitOnclick then rejects.
                    if ("".equals(segmentWeight.getText().toString())) {

                        DialogUtil.showSimpleAlertDialog(MachineDropDownGoodsActivity.this, getString(R.string.please_input_loaderNo), null);

                        if (handTagDataList.size() > 0) {

                            for (HandTagData aHandTagDataList : handTagDataList) {
                                if (currentSelectCode.equals(aHandTagDataList.getDestination())) {
                                    aHandTagDataList.setSegmentWeight("");
                                }
                            }

                        }

                    } else {

                        // Storing String.valueOf of the parsed value normalises the text, so an
                        // entry of 12 is kept as 12.0.
                        Double currentSegWeight = Double.parseDouble(segmentWeight.getText().toString());

                        for (HandTagData aHandTagDataList : handTagDataList) {
                            if (currentSelectCode.equals(aHandTagDataList.getDestination())) {
                                aHandTagDataList.setSegmentWeight(String.valueOf(currentSegWeight));
                            }
                        }

                        // The total sums every segment whose weight is set: with 12.5 on one, 3 on
                        // another and none on a third, it reads 15.5. With no segments the entry
                        // alone is shown.
                        double tempNo = 0;
                        if (handTagDataList.size() > 0) {
                            for (HandTagData aHandTagDataList : handTagDataList) {
                                if (aHandTagDataList.getSegmentWeight() != null && !"".equals(aHandTagDataList.getSegmentWeight())) {
                                    tempNo += Double.parseDouble(aHandTagDataList.getSegmentWeight());
                                }
                            }
                        } else {
                            tempNo = currentSegWeight;
                        }
                        totalweight.setText(String.valueOf(tempNo));
                    }
                }
            }
        });

        /**
         * 应回场容积数离开焦点事件
         */
        containerReturnNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if ("".equals(containerReturnNo.getText().toString())) {
                        // The alert is skipped while submit is clearing focus, since submit
                        // reports missing counts itself, naming the destination.
                        if (!isClickbtnSubmit) {
                            DialogUtil.showSimpleAlertDialog(MachineDropDownGoodsActivity.this, getString(R.string.please_input_containerNo), null);
                        }

                        // Blanking the field also blanks the selected segment's count, so submit
                        // will stop at that segment.
                        if (handTagDataList.size() > 0) {
                            for (HandTagData aHandTagDataList : handTagDataList) {
                                if (currentSelectCode.equals(aHandTagDataList.getDestination())) {
                                    aHandTagDataList.setContainerReturnNo("");
                                }
                            }
                        }

                    } else {

                        /**
                         * 将回场容器数写入当前到达站
                         */
                        int currentContainerReturnNo = Integer.parseInt(containerReturnNo.getText().toString());

                        // Parsing to int and back drops leading zeros, so 05 is stored as 5; only
                        // the segment matching currentSelectCode changes.
                        for (HandTagData aHandTagDataList : handTagDataList) {
                            if (currentSelectCode.equals(aHandTagDataList.getDestination())) {
                                aHandTagDataList.setContainerReturnNo(String.valueOf(currentContainerReturnNo));
                            }
                        }

                    }
                }
            }
        });

        /**
         * listView设置长按事件，确认后删除容器
         */
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Finds the selected segment; the list shows only its containers, so position
                // indexes its container list.
                for (int i = 0; i < handTagDataList.size(); i++) {
                    if (handTagDataList.get(i).getDestination().equals(currentSelectCode)) {
                        currentSegmentIndex = i;
                        ContainerTempList = handTagDataList.get(i).getContainerList();
                    }
                }

                // Captured for the dialog callback, which runs after this method has returned.
                final int removeindex = position;
                DialogUtil.showSimpleConfirmDialogYesAndNo(MachineDropDownGoodsActivity.this,
                        getText(R.string.fonfirm_delete_container).toString() + ContainerTempList.get(position).getContainerNo() + "?"
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Deleting the only container removes the whole segment and its tab
                        // instead of leaving an empty segment.
                        if (ContainerTempList.size() == 1) {
                            handTagDataList.remove(currentSegmentIndex);
                            LinearLayout ly = (LinearLayout) findViewById(R.id.arrCityLinearLayout);

                            // Index 0 of the strip is never treated as a destination tab; tabs are
                            // appended after it by showInView.
                            for (int j = 1; j < ly.getChildCount(); j++) {
                                TextView m = (TextView) ly.getChildAt(j);
                                if (m.getText().toString().equals(currentSelectCode)) {
                                    ly.removeView(m);
                                }
                            }

                            // The last child becomes the new selection; if no tab is left this
                            // picks up child 0, and the check below highlights the picked view
                            // only when its text lacks 到达站.
                            currentSelectCode = ((TextView) ly.getChildAt(ly.getChildCount() - 1)).getText().toString().trim();

                            if (!currentSelectCode.contains("到达站"))
                                ((TextView) ly.getChildAt(ly.getChildCount() - 1)).setBackgroundResource(R.color.attachment_btn_color);

                            // With no segments left the whole form is reset; otherwise the form
                            // and list switch to the newly selected segment.
                            if (handTagDataList.size() == 0) {
                                cleanBtnClick(ly);
                            } else {
                                for (int j = 0; j < handTagDataList.size(); j++) {
                                    if (currentSelectCode.equals(handTagDataList.get(j).getDestination())) {
                                        showViewItem(j, iswhole);
                                        setDataInArrayAdapter(currentSelectCode);//刷新数据
                                    }
                                }
                            }

                        } else {
                            // Both lists drop the same position so the rows stay aligned with the
                            // containers.
                            ContainerTempList.remove(removeindex);
                            mylist.remove(removeindex);
                            mSchedule.notifyDataSetChanged();
                        }

                    }
                }, null);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is taken as a picked date, whichever request produced it; result code 1
        // carries a result extra, and 200 there clears the whole form.
        if (resultCode == RESULT_OK) {
            parseDatePicker(data, date);
        } else if (resultCode == 1) {
            String result = data.getExtras().getString("result");
            if ("200".equals(result)) {
                cleanData();
            }
        }
    }

    /**
     * 解析日期控件返回值
     */
    @Override
    public void parseDatePicker(Intent data, EditText et) {
        // dateString, in date_format, is stored as fullDate for the next picker call;
        // fulldateString, in date_format_mm_dd, is what the field shows.
        Date time = (Date) data.getSerializableExtra(Global.DATAPICKER_KEY);
        String dateString = DateUtil.format(time.getTime(),
                getResources().getString(R.string.date_format));
        String fulldateString = DateUtil.format(time.getTime(),
                getResources().getString(R.string.date_format_mm_dd));

        fullDate = dateString;
        et.setText(fulldateString);//MM-dd
    }

    /**
     * 提交按钮
     *
     * @param view
     */
    public void btnSubmitOnclick(View view) {
        // Set before clearing focus because clearing focus can run the focus listeners at once,
        // and the return-count one checks this flag.
        isClickbtnSubmit = true;
        // Clearing focus commits values still being typed into the selected segment before they
        // are checked.
        segmentWeight.clearFocus();
        containerReturnNo.clearFocus();
        if (handTagDataList.size() > 0) {
            for (HandTagData aHandTagDataList : handTagDataList) {

                // Each segment needs a weight and a return count above zero; the first failure
                // names its destination and stops the submit.
                if (aHandTagDataList.getSegmentWeight() == null || "".equals(aHandTagDataList.getSegmentWeight())) {
                    DialogUtil.showSimpleAlertDialog(this, "请填写" + aHandTagDataList.getDestination() + "航段总重", null);
                    return;
                }
                // parseDouble also takes the 12.0 style text that the weight listener stores.
                if (Double.parseDouble(aHandTagDataList.getSegmentWeight()) <= 0) {
                    DialogUtil.showSimpleAlertDialog(this, aHandTagDataList.getDestination() + "的航段总重必须大于零", null);
                    return;
                }
                if (aHandTagDataList.getContainerReturnNo() == null || "".equals(aHandTagDataList.getContainerReturnNo())) {
                    DialogUtil.showSimpleAlertDialog(this, "请填写" + aHandTagDataList.getDestination() + "回场容器数", null);
                    isClickbtnSubmit = false;
                    return;
                }
                if (Double.parseDouble(aHandTagDataList.getContainerReturnNo()) <= 0) {
                    DialogUtil.showSimpleAlertDialog(this, aHandTagDataList.getDestination() + "的回场容器数必须大于零", null);
                    isClickbtnSubmit = false;
                    return;
                }
            }

            // Sent as shown, which is the sum built by the weight listener or by showViewItem.
            String mytotalweight = totalweight.getText().toString().trim();
            Intent intent = new Intent(MachineDropDownGoodsActivity.this, MachineDropDownGoodsReasonActivity.class);
            Bundle bundleObject = new Bundle();
            // The reason screen receives the segment list itself under key and the displayed total
            // under totalWeight.
            bundleObject.putSerializable("key", (Serializable) handTagDataList);
            bundleObject.putString("totalWeight", mytotalweight);  // 传递的总重
            intent.putExtras(bundleObject);

            isClickbtnSubmit = false;
            // Request code 600; onActivityResult clears the form when the reply has result code 1
            // and result 200.
            startActivityForResult(intent, 600);

        } else {
            DialogUtil.showSimpleAlertDialog(this, getString(R.string.please_input_datas), null);
            isClickbtnSubmit = false;
        }

    }

    /**
     * 处理扫描结果
     *
     * @param scanEntity
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // Focus is cleared first so pending entries are saved to the segment that was selected
        // before this scan can change the selection.
        containerReturnNo.clearFocus();
        segmentWeight.clearFocus();
        // Only the qrCodeModel type is handled; error gets its own message and any other type a
        // generic one.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            model = QRCodeParseUtil.parse2QRCodeModel(scanEntity.getOriValue(), this);
            if (model != null) {
                if (DataCheckUtil.isNullOrBlank(model.getFlightNO())) {
                    showToast("航班号不存在,不允许添加");
                    return;
                }
                if (DataCheckUtil.isNullOrBlank(model.getFlightDate())) {
                    showToast("日期为空,不允许添加");
                    return;
                }
                if (DataCheckUtil.isNullOrBlank(model.getFlightDest())) {
                    showToast("到达站不存在,不允许添加");
                    return;
                }
                // Only the first segment is compared, since every segment got in through this
                // check and so shares its flight number and date.
                if (handTagDataList.size() > 0 && !(handTagDataList.get(0).getFlightNo().equals(model.getFlightNO())
                        && handTagDataList.get(0).getFlightDate().equals(model.getFlightDate()))) {

                    showToast("航班不一致，不允许添加。");
                    return;
                }

                // The container is added only once the server replies, inside showData.
                queryTransContainerWeight(model);
            }
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.scan_str_err));
        }
    }

    public void queryTransContainerWeight(QRCodeParseModel model) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // Query keyed on flight, the user's city as departure, the scanned destination and
                // container code.
                Map<String, String> params = new HashMap<String, String>();
                params.put("flightNo", model.getFlightNO());
                params.put("flightDate", model.getFlightDate());
                params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                params.put("flightDest", model.getFlightDest());
                params.put("containerCode", model.getContainerCode());
                params.put("isInput", "0");
                // A missing or empty tag id is sent as 0.
                if(model.getTagId()!=null && !"".equals(model.getTagId())){
                    params.put("targeId", model.getTagId());
                }else{
                    params.put("targeId", "0");
                }

                get(Global.QUERY_TRANS_MERGE_WITH_TARGEID_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // When the reply yields no object, the container code and grade read from the QR
                // code are kept.
                ContainerTransWeight containerTransWeight = JsonUtil.getDataObjFromJson(response, ContainerTransWeight.class);
                if (containerTransWeight != null) {
                    model.setContainerCode(containerTransWeight.getContainerCode());
                    model.setGrade(containerTransWeight.getBookGrade());
                }
                // showData reads the field model, so it is pointed back at the object passed in
                // here before use.
                MachineDropDownGoodsActivity.this.model = model;
                showData();
            }
        });
    }

    /**
     * 赋值
     *
     * @param handTagData
     * @param isWhole
     */
    private void showInViewByBean(HandTagData handTagData, boolean isWhole) {
        // Checking a button fires the radio listener, which sets iswhole to match.
        if (isWhole) {
            wholeRadioButton.setChecked(true);
        } else {
            unwholeRadioButton.setChecked(true);
        }
        flightNo.setText(handTagData.getFlightNo());
        // substring(5) turns a yyyy-MM-dd value into MM-dd for display, while fullDate keeps the
        // whole value.
        date.setText(handTagData.getFlightDate().substring(5, handTagData.getFlightDate().length()));
        fullDate = handTagData.getFlightDate();
        segmentWeight.setText(handTagData.getSegmentWeight());
        containerReturnNo.setText(handTagData.getContainerReturnNo());
    }


    /**
     * 添加到达站标签到视图
     *
     * @param handTagData
     * @param iswhole
     */
    @SuppressLint("ResourceAsColor")
    private void showInView(HandTagData handTagData, boolean iswhole) {
        // Arrival-city strip: child 0 stays in place and each new destination tab is appended
        // after it.
        final LinearLayout ly = (LinearLayout) findViewById(R.id.arrCityLinearLayout);
        final TextView textView = new TextView(this);
        textView.setText(handTagData.getDestination());
        textView.setHeight(70);
        textView.setWidth(100);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.textview_border);
        textView.setFocusable(true);
        ly.addView(textView);


        // Only one tab stays highlighted: all tabs are reset, then the new one is marked.
        for (int i = 1; i < ly.getChildCount(); i++) {
            ly.getChildAt(i).setBackgroundResource(R.color.attachment_btn_layout);
        }
        textView.setBackgroundResource(R.color.attachment_btn_color);

        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LinearLayout ly = (LinearLayout) findViewById(R.id.arrCityLinearLayout);
                for (int i = 1; i < ly.getChildCount(); i++) {
                    ly.getChildAt(i).setBackgroundResource(R.color.attachment_btn_layout);
                }

                view.setBackgroundResource(R.color.attachment_btn_color);
                // Focus is cleared before currentSelectCode changes, so the focus listeners save
                // edits to the segment that was selected, not the clicked one.
                containerReturnNo.clearFocus();
                segmentWeight.clearFocus();
                String value = ((TextView) view).getText().toString();
                for (int i = 0; i < handTagDataList.size(); i++) {
                    if (value.equals(handTagDataList.get(i).getDestination())) {
                        // iswhole here is the value passed when this tab was created, not the
                        // current field.
                        showViewItem(i, iswhole);
                        currentSelectCode = handTagDataList.get(i).getDestination();
                        setDataInArrayAdapter(currentSelectCode);//刷新数据
                    }
                }
            }


        });

        // Callers set currentSelectCode to the new destination first, so the list shows that
        // segment's single container.
        setDataInArrayAdapter(currentSelectCode);//刷新数据
    }


    /**
     * in Object allData To View
     *
     * @param i
     * @param iswhole
     */
    private void showViewItem(int i, boolean iswhole) {

        // Fills the form from segment i and recomputes the total from every segment.
        HandTagData htdata = handTagDataList.get(i);
        if (iswhole) {
            wholeRadioButton.setChecked(true);
        } else {
            unwholeRadioButton.setChecked(true);
        }
        flightNo.setText(htdata.getFlightNo());
        date.setText(htdata.getFlightDate().substring(5, htdata.getFlightDate().length()));
        fullDate = htdata.getFlightDate();
        segmentWeight.setText(htdata.getSegmentWeight());
        containerReturnNo.setText(htdata.getContainerReturnNo());

        // The total keeps the decimals: 12.5 then 7.6 gives 20.1, the same total the weight
        // field's focus listener shows.
        double segWeightSum = 0;

        // Segments with no weight yet add nothing to the total.
        for (HandTagData aHandTagDataList : handTagDataList) {
            if (!"".equals(aHandTagDataList.getSegmentWeight()) && aHandTagDataList.getSegmentWeight() != null) {
                segWeightSum += Double.parseDouble(aHandTagDataList.getSegmentWeight());
            }
        }
        totalweight.setText("" + segWeightSum);

    }


    /**
     * 将指定到达站的容器填入列表
     *
     * @param destination
     */
    private void setDataInArrayAdapter(String destination) {

        // Cleared and refilled in place because the adapter holds this list; replacing the object
        // would leave the adapter on the old rows.
        mylist.clear();

        for (HandTagData aHandTagDataList : handTagDataList) {
            // Only the segment matching destination adds rows; a destination with no segment
            // leaves the list empty.
            if (destination.equals(aHandTagDataList.getDestination())) {
                for (int j = 0; j < aHandTagDataList.getContainerList().size(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Index is counted from 1 for display.
                    map.put("Index", "" + (j + 1));
                    map.put("Container", aHandTagDataList.getContainerList().get(j).getContainerNo());
                    map.put("Priority", aHandTagDataList.getContainerList().get(j).getPriority());

                    if (aHandTagDataList.getContainerList().get(j).isIswhole()) {
                        map.put("iswhole", "整容器");
                    } else {
                        map.put("iswhole", "非整容器");
                    }

                    mylist.add(map);
                }
            }
        }

        // The first call creates the adapter and binds it; later calls only tell it the rows
        // changed.
        if (mSchedule == null) {
            mSchedule = new SimpleAdapter(this, mylist, R.layout.activity_machine_drop_down_goods_item,
                    new String[]{"Index", "Container", "Priority", "iswhole"},
                    new int[]{R.id.idNo, R.id.containerNo, R.id.securityLevel, R.id.type});
            listView.setAdapter(mSchedule);
        } else {
            mSchedule.notifyDataSetChanged();
        }
    }


    /**
     * A new SimpleDateFormat with the default locale is built for each call.
     */
    private String formatDate(Date date, String rex) {
        SimpleDateFormat sf = new SimpleDateFormat(rex);
        return sf.format(date);
    }


    /**
     * 处理是否可以继续添加数据到全局
     */
    private void showData() {
        // Shallow copy: it holds the same HandTagData objects, and new containers are added
        // through handTagDataList.get(i), which refers to the same segment.
        ArrayList<HandTagData> copyArray = (ArrayList<HandTagData>) ((ArrayList<HandTagData>) handTagDataList).clone();

        if (handTagDataList.size() > 0) {

            // Destinations of the existing segments, used to decide between adding to one and
            // starting a new one.
            Set<String> DestinationSet = new HashSet<String>();
            for (HandTagData aCopyArray : copyArray) {
                DestinationSet.add(aCopyArray.getDestination());
            }

            /**
             * 判断到达站是否已在已添加的航段中
             *
             * 是，则继续添加其容器号，且去重复
             * 不是，则查看已添加航段是否已达3个
             *        是则提示不允许添加
             *        否则继续添加
             */

            if (DestinationSet.contains(model.getFlightDest())) { // 对比到达站
                for (int i = 0; i < copyArray.size(); i++) {
                    if (copyArray.get(i).getDestination().equals(model.getFlightDest())) {
                        ArrayList<Container> ls = (ArrayList<Container>) ((ArrayList<Container>) copyArray.get(i).getContainerList()).clone();

                        Set<String> containerSet = new HashSet<String>();
                        for (Container l : ls) {
                            containerSet.add(l.getContainerNo());
                        }

                        // A container number already in this segment is refused and nothing
                        // changes.
                        if (containerSet.contains(model.getContainerCode())) {
                            showToast("容器号已存在，请勿重复添加");
                            return;
                        } else {
                            // New container built from the scanned model and the current whole or
                            // partial choice.
                            Container container = new Container();
                            container.setContainerNo(model.getContainerCode());
                            container.setContainerWeight("" + model.getWeight());
                            container.setDepartment(model.getDepartment());
                            container.setIswhole(iswhole);
                            container.setPriority(model.getGrade());
                            handTagDataList.get(i).getContainerList().add(container);
                            // The segment scanned into becomes the selection even if another tab
                            // was selected.
                            currentSelectCode = handTagDataList.get(i).getDestination();

                            //刷新航段
                            final LinearLayout ly = (LinearLayout) findViewById(R.id.arrCityLinearLayout);
                            // Highlights the tab whose text matches the segment just added to and
                            // resets the rest.
                            for (int k = 1; k < ly.getChildCount(); k++) {
                                ly.getChildAt(k).setBackgroundResource(R.color.attachment_btn_layout);
                                if (currentSelectCode.equals(((TextView) ly.getChildAt(k)).getText().toString().trim())) {
                                    ly.getChildAt(k).setBackgroundResource(R.color.attachment_btn_color);
                                }
                            }

                            showViewItem(i, iswhole);
                            setDataInArrayAdapter(copyArray.get(i).getDestination());

                        }
                    }
                }

            } else {
                // A fourth destination is refused: with segments A, B and C, a scan for D is
                // rejected while another scan for B is still added.
                if (handTagDataList.size() >= 3) {
                    showToast("每次拉货最多只能拉三个航段，请拉货完成后再进行下次拉货。");
                    return;
                } else {
                    // New destination: a segment holding just the scanned container.
                    HandTagData handTagData = new HandTagData();
                    handTagData.setFlightNo(model.getFlightNO());
                    handTagData.setFlightDate(model.getFlightDate());
                    handTagData.setDestination(model.getFlightDest());

                    Container container = new Container();
                    container.setContainerNo(model.getContainerCode());
                    container.setContainerWeight("" + model.getWeight());
                    container.setPriority(model.getGrade());
                    container.setDepartment(model.getDepartment());
                    container.setIswhole(iswhole);

                    List<Container> containerList = new ArrayList<Container>();
                    containerList.add(container);

                    handTagData.setContainerList(containerList);// 将容器集合设置到HandTagData中

                    handTagDataList.add(handTagData);// 将HandTagData加入航段列表
                    currentSelectCode = handTagData.getDestination();

                    showInView(handTagData, iswhole);
                    showInViewByBean(handTagData, iswhole);
                }
            }
        } else {
            // First scan: starts the first segment the same way as a new destination.
            HandTagData handTagData = new HandTagData();
            handTagData.setFlightNo(model.getFlightNO());
            handTagData.setFlightDate(model.getFlightDate());
            handTagData.setDestination(model.getFlightDest());

            Container container = new Container();
            container.setContainerNo(model.getContainerCode());
            container.setContainerWeight("" + model.getWeight());
            container.setPriority(model.getGrade());
            container.setDepartment(model.getDepartment());
            container.setIswhole(iswhole);

            List<Container> containerList = new ArrayList<Container>();
            containerList.add(container);

            handTagData.setContainerList(containerList);

            handTagDataList.add(handTagData);
            currentSelectCode = handTagData.getDestination();

            // showInView adds and highlights the tab and refreshes the list; showInViewByBean then
            // fills the form fields.
            showInView(handTagData, iswhole);
            showInViewByBean(handTagData, iswhole);
        }
    }

    public void cleanBtnClick(View view) {
        cleanData();
    }

    /**
     * Resets form, segments, list and tabs; reached from the clear button, from a 200 result and
     * when the last container is deleted.
     */
    public void cleanData() {
        radioGroupforContainer = (RadioGroup) findViewById(R.id.radioGroupforContainer);
        wholeRadioButton.setChecked(true);
        isClickbtnSubmit = false;
        flightNo.setText("");

        date = (EditText) findViewById(R.id.date);
        date.setText(formatDate(new Date(), "MM-dd"));

        totalweight.setText("");
        segmentWeight.setText("");
        containerReturnNo.setText("");

        // Emptying the segments also empties the list and the tab strip below, so nothing refers
        // to a removed segment.
        handTagDataList.clear();

        currentSelectCode = "";
        fullDate = "";

        if (mylist != null) {
            mylist.clear();
        }

        if (mSchedule != null) {
            mSchedule.notifyDataSetChanged();
        }

        if (ContainerTempList != null) {
            ContainerTempList.clear();
        }

        currentSegmentIndex = -1;

        LinearLayout ly = (LinearLayout) findViewById(R.id.arrCityLinearLayout);
        // Tabs are removed from the end down to index 1, so child 0 stays.
        if (ly.getChildCount() > 1) {
            for (int i = ly.getChildCount() - 1; i > 0; i--) {
                ly.removeViewAt(i);//注意：每次移除的时候后面的布局往前递补了，所以要注意。
            }
        }
    }

    /**
     * fullDate is parsed with date_format, the same resource parseDatePicker formats it with.
     */
    public void openDataPicker(String dateString) {
        Intent data = new Intent(this, DatePickerActivity.class);
        Date date = DateUtil.parse(dateString,
                getResources().getString(R.string.date_format));
        data.putExtra(Global.DATAPICKER_KEY, date);
        // Request code REQUEST_CODE_DATE_PICKER; the result comes back in onActivityResult as
        // RESULT_OK and is applied to the date field.
        startActivityForResult(data, Global.REQUEST_CODE_DATE_PICKER);
    }

}
