/*
 * Lets a user look up the load balance sheet versions of a flight by flight number and date,
 * listing each version with its time and a confirmation mark. When the network is available, a
 * query posts the user's city, the date and the flight number to the server. It turns the returned
 * list into rows and caches the raw result as JSON in a local table keyed by flight number and
 * date. Offline, it offers to reload that cached copy instead. The field uploadLpsInfoDTOs holds
 * the list behind the rows, so a tapped row's position picks the entry sent to the chart screen,
 * and a return from that screen runs the query again.
 */
package com.zaldara.pda.activity.LoadBalanceSheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.LoadBalanceSheet.model.BalanceFlightInfo;
import com.zaldara.pda.activity.LoadBalanceSheet.model.BalanceItem;
import com.zaldara.pda.activity.LoadBalanceSheet.model.UploadLpsInfoDTO;
import com.zaldara.pda.activity.LoadBalanceSheet.model.UploadLpsInfoDTOs;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.database.BalanceInfo;
import com.zaldara.pda.database.base.DaoHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 装载平衡单界面
 *
 */

public class LoadBalanceSheetActivity extends NewCommonActivity{

    EditText etFlightNo, etFlightDate;
    ListView balanceListView;
    /**
     * Holds the last loaded list, from the server or the cache, and is cleared at the start of
     * each query; row clicks index into it by position, so it must stay in the same order as the
     * adapter's rows.
     */
    UploadLpsInfoDTOs uploadLpsInfoDTOs = null;

