/*
 * Loads the received-shipment records for the logged-in user's city when the screen opens and
 * lists them. getDate sends the request through post2J. On success, each ReceiveDetailResponse
 * becomes a DetailItem whose fields are already formatted as display strings. RecievedAdapter then
 * draws these with a 1-based row number. A null or empty result shows a toast and leaves the list
 * without an adapter.
 */
package com.zaldara.pda.activity.haikou;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.activity.haikou.model.ReceiveDetailRequest;
import com.zaldara.pda.activity.haikou.model.ReceiveDetailResponse;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已收运记录
 */
public class RecievedGoodsActivity extends NewCommonActivity {
    //已收运记录
    private ListView listView;

    /**
     * Holds the text views of one row. It is stored as the row's tag so a recycled row skips
     * findViewById.
     */
    public final class ViewHolder {
        //编号
        private TextView id;
        //运单号
        private TextView awbText;
        //操作号
        private TextView operId;
        //内/国际
        private TextView inOrOut;
        //件/重
        private TextView pieces;
        private TextView weight;
        //航路
        private TextView cargodest;
        //航班号
        private TextView flightNo;
        //航班日期
        private TextView flightDate;
        //航线目的港
        private TextView flightDest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hk_received_list);
        setMyTitle("已收运记录");
        listView = (ListView) findViewById(R.id.listView);
        // Runs once per activity creation. There is no other refresh path.
        getDate();

    }

    protected void getDate() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                ReceiveDetailRequest rdr = new ReceiveDetailRequest();
                // The departure city is taken from the user held by PdaApplication.pdaApp.
                rdr.setDep(PdaApplication.pdaApp.user.getCity());
                rdr.setSearchPiece(10);
                JBaseRequest<ReceiveDetailRequest> jb = new JBaseRequest<>();
                jb.setBusinessData(rdr);
                post2J(Global.J_GET_RECEIVE_DETAIL, jb, "查询中。。。");
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                List<ReceiveDetailResponse> responseList = (List) JsonUtil.getDataObjFromJson(response, ReceiveDetailResponse.class);
                if (null != responseList && responseList.size() > 0) {
                    // A raw list of DetailItem objects. RecievedAdapter casts each element back to
                    // DetailItem in getView.
                    List mydataList = new ArrayList();
                    for (int i = 0; i < responseList.size(); i++) {
                        ReceiveDetailResponse ritem = responseList.get(i);
                        DetailItem di = new DetailItem();
                        //运单号
                        String awb = ritem.getAwbPrefix() + "-" + ritem.getAwbNo();
                        di.setAwb(awb);
                        //航路
                        di.setCargodest(ritem.getDest());
                        di.setFlightNo(ritem.getFlightNo());
                        di.setFlightDest(ritem.getFlightDest());
                        di.setFlightDate(ritem.getFlightDate());
                        //0国际，1国内
                        if (1 == ritem.getIntDom()) {
                            di.setInternational("国内");
                        } else if (0 == ritem.getIntDom()) {
                            di.setInternational("国际");
                        }
                        //操作编号
                        di.setOperId(ritem.getOpID());
                        //件/重
                        String pw = ritem.getPiece() + "件/" + ritem.getWeight() + "KG";
                        di.setPieces(pw);
                        mydataList.add(di);
                        // Each pass builds a new adapter over the same growing list. The last
                        // assignment, holding every item, is the one left on the list.
                        RecievedAdapter adapter = new RecievedAdapter(RecievedGoodsActivity.this, mydataList);
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Nothing replaces the adapter here, so the list stays as it was.
                    showToast("暂无数据。");
                }
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                // Error handling is left entirely to the base HandleNet behaviour.
                super.responseError(code, response, tag, pos, data);
            }
        });
    }

    /**
     * Draws DetailItem rows from the raw list built in getDate. Position maps straight to the list
     * index.
     */
    class RecievedAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List mydataList;

        public RecievedAdapter(Context context, List listData) {
            this.layoutInflater = LayoutInflater.from(context);
            this.mydataList = listData;

        }

        @Override
        public int getCount() {
            return this.mydataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so row data is read only from mydataList inside getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflates without a parent, so the item layout's root layout parameters are not
                // applied against the list.
                convertView = layoutInflater.inflate(R.layout.hak_recieved_item_list, null);
                holder = new ViewHolder();
                holder.id = (TextView) convertView.findViewById(R.id.id);
                holder.awbText = (TextView) convertView.findViewById(R.id.awbText);
                holder.operId = (TextView) convertView.findViewById(R.id.operId);
                holder.inOrOut = (TextView) convertView.findViewById(R.id.inOrOut);
                holder.pieces = (TextView) convertView.findViewById(R.id.piecesAndWeight);
                holder.cargodest = (TextView) convertView.findViewById(R.id.cargodest);
                holder.flightNo = (TextView) convertView.findViewById(R.id.flightNo);
                holder.flightDate = (TextView) convertView.findViewById(R.id.flightDate);
                holder.flightDest = (TextView) convertView.findViewById(R.id.flightDest);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DetailItem d = (DetailItem) mydataList.get(position);
            // Shows a 1-based row number, so position 0 displays "1".
            holder.id.setText(position + 1 + "");
            // awb, operId, international and pieces are read through toString(), so each must be
            // non-null by the time its row is drawn.
            holder.awbText.setText(d.getAwb().toString());
            holder.operId.setText(d.getOperId().toString());
            holder.cargodest.setText(d.getCargodest());
            holder.flightNo.setText(d.getFlightNo());
            holder.flightDate.setText(d.getFlightDate());
            holder.flightDest.setText(d.getFlightDest());
            holder.inOrOut.setText(d.getInternational().toString());
            holder.pieces.setText(d.getPieces().toString());
            return convertView;
        }

    }

    /**
     * Display model for one received record. It holds strings already formatted in getDate, so the
     * adapter only copies them into views.
     */
    public class DetailItem {
        //运单号
        private String awb;
        //操作编号
        private String operId;
        //内/国际
        private String international;
        //件/重
        private String pieces;
        private String weight;
        //航路
        private String cargodest;
        //航班号
        private String flightNo;
        //航班日期
        private String flightDate;
        //航线目的港
        private String flightDest;

        public String getAwb() {
            return awb;
        }

        public void setAwb(String awb) {
            this.awb = awb;
        }

        public String getOperId() {
            return operId;
        }

        public void setOperId(String operId) {
            this.operId = operId;
        }

        public String getInternational() {
            return international;
        }

        public void setInternational(String international) {
            this.international = international;
        }

        public String getPieces() {
            return pieces;
        }

        public void setPieces(String pieces) {
            this.pieces = pieces;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getCargodest() {
            return cargodest;
        }

        public void setCargodest(String cargodest) {
            this.cargodest = cargodest;
        }

        public String getFlightNo() {
            return flightNo;
        }

        public void setFlightNo(String flightNo) {
            this.flightNo = flightNo;
        }

        public String getFlightDate() {
            return flightDate;
        }

        public void setFlightDate(String flightDate) {
            this.flightDate = flightDate;
        }

        public String getFlightDest() {
            return flightDest;
        }

        public void setFlightDest(String flightDest) {
            this.flightDest = flightDest;
        }
    }
}
