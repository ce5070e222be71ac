/*
 * Lets an operator look up a flight's containers by flight number and date, group them by
 * destination, and split each container's cargo or mail weight across up to three numbered
 * compartments. A query, started by the query button or a QR scan, clears the screen and fetches
 * the manifest for the user's departure city. It then adds one clickable label per destination;
 * clicking a label builds a ContainerSpiltManifestAdapter, which turns each container into
 * separate cargo and mail rows under group total rows and fills in the count and weight. Picking a
 * row and pressing the split button, or tapping a row's underlined compartment list, runs
 * showSpiltDialog, which makes a request for the chosen destination and then opens the edit
 * dialog. Saving posts the rows with flag A and clearing posts an empty record with flag D; each
 * success re-runs the query, which re-clicks the destination at position selected.
 */
package com.zaldara.pda.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.listener.OnGetFocusSelectionListener;
import com.zaldara.pda.model.ContainerSpiltManifest;
import com.zaldara.pda.model.ContainerSpiltManifestAction;
import com.zaldara.pda.model.ContainerSpiltManifestDetail;
import com.zaldara.pda.model.FlightTypeItemResponse;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.scan.QRCodeScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerSpiltManifestActivity extends NewCommonActivity {

    /**
     * Flight number input; its text goes into both the query and the dialog requests, and a
     * scanned QR code fills it.
     */
    private EditText etFlightNo;
    private EditText etFlightDate;
    /**
     * Shows the rows of the destination last clicked; each query sets its adapter to null, and
     * btnContainerSplit treats that as no destination opened yet.
     */
    private ListView lvWithContain;
    /**
     * Holds the clicked destination's text; showSpiltDialog sends it as flightDest, so it is empty
     * until a destination label has been clicked after the query.
     */
    private TextView selectedFlightDest;
    private TextView tv_contain_num;
    private TextView tv_contain_total_weight;
    /**
     * Holds one header TextView at child 0 followed by one clickable TextView per destination, so
     * destination views sit at child indexes from 1 upward.
     */
    private LinearLayout flightDestList;
    /**
     * 定义DecimalFormat，保留两位小数
     */
    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
    /**
     * Row list of the adapter built most recently: every ContainerSpiltManifestAdapter constructor
     * replaces it, and getCount, getItem, getView and btnContainerSplit all read it by position.
     */
    List<ContainerSpiltManifest> containerSpiltManifestList;
    /**
     * Row chosen by the split button; only btnContainerSplit assigns it.
     */
    ContainerSpiltManifest containerSpiltManifest = null;
    /**
     * Maps each destination to its containers in sorted order; it is cleared and rebuilt on every
     * query.
     */
    private Map<String, List<ContainerSpiltManifest>> flightDestContainerSpiltManifest;
    /**
     * Child index in flightDestList of the destination to open after a query; 1 is the first
     * destination because child 0 is the header. btnQuery resets it, a scan keeps it, and a
     * destination click sets it from the label's tag.
     */
    int selected = 1;

    /**
     * Applies the 0.00 pattern before any list is drawn, then wires the views; the list starts
     * with an adapter over an empty list, so before the first query the split button finds mSelect
     * of -1 rather than a null adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_spilt_manifest);
        setMyTitle(R.string.containerShare);
        df.applyPattern("0.00");
        lvWithContain = (ListView) findViewById(R.id.lvWithContain);
        selectedFlightDest = (TextView) findViewById(R.id.selectedFlightDest);

        tv_contain_num = (TextView) findViewById(R.id.tv_contain_num);
        tv_contain_total_weight = (TextView) findViewById(R.id.tv_contain_total_weight);

        flightDestList = (LinearLayout) findViewById(R.id.flightDestList);

        lvWithContain.setAdapter(new ContainerSpiltManifestAdapter(this, new ArrayList<ContainerSpiltManifest>()));
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);

        etFlightNo = (EditText) findViewById(R.id.etFlightNo);
        // The transformation changes only how the flight number is displayed, not the text the
        // EditText holds.
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlightNo.setOnFocusChangeListener(new OnGetFocusSelectionListener());
        flightDestContainerSpiltManifest = new HashMap<String, List<ContainerSpiltManifest>>();

    }

    /**
     * A scan of type error, or of any type other than qrCodeModel, only shows a toast. A parsed QR
     * code fills flight number and date and runs the query without resetting selected, so the
     * destination position opened before is opened again.
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else {
            if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
                QRCodeScanEntity qrCodeScanEntity = (QRCodeScanEntity) scanEntity;
                QRCodeParseModel qRCodeParseModel = qrCodeScanEntity.getQRCodeParseModel();
                if (qRCodeParseModel == null) {
                    showToast(R.string.scan_tip_error);
                } else {
                    etFlightNo.setText(qRCodeParseModel.getFlightNO());
                    etFlightDate.setText(qRCodeParseModel.getFlightDate());
                    queryContainerSpiltManifest();
                }
            } else {
                showToast(R.string.scan_str_err);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The date picker result carries the date picked for etFlightDate.
        if (resultCode == RESULT_OK) {
            // Only the date picker request code is acted on; other successful results are ignored.
            switch (requestCode) {
                case Global.REQUEST_CODE_DATE_PICKER:
                    parseDatePicker(data, etFlightDate);
                default:
                    break;
            }
        }
    }


    /**
     * Resets selected to 1 so a manual query opens the first destination.
     */
    public void btnQuery(View view) {
        selected = 1;
        queryContainerSpiltManifest();
    }

    /**
     * 核索舱单
     */
    private void queryContainerSpiltManifest() {
        selectedFlightDest.setText("");
        lvWithContain.setAdapter(null);
        tv_contain_num.setText("");
        tv_contain_total_weight.setText("");
        flightDestContainerSpiltManifest.clear();
        flightDestList.removeAllViews();
        TextView tv = new TextView(ContainerSpiltManifestActivity.this);
        tv.setText(R.string.flightDest1);
        flightDestList.addView(tv);
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<String, String>();
                // The request sends flight number, date and the logged-in user's city as dep.
                params.put("flightNo", getFlightNoFromView(etFlightNo));
                params.put("flightDate", getStrFromView(etFlightDate));
                params.put("dep", PdaApplication.pdaApp.user.getCity());
                get(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_QUERY, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // Null and empty results end with the same toast and no destination labels, so the
                // automatic click further down is never reached for them.
                List<ContainerSpiltManifest> spiltList = (List<ContainerSpiltManifest>) JsonUtil.getDataObjFromJson(response, ContainerSpiltManifest.class);

                if (spiltList == null) {
                    showToast(R.string.no_query_info);// 无查询信息
                } else if (spiltList.size() == 0) {
                    showToast(R.string.no_query_info);// 无查询信息
                } else {
                    // Sorts with ContainerSpiltManifest's own ordering; the grouping below keeps
                    // that order inside each destination's list.
                    Collections.sort(spiltList);

                    for (ContainerSpiltManifest containerSpiltManifest : spiltList) {
                        // Groups by getFlightDest: the first container for a destination creates
                        // its list, and later ones are appended to it.
                        if (flightDestContainerSpiltManifest.containsKey(containerSpiltManifest.getFlightDest())) {
                            List<ContainerSpiltManifest> spiltManifests = flightDestContainerSpiltManifest.get(containerSpiltManifest.getFlightDest());
                            spiltManifests.add(containerSpiltManifest);
                        } else {
                            List<ContainerSpiltManifest> spiltManifests = new ArrayList();
                            spiltManifests.add(containerSpiltManifest);
                            flightDestContainerSpiltManifest.put(containerSpiltManifest.getFlightDest(), spiltManifests);
                        }
                    }
                    // Adds one label per destination in the map's key order; i starts at 1 so each
                    // tag matches the label's child index after the header.
                    Set<String> keySet = flightDestContainerSpiltManifest.keySet();
                    int i = 1;
                    for (final String str : keySet) {
                        final TextView textView = new TextView(ContainerSpiltManifestActivity.this);
                        textView.setText(str);
                        textView.setTag(i);
                        textView.setPadding(10, 1, 1, 1);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView) v).setTextColor(Color.BLUE);
                                selectedFlightDest.setText(((TextView) v).getText());
                                // Each click builds a new adapter from this destination's
                                // containers, which also replaces the activity's
                                // containerSpiltManifestList and starts the row choice again at
                                // -1.
                                List<ContainerSpiltManifest> containerSpiltManifestList = flightDestContainerSpiltManifest.get(str);
                                selected = (Integer) textView.getTag();
                                final ContainerSpiltManifestAdapter adapter = new ContainerSpiltManifestAdapter(ContainerSpiltManifestActivity.this, containerSpiltManifestList);
                                lvWithContain.setAdapter(adapter);

                                // The listener captures this adapter, so row taps mark rows in the
                                // list being shown.
                                lvWithContain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        adapter.changeSelected(position);
                                    }
                                });

                                // Totals come from the adapter constructor: containers with cargo
                                // 100 and 50 and mail 20 show 170.00, and the count covers only
                                // containers whose isVirtual is N.
                                tv_contain_num.setText(adapter.containerCount + "");

                                tv_contain_total_weight.setText(df.format(adapter.cargoWeight + adapter.mailWeight));

                                // Every other child, header included, is set back to black; the
                                // clicked label was set blue above.
                                for (int j = 0; j < flightDestList.getChildCount(); j++) {
                                    if (j != selected) {
                                        ((TextView) flightDestList.getChildAt(j)).setTextColor(Color.BLACK);
                                    }
                                }
                            }
                        });
                        flightDestList.addView(textView);
                        i++;
                    }

                    // Clicking the stored position fills the list and totals as if the user had
                    // tapped it. When fewer destinations come back than before, the first one is
                    // taken instead.
                    if (selected >= flightDestList.getChildCount()) {
                        selected = 1;
                    }
                    flightDestList.getChildAt(selected).performClick();

                }

            }
        });

    }

    /**
     * Needs an opened destination and a chosen row: a null adapter means no destination was
     * clicked since the last query, and mSelect of -1 means no row was tapped. Title rows carry
     * only a group total, so they open nothing.
     */
    public void btnContainerSplit(View view) {
        ContainerSpiltManifestAdapter cast = (ContainerSpiltManifestAdapter) lvWithContain.getAdapter();
        if (cast == null) {
            showToast("请查询舱单");
            return;
        }

        if (cast.mSelect == -1) {
            showToast("请选择相应容器");
            return;
        }

        // mSelect indexes the shared row list, which matches the visible adapter because that
        // adapter was the last one built.
        containerSpiltManifest = containerSpiltManifestList.get(((ContainerSpiltManifestAdapter) lvWithContain.getAdapter()).mSelect);

        if (containerSpiltManifest.isTitle()) {
            return;
        }
        showSpiltDialog(containerSpiltManifest);
    }

    public void btnDatePicker(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * Turns a destination's containers into display rows. Each container with cargo weight above
     * zero gives one cargo row and each with mail weight above zero gives one mail row, both
     * clones tagged C or M. A title row carrying each group's total is placed at the head of that
     * group.
     */
    class ContainerSpiltManifestAdapter extends BaseAdapter {
        List<ContainerSpiltManifest> cargoSpiltManifestList;
        List<ContainerSpiltManifest> mailSpiltManifestList;
        private LayoutInflater inflater;
        /**
         * Position of the chosen row, -1 until a row is tapped; each new adapter starts again at
         * -1.
         */
        int mSelect = -1;
        public double cargoWeight;
        public double mailWeight;
        /**
         * Number of containers whose getIsVirtual is N, counted once per container even when it
         * yields both a cargo and a mail row.
         */
        public int containerCount;


        /**
         * Redraws only when the position changes, so tapping the row that is already chosen does
         * nothing.
         */
        public void changeSelected(int positon) {
            if (positon != mSelect) {
                mSelect = positon;
                notifyDataSetChanged();
            }
        }

        public ContainerSpiltManifestAdapter(Context context, List<ContainerSpiltManifest> cargoReceiverCombineInfoList) {
            this.inflater = LayoutInflater.from(context);
            // Each adapter starts with fresh group lists and zero totals, so its totals come only
            // from the list passed in.
            cargoSpiltManifestList = new ArrayList<ContainerSpiltManifest>();
            mailSpiltManifestList = new ArrayList<ContainerSpiltManifest>();
            // Assigns the activity's field, not one of the adapter's own, so building any adapter
            // replaces the rows every adapter reads.
            containerSpiltManifestList = new ArrayList<ContainerSpiltManifest>();
            for (ContainerSpiltManifest containerSpiltManifest : cargoReceiverCombineInfoList) {
                if (containerSpiltManifest.getUldCargoWeight() > 0) {
                    // Cloning lets the same container appear as a C row and an M row without one
                    // setShowType overwriting the other.
                    ContainerSpiltManifest manifest = (ContainerSpiltManifest) containerSpiltManifest.clone();
                    manifest.setShowType("C");
                    cargoSpiltManifestList.add(manifest);
                    cargoWeight += manifest.getUldCargoWeight();
                }
                if (containerSpiltManifest.getUldMailWeight() > 0) {
                    ContainerSpiltManifest manifest = (ContainerSpiltManifest) containerSpiltManifest.clone();
                    manifest.setShowType("M");
                    mailSpiltManifestList.add(manifest);
                    mailWeight += manifest.getUldMailWeight();
                }
                // getIsVirtual is read for every container, so each one needs a non-null value
                // there.
                if (containerSpiltManifest.getIsVirtual().equalsIgnoreCase("N")) {
                    containerCount++;
                }

            }
            // A group whose total is zero gets neither a title nor rows. Container A with cargo
            // 100 and mail 20 and container B with cargo 50 give: cargo title 150, A 100, B 50,
            // mail title 20, A 20.
            if (cargoWeight > 0) {
                ContainerSpiltManifest cargoTitle = new ContainerSpiltManifest();
                cargoTitle.setShowType("C");
                cargoTitle.setUld_ID("货物");
                cargoTitle.setTitle(true);
                cargoTitle.setUldCargoWeight(cargoWeight);
                cargoSpiltManifestList.add(0, cargoTitle);
                containerSpiltManifestList.addAll(cargoSpiltManifestList);
            }
            if (mailWeight > 0) {
                ContainerSpiltManifest mailTitle = new ContainerSpiltManifest();
                mailTitle.setShowType("M");
                mailTitle.setUld_ID("邮件");
                mailTitle.setTitle(true);
                mailTitle.setUldMailWeight(mailWeight);
                // The mail group is appended after the cargo group, so cargo rows come first
                // whenever both exist.
                mailSpiltManifestList.add(0, mailTitle);
                containerSpiltManifestList.addAll(mailSpiltManifestList);
            }
        }

        public int getCount() {
            return containerSpiltManifestList.size();
        }

        public Object getItem(int i) {
            return containerSpiltManifestList.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the inflated row and its ViewHolder when the list passes back an old view, so
         * each text and the background are set again on every call.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.container_spilt_manifest_item, null);
                view.setTag(holder);
                holder.containerCode = (TextView) view.findViewById(R.id.containerCode);
                holder.weight = (TextView) view.findViewById(R.id.weight);
                holder.grade = (TextView) view.findViewById(R.id.grade);
                holder.spaceAllocation = (TextView) view.findViewById(R.id.packageId);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Highlights only the chosen position; every other row is reset to transparent because
            // views are reused.
            if (mSelect != -1 && mSelect == i) {
                view.setBackgroundResource(R.color.btn_pressed);
            } else {
                view.setBackgroundResource(R.color.transparent);
            }
            final ContainerSpiltManifest containerSpiltManifest = containerSpiltManifestList.get(i);
            holder.containerCode.setText(containerSpiltManifest.getUld_ID());
            holder.grade.setText(containerSpiltManifest.getGuaranteeGrade());


            // Builds a comma list of the stored compartments whose spaceAllocationType matches
            // this row's C or M type; records for 1 and 3 give 1,3 once the trailing comma is cut
            // off.
            List<Map<String, String>> containerSpiltManifestDetailList = containerSpiltManifest.getSpaceAllocationLst();
            if (containerSpiltManifestDetailList != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Map<String, String> hashMap : containerSpiltManifestDetailList) {
                    if (containerSpiltManifest.getShowType().equalsIgnoreCase("C")) {
                        if (hashMap.get("spaceAllocationType").equalsIgnoreCase("C")) {
                            stringBuilder.append(hashMap.get("spaceAllocation")).append(",");
                        }
                    } else {
                        if (hashMap.get("spaceAllocationType").equalsIgnoreCase("M")) {
                            stringBuilder.append(hashMap.get("spaceAllocation")).append(",");
                        }
                    }
                }
                if (!DataCheckUtil.isNullOrBlank(stringBuilder.toString())) {
                    // The list is underlined through HTML and coloured blue to mark it as
                    // tappable.
                    holder.spaceAllocation.setText(Html.fromHtml("<u>" + stringBuilder.toString().substring(0, stringBuilder.length() - 1) + "</u>"));
                    holder.spaceAllocation.setTextColor(Color.BLUE);
                    holder.spaceAllocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The blank check matters because a reused view keeps the listener set
                            // for an earlier row while this row may have cleared the text; title
                            // rows are skipped as in btnContainerSplit.
                            if (!DataCheckUtil.isNullOrBlank(((TextView) view).getText().toString())) {
                                if (containerSpiltManifest.isTitle()) {
                                    return;
                                }
                                showSpiltDialog(containerSpiltManifest);
                            }
                        }
                    });
                } else {
                    holder.spaceAllocation.setText("");
                }
            } else {
                holder.spaceAllocation.setText("");
            }
            // Shows the weight of the row's own type, so a container split into two rows shows its
            // cargo weight on one and its mail weight on the other.
            if (containerSpiltManifest.getShowType().equalsIgnoreCase("C")) {
                holder.weight.setText(df.format(containerSpiltManifest.getUldCargoWeight()));
            } else {
                if (containerSpiltManifest.getShowType().equalsIgnoreCase("M")) {
                    holder.weight.setText(df.format(containerSpiltManifest.getUldMailWeight()));
                }
            }
            return view;
        }

        /**
         * Caches the four text views of one inflated row so getView looks them up only when it
         * inflates.
         */
        private class ViewHolder {
            public TextView containerCode;
            public TextView spaceAllocation;
            public TextView weight;
            public TextView grade;
        }

    }

    /**
     * Makes a request for the flight and the clicked destination and builds the dialog only in its
     * success callback. A reply without a data array raises JSONException in getJSONArray, which
     * is printed, and no dialog appears.
     */
    private void showSpiltDialog(final ContainerSpiltManifest containerSpiltManifest) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("flightNo", getFlightNoFromView(etFlightNo));
                params.put("flightDate", getStrFromView(etFlightDate));
                params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                params.put("flightDest", getStrFromView(selectedFlightDest));
                get(Global.CONTAINER_SHARECARBIN_URL, params, "请稍等。。。");
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                try {
                    JSONArray json = response.getJSONArray("data");
                    LogUtil.d("容器分舱查询航班机型舱位", "return json" + json.toString());
                    List<FlightTypeItemResponse> flightTypeItemResponses = (List<FlightTypeItemResponse>) JsonUtil.getDataObjFromJson(response, FlightTypeItemResponse.class);

                    // Options in each spinner: a blank meaning no compartment, then 1 to 5, so a
                    // stored compartment number equals its position, e.g. 3 is at position 3. Each
                    // spinner gets its own copy of the array.
                    final String[] cabinNumbers1 = new String[]{"", "1", "2", "3", "4", "5"};
                    final String[] cabinNumbers2 = cabinNumbers1.clone();
                    final String[] cabinNumbers3 = cabinNumbers1.clone();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ContainerSpiltManifestActivity.this, R.style.myDialog);
                    // The title and the weight shown follow the row's show type, C for cargo and
                    // anything else for mail.
                    if (containerSpiltManifest.getShowType().equalsIgnoreCase("C")) {
                        builder.setTitle("容器分舱(货物)");
                    } else {
                        builder.setTitle("容器分舱(邮件)");
                    }
                    // The dialog layout holds three compartment and weight pairs; spList and
                    // etList keep them in the same order, so index i pairs row i's compartment
                    // with its weight.
                    View view = LayoutInflater.from(ContainerSpiltManifestActivity.this).inflate(R.layout.container_spilt, null);
                    final Spinner spSpilt1 = (Spinner) view.findViewById(R.id.spilt1);
                    final Spinner spSpilt2 = (Spinner) view.findViewById(R.id.spilt2);
                    final Spinner spSpilt3 = (Spinner) view.findViewById(R.id.spilt3);
                    final List<Spinner> spList = new ArrayList<Spinner>();
                    spList.add(spSpilt1);
                    spList.add(spSpilt2);
                    spList.add(spSpilt3);
                    spSpilt1.setAdapter(new ArrayAdapter<String>(ContainerSpiltManifestActivity.this, android.R.layout.simple_spinner_item, cabinNumbers1));
                    spSpilt2.setAdapter(new ArrayAdapter<String>(ContainerSpiltManifestActivity.this, android.R.layout.simple_spinner_item, cabinNumbers2));
                    spSpilt3.setAdapter(new ArrayAdapter<String>(ContainerSpiltManifestActivity.this, android.R.layout.simple_spinner_item, cabinNumbers3));
                    final EditText etWeight1 = (EditText) view.findViewById(R.id.etWeight1);
                    setPricePoint(etWeight1);
                    final EditText etWeight2 = (EditText) view.findViewById(R.id.etWeight2);
                    setPricePoint(etWeight2);
                    final EditText etWeight3 = (EditText) view.findViewById(R.id.etWeight3);
                    setPricePoint(etWeight3);
                    final List<EditText> etList = new ArrayList<EditText>();
                    etList.add(etWeight1);
                    etList.add(etWeight2);
                    etList.add(etWeight3);
                    final TextView tvContainerCode = (TextView) view.findViewById(R.id.tvContainerCode);
                    final TextView tvTotalWeight = (TextView) view.findViewById(R.id.tvTotalWeight);

                    // Values captured for the button handlers: the row's stored records, its type,
                    // the package ID as text and the manifest ID.
                    final List<Map<String, String>> containerSpiltManifestDetailList = containerSpiltManifest.getSpaceAllocationLst();
                    final String type = containerSpiltManifest.getShowType();
                    final String packageID = String.valueOf(containerSpiltManifest.getPackageID());
                    final String manifestID = containerSpiltManifest.getManifest_ID();
                    tvContainerCode.setText(containerSpiltManifest.getUld_ID());
                    if (containerSpiltManifest.getShowType().equalsIgnoreCase("C")) {
                        tvTotalWeight.setText(df.format(containerSpiltManifest.getUldCargoWeight()));
                    } else {
                        if (containerSpiltManifest.getShowType().equalsIgnoreCase("M")) {
                            tvTotalWeight.setText(df.format(containerSpiltManifest.getUldMailWeight()));
                        }
                    }
                    // The first weight field starts with the container's full weight, so saving
                    // with only a compartment chosen moves all of it; stored records below may
                    // overwrite it.
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etWeight1))) {
                        etWeight1.setText(tvTotalWeight.getText());
                    }
                    if (containerSpiltManifestDetailList != null) {
                        // 按顺序把已有的分舱记录填入各行的重量和舱位
                        int index = 0;
                        for (Map<String, String> hasMap : containerSpiltManifestDetailList) {
                            // The dialog has three rows; further stored records are not shown.
                            if (index >= etList.size()) {
                                break;
                            }
                            // Only records of the row's type fill rows. A record with a blank
                            // weight clears the current row's weight but does not advance index,
                            // so the next matching record reuses that row.
                            if (type.equalsIgnoreCase(hasMap.get("spaceAllocationType"))) {
                                EditText editText = etList.get(index);
                                editText.setText(hasMap.get("spaceAllocationWeight"));
                                Spinner spinner = spList.get(index);
                                if (DataCheckUtil.isNullOrBlank(hasMap.get("spaceAllocationWeight"))) {
                                    continue;
                                }
                                // Integer.valueOf needs the stored compartment to be a number; it
                                // selects the option with that number, and the record itself is
                                // kept as the spinner's tag.
                                spinner.setSelection(Integer.valueOf(hasMap.get("spaceAllocation")));
                                spinner.setTag(hasMap);
                                index++;
                            }

                        }
                    }

                    builder.setView(view);
                    // Save checks the three rows in order and builds one detail per row that has
                    // both a compartment and a valid weight; a row blank in both is skipped. A
                    // half-filled row, a compartment chosen twice, a total of zero or less, a
                    // total above the container weight or a package ID of -1 stops with a toast
                    // and keeps the dialog open.
                    builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 查看一下是否正确，
                            try {
                                BigDecimal totalWeight = BigDecimal.ZERO;
                                List<ContainerSpiltManifestDetail> postValue = new ArrayList<ContainerSpiltManifestDetail>();
                                // Holds the compartments already used; blanks are never added, so
                                // several empty rows do not count as duplicates.
                                Set<String> set = new HashSet<String>();
                                for (int i = 0; i < spList.size(); i++) {
                                    Spinner spinner = spList.get(i);
                                    EditText etWei = etList.get(i);
                                    if (set.contains(spinner.getSelectedItem().toString())) {
                                        showToast("不允许选相同的舱位");
                                        canNotDis(dialog, false);
                                        set.clear();
                                        postValue.clear();
                                        return;
                                    }
                                    if (!DataCheckUtil.isNullOrBlank(spinner.getSelectedItem().toString()) && DataCheckUtil.isWeight(etWei.getText().toString())) {
                                        // BigDecimal keeps the sum exact for the comparison below:
                                        // 100 and 50 against 150.00 pass, while 100 and 60 give
                                        // 160, which is rejected.
                                        totalWeight = totalWeight.add(BigDecimal.valueOf(Double.valueOf(etWei.getText().toString())));
                                        set.add(spinner.getSelectedItem().toString());
                                        ContainerSpiltManifestDetail containerSpiltManifestDetail = new ContainerSpiltManifestDetail();
                                        containerSpiltManifestDetail.setSpaceAllocation(spinner.getSelectedItem().toString());
                                        containerSpiltManifestDetail.setSpaceAllocationType(type);
                                        containerSpiltManifestDetail.setSpaceAllocationWeight(Double.valueOf(etWei.getText().toString()));
                                        containerSpiltManifestDetail.setPackageID(Integer.valueOf(packageID));
                                        postValue.add(containerSpiltManifestDetail);
                                    } else if (DataCheckUtil.isNullOrBlank(spinner.getSelectedItem().toString()) && DataCheckUtil.isNullOrBlank(etWei.getText().toString())) {
                                        // 跳过这个
                                    } else {
                                        showToast("舱位或者重量输入错误");
                                        canNotDis(dialog, false);
                                        set.clear();
                                        postValue.clear();
                                        return;
                                    }
                                }

                                if (totalWeight.signum() <= 0) {
                                    showToast("请输入正确的舱位和分舱重量");
                                    canNotDis(dialog, false);
                                    set.clear();
                                    postValue.clear();
                                    return;
                                } else if (totalWeight.compareTo(BigDecimal.valueOf(Double.valueOf(tvTotalWeight.getText().toString()))) > 0) {
                                    showToast("分配重量之和不能超过原分舱重量");
                                    canNotDis(dialog, false);
                                    set.clear();
                                    postValue.clear();
                                    return;
                                } else if (packageID.equalsIgnoreCase("-1")) {
                                    showToast("容器不存在组装信息，请核实");
                                    canNotDis(dialog, false);
                                    set.clear();
                                    postValue.clear();
                                    return;
                                }
                                // The request is queued first; then mShowing is set to true so the
                                // dismiss below closes the dialog.
                                postContainerSpilt(containerSpiltManifest.getUld_ID(), postValue);
                                canNotDis(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                        // 通过反射修改mShowing，控制点击按钮后对话框是否关闭
                        private void canNotDis(DialogInterface dialog, boolean b) throws NoSuchFieldException, IllegalAccessException {
                            // Sets the mShowing flag declared on Dialog, the superclass of the
                            // dialog's class; while it is false, the dismissal that follows a
                            // button click skips the dialog so it stays on screen.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, b);
                        }

                        // Posts the details with flag A under page DP001 and button 001; build
                        // fills the device and time values that are then copied into IMEI and
                        // PDAOptime, so build must run before those two setters.
                        private void postContainerSpilt(final String containerCode, final List<ContainerSpiltManifestDetail> postValue) {
                            pushAndStartHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    ContainerSpiltManifestAction containerSpiltManifestAction = new ContainerSpiltManifestAction();
                                    containerSpiltManifestAction.setDetails(postValue);
                                    containerSpiltManifestAction.setManifestID(manifestID);
                                    containerSpiltManifestAction.setContainerCode(containerCode);
                                    containerSpiltManifestAction.build(getApplicationContext());
                                    containerSpiltManifestAction.setIMEI(containerSpiltManifestAction.getPdaid());
                                    containerSpiltManifestAction.setPDAOptime(containerSpiltManifestAction.getOpTime());
                                    containerSpiltManifestAction.setPageName("DP001");
                                    containerSpiltManifestAction.setButtonName("001");
                                    containerSpiltManifestAction.setOperationFlag("A");
                                    post(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION, containerSpiltManifestAction);
                                }

                                @Override
                                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                    super.responseSuccess(code, response, tag, pos, data);
                                    showToast("操作成功");
                                    // Re-querying reopens the destination at position selected, so
                                    // the saved compartments show up in its list.
                                    queryContainerSpiltManifest();
                                }
                                @Override
                                public void responseError(int code, JSONObject response,
                                                          String tag, int pos, Object data) {
                                    super.responseError(code, response, tag, pos, data);
                                    // When saving fails, a new dialog opens for the same
                                    // container, filled from the records this container had when
                                    // the first dialog opened.
                                    if (containerSpiltManifest != null) {
                                        if (containerSpiltManifest.isTitle()) {
                                            return;
                                        }
                                        showSpiltDialog(containerSpiltManifest);
                                    } else {
                                        showToast("请先选择要分舱的容器。");
                                    }
                                }

                            });
                        }
                    });
                    // Cancel sets mShowing to true so the dialog closes normally, undoing the
                    // false left by a rejected save.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });

                    // Clear keeps this dialog open and asks for confirmation; confirming posts one
                    // detail with a blank compartment and weight 0 for this type and package, with
                    // flag D and button 002.
                    builder.setNeutralButton("清空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                            } catch (IllegalAccessException e1) {
                                e1.printStackTrace();
                            } catch (NoSuchFieldException e1) {
                                e1.printStackTrace();
                            }
                            DialogUtil.getConfirmDialog(ContainerSpiltManifestActivity.this, "注意", "是否清除舱位信息", "是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pushAndStartHandle(new HandleNet() {
                                        @Override
                                        public void request() {
                                            List<ContainerSpiltManifestDetail> postValue = new ArrayList<ContainerSpiltManifestDetail>();
                                            ContainerSpiltManifestDetail containerSpiltManifestDetail = new ContainerSpiltManifestDetail();
                                            containerSpiltManifestDetail.setSpaceAllocation("");
                                            containerSpiltManifestDetail.setSpaceAllocationType(type);
                                            containerSpiltManifestDetail.setSpaceAllocationWeight(0.0);
                                            containerSpiltManifestDetail.setPackageID(Integer.valueOf(packageID));
                                            postValue.add(containerSpiltManifestDetail);

                                            ContainerSpiltManifestAction containerSpiltManifestAction = new ContainerSpiltManifestAction();
                                            containerSpiltManifestAction.setDetails(postValue);
                                            containerSpiltManifestAction.setManifestID(manifestID);
                                            containerSpiltManifestAction.setContainerCode(containerSpiltManifest.getUld_ID());
                                            containerSpiltManifestAction.build(getApplicationContext());
                                            containerSpiltManifestAction.setIMEI(containerSpiltManifestAction.getPdaid());
                                            containerSpiltManifestAction.setPDAOptime(containerSpiltManifestAction.getOpTime());
                                            containerSpiltManifestAction.setPageName("DP001");
                                            containerSpiltManifestAction.setButtonName("002");
                                            containerSpiltManifestAction.setOperationFlag("D");
                                            post(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION, containerSpiltManifestAction);
                                        }

                                        @Override
                                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                            super.responseSuccess(code, response, tag, pos, data);
                                            showToast("操作成功");
                                            // Only after the server accepts the clear are the
                                            // weight fields emptied and each spinner returned to
                                            // the blank option, before the list is queried again.
                                            for (EditText editText : etList) {
                                                editText.setText("");
                                            }

                                            for (Spinner spinner : spList) {
                                                spinner.setSelection(0);
                                            }
                                            queryContainerSpiltManifest();
                                        }
                                    });
                                }
                            }, "否", new DialogInterface.OnClickListener() {
                                // This handler receives the confirmation dialog, so that dialog's
                                // mShowing is the one it sets.
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, true);
                                    } catch (IllegalAccessException e1) {
                                        e1.printStackTrace();
                                    } catch (NoSuchFieldException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }).show();
                        }
                    });

                    // create and show run inside the success callback, so each call to
                    // showSpiltDialog opens a new dialog.
                    builder.create().show();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
}