    /** 平衡单详情页面请求码 */
    public static final int LoadBalanceSheetRequest = 220;
    /** 平衡单详情页面返回码 */
    public static final int LoadBalanceSheetResult = 220;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadbalance_sheet);
        setMyTitle("装载平衡单");

        // 班次信息
        etFlightNo = (EditText) findViewById(R.id.etFlightNo);

        // 航班日期
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        // Defaults the date to the current day in yyyy-MM-dd form; the same field text is sent in
        // the request and used as part of the cache key.
        DateUtil.initCurrentDate("yyyy-MM-dd",etFlightDate);
        // 输入自动转大写
        etFlightNo.setTransformationMethod(new InputLowerToUpper());

        balanceListView = (ListView) findViewById(R.id.balanceList);

        // Moves the cursor to the end of the text whenever the field gains focus, so typing
        // appends to what is already there rather than landing wherever the cursor was.
        etFlightNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etFlightNo.setSelection(etFlightNo.getText().length());
                }
            }
        });

    }

    /**
     * Any RESULT_OK result is treated as a date picked for the date field, whatever the request
     * code; otherwise a return carrying request code 220 (the value the chart screen is started
     * with) reruns the query and reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            parseDatePicker(data, etFlightDate);
        } else if (requestCode == LoadBalanceSheetResult) {
            btnQueryOnClick(null);
        }
    }

    /**
     * 日期选择
     *
     * @param v
     */
    public void etFlightDateOnClick(View v) {
        openDataPicker(etFlightDate);
    }

    /**
     * 查询功能实现
     *
     * @param v
     */
    public void btnQueryOnClick(View v) {
        // Clears the list and the loaded data first, so a rejected or failed query leaves nothing
        // from the previous flight on screen or clickable.
        balanceListView.setAdapter(null);
        uploadLpsInfoDTOs = null;

        // An empty number, or one that is exactly "CZ" in any letter case, counts as not entered;
        // for example "cz" is rejected while "CZ3101" passes.
        if ("".equals(etFlightNo.getText().toString()) || "CZ".equalsIgnoreCase(etFlightNo.getText().toString())) {
            showToast("请先输入航班信息！");
            return;
        }

        if (HttpUtil.isNetworkAvailable(this)) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    // Request body: departure airport taken from the logged-in user's city, the
                    // date and flight number as typed, and isLatest set to "N".
                    JBaseRequest<BalanceFlightInfo> jb = new JBaseRequest<>();
                    BalanceFlightInfo balanceFlightInfo = new BalanceFlightInfo();
                    balanceFlightInfo.setDepArpCd(PdaApplication.pdaApp.user.getCity());
                    balanceFlightInfo.setFltDT(getStrFromView(etFlightDate));
                    balanceFlightInfo.setFltNR(getStrFromView(etFlightNo));
                    balanceFlightInfo.setIsLatest("N");
                    jb.setBusinessData(balanceFlightInfo);

                    post2J(Global.COCC_QUERY_BALANCE_LIST_INFO_URL, jb, "请稍后...");
                }

                @Override
                public void responseSuccess(int statusCode, JSONObject response, String alertText, int old_state, Object data) {
                    super.responseSuccess(statusCode, response, alertText, old_state, data);
                    // Parses the response data into the list; a null result or a missing inner
                    // list leaves the view empty.
                    uploadLpsInfoDTOs = JsonUtil.getDataObjFromJson(response, UploadLpsInfoDTOs.class);
                    if (uploadLpsInfoDTOs != null && uploadLpsInfoDTOs.getUploadLpsInfoDTO() != null) {
                        List<BalanceItem> balanceList = new ArrayList<>();
                        // Each server entry becomes one row holding its edno as the version, its
                        // lirTime and its isConfirm flag, in the same order, so row position i
                        // matches entry i.
                        for (int i = 0; i < uploadLpsInfoDTOs.getUploadLpsInfoDTO().size(); i++) {
                            BalanceItem item = new BalanceItem();
                            item.setVersion(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getEdno());
                            item.setCreatTime(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getLirTime());
                            item.setImageTag(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getIsConfirm());
                            balanceList.add(item);
                        }
                        BalanceSheetAdapter adapter = new BalanceSheetAdapter(balanceList);
                        balanceListView.setAdapter(adapter);
                    }else {
                        balanceListView.setAdapter(null);
                    }

                    // 保存本地
                    BalanceInfo balanceInfo = new BalanceInfo();
                    // The cache row is written after every successful response, even when no list
                    // came back, keyed by the flight number and date texts; saveData overwrites an
                    // existing row for the same key.
                    balanceInfo.setFlightNo(getStrFromView(etFlightNo));
                    balanceInfo.setFlightDate(getStrFromView(etFlightDate));
                    balanceInfo.setDetailJson(JsonUtil.writeAsJsonString(uploadLpsInfoDTOs));
                    saveData(balanceInfo);

                }

                @Override
                public void responseError(int statusCode, JSONObject response, String alertText, int old_state, Object data) {
                    super.responseError(statusCode, response, alertText, old_state, data);
                    // On error only the list view is emptied; uploadLpsInfoDTOs was already set to
                    // null at the start of the query.
                    balanceListView.setAdapter(null);
                }
            });
        } else {
            // Offline, the cache is read by the same key; only exactly one matching row offers the
            // reload dialog, while zero or several rows fall through to the not-found toast.
            final List<BalanceInfo> lists = readDataFromDB(getStrFromView(etFlightNo), getStrFromView(etFlightDate));
            if (lists.size() == 1) {
                // The cached list is loaded only if the user confirms; rows are built the same way
                // as on the online path, so position-based clicks still line up.
                DialogUtil.showSimpleConfirmDialog(this, "当前网络异常，提取暂存在PDA的"+getFlightNoFromView(etFlightNo)+"/"+getStrFromView(etFlightDate)+"平衡单?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BalanceInfo item = lists.get(0);
                        uploadLpsInfoDTOs = JsonUtil.getFromJsonString(item.getDetailJson(), UploadLpsInfoDTOs.class);
                        if (uploadLpsInfoDTOs != null && uploadLpsInfoDTOs.getUploadLpsInfoDTO() != null) {
                            List<BalanceItem> balanceList = new ArrayList<>();
                            for (int i = 0; i < uploadLpsInfoDTOs.getUploadLpsInfoDTO().size(); i++) {
                                BalanceItem item1 = new BalanceItem();
                                item1.setVersion(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getEdno());
                                item1.setCreatTime(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getLirTime());
                                item1.setImageTag(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getIsConfirm());
                                balanceList.add(item1);
                            }
                            BalanceSheetAdapter adapter = new BalanceSheetAdapter(balanceList);
                            balanceListView.setAdapter(adapter);
                        }else {
                            showToast("当前为离线状态，未查询到数据");
                        }
                    }
                }, null);

            } else {
                showToast("当前为离线状态，未查询到数据");
            }
        }

    }

    /**
     * 保存数据到本地数据库，已存在则更新
     *
     * @param data
     * @return
     */
    public boolean saveData(BalanceInfo data) {
        // Upsert keyed by flight number and date: returns false only for null input and true
        // otherwise.
        if (data != null) {

            List<BalanceInfo> lists = readDataFromDB(data.getFlightNo(), data.getFlightDate());
            // When a row exists, the new data takes that row's id so the update targets it; with
            // several matches only the first is updated.
            if (lists.size() > 0) {
                data.setId(lists.get(0).getId());
                updateDataToDB(data);
            } else {
                DaoHelper<BalanceInfo> daoHelper = new DaoHelper<>();
                data.save();
            }
            return true;
        }
        return false;
    }

    /**
     * 更新数据到数据库
     *
     * @param data
     */
    public void updateDataToDB(BalanceInfo data) {
        //更新对象
        if (data != null) {
            // Only the detailjson column is written, so the existing row's flight number and date
            // stay as they were; the row is found by data.getId(), which must be set first, as
            // saveData does.
            ContentValues cv = new ContentValues();
            cv.put("detailjson", data.getDetailJson());
            DataSupport.update(BalanceInfo.class, cv, data.getId());
        }
    }

    /**
     * 从数据库读取数据
     *
     * @param flightNo
     * @param flightDate
     * @return
     */
    public List<BalanceInfo> readDataFromDB(String flightNo, String flightDate) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        DaoHelper<BalanceInfo> daoHelper = new DaoHelper<BalanceInfo>();
        // Selects id, flight number, date and JSON for rows whose flightno and flightdate equal
        // the given strings exactly, so a different date text for the same flight gives a separate
        // row.
        List<BalanceInfo> lists = daoHelper.findByConditionsNoPageOrder(new String[]{"id", "flightno", "flightdate", "detailjson"}, new String[]{"flightno = ? and flightdate = ?", flightNo, flightDate}, BalanceInfo.class);
        return lists;
    }

    /**
     * 从数据库读取数据
     *
     */
    public void resumeDataFromDB() {
        // Same single-row cache load as the offline branch of the query, but without the confirm
        // dialog; with no matching row or several, only a toast is shown.
        List<BalanceInfo> lists = readDataFromDB(getStrFromView(etFlightNo), getStrFromView(etFlightDate));
        if (lists.size() == 1) {
            BalanceInfo item = lists.get(0);
            uploadLpsInfoDTOs = JsonUtil.getFromJsonString(item.getDetailJson(), UploadLpsInfoDTOs.class);
            if (uploadLpsInfoDTOs != null && uploadLpsInfoDTOs.getUploadLpsInfoDTO() != null) {
                List<BalanceItem> balanceList = new ArrayList<>();
                for (int i = 0; i < uploadLpsInfoDTOs.getUploadLpsInfoDTO().size(); i++) {
                    BalanceItem item1 = new BalanceItem();
                    item1.setVersion(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getEdno());
                    item1.setCreatTime(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getLirTime());
                    item1.setImageTag(uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(i).getIsConfirm());
                    balanceList.add(item1);
                }
                BalanceSheetAdapter adapter = new BalanceSheetAdapter(balanceList);
                balanceListView.setAdapter(adapter);
            }else {
                balanceListView.setAdapter(null);
            }
        } else {
            showToast("暂无本地数据可用");
        }
    }


    /**
     * Adapter over the built rows; its constructor also installs the list's click listener, so
     * each new adapter replaces the previous listener.
     */
    class BalanceSheetAdapter extends BaseAdapter {

        private List<BalanceItem> balanceList;

        public BalanceSheetAdapter(List<BalanceItem> balanceList) {
            this.balanceList = balanceList;

            if (balanceList != null) {
                balanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        // The tapped position indexes the loaded DTO list, not balanceList, which
                        // relies on both being built in the same order.
                        if (uploadLpsInfoDTOs != null && uploadLpsInfoDTOs.getUploadLpsInfoDTO() != null && uploadLpsInfoDTOs.getUploadLpsInfoDTO().size() > 0) {
                            UploadLpsInfoDTO item = uploadLpsInfoDTOs.getUploadLpsInfoDTO().get(position);
                            if (item != null) {
                                // Reuses this activity's own launch intent, retargeted to the
                                // chart screen, carrying the chosen entry, flight number and date
                                // as extras; it is started with request code 220 so
                                // onActivityResult can rerun the query.
                                Intent intent = getIntent();
                                intent.setClass(LoadBalanceSheetActivity.this, LoadBalanceSheetChartActivity.class);
                                intent.putExtra("uploadLpsInfoDTO", item);
                                intent.putExtra("flightNo", getFlightNoFromView(etFlightNo));
                                intent.putExtra("flightDate", getStrFromView(etFlightDate));
                                startActivityForResult(intent, LoadBalanceSheetResult);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return balanceList.size();
        }

        @Override
        public Object getItem(int position) {
            return balanceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BalanceHolder balanceHolder;
            // A new row inflates the layout and stores its views in the tag; a recycled row
            // fetches them back from the tag instead of looking them up again.
            if (convertView == null) {
                balanceHolder = new BalanceHolder();
                convertView = View.inflate(LoadBalanceSheetActivity.this, R.layout.balancesheet_item, null);
                balanceHolder.balanceVersion = (TextView) convertView.findViewById(R.id.version);
                balanceHolder.creatTime = (TextView) convertView.findViewById(R.id.creatTime);
                balanceHolder.imageTag = (ImageView) convertView.findViewById(R.id.imageTag);
                convertView.setTag(balanceHolder);
            } else {
                balanceHolder = (BalanceHolder) convertView.getTag();
            }
            balanceHolder.balanceVersion.setText(balanceList.get(position).getVersion());
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // Shows only the part after the first space of the time string, so "A B" shows "B"; a
            // value with no space sets no text.
            if(balanceList.get(position).getCreatTime().split(" ").length>1) {
                balanceHolder.creatTime.setText(balanceList.get(position).getCreatTime().split(" ")[1]);
            }
            // The confirmation image is visible only when the flag is exactly "Y"; "N", null or
            // anything else hides it, and hiding it first means a recycled row never keeps its old
            // state.
            balanceHolder.imageTag.setVisibility(View.INVISIBLE);
            if ("Y".equals(balanceList.get(position).getImageTag())){
                balanceHolder.imageTag.setVisibility(View.VISIBLE);
            }else if ("N".equals(balanceList.get(position).getImageTag())){
                balanceHolder.imageTag.setVisibility(View.INVISIBLE);
            }else {
                balanceHolder.imageTag.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Holds one row's views, stored as that row view's tag.
     */
    private static class BalanceHolder {
        public TextView balanceVersion, creatTime;
        public ImageView imageTag;
    }
}
