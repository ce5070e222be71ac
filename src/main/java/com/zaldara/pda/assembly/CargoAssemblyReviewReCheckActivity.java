/*
 * Shows the waybills packed in one cargo container for the re-check step. onCreate reads a
 * container code from the launching intent and uses it as the screen title. It then queues a
 * HandleNet request that posts the code and the signed-in user's city as dep. On success, the JSON
 * reply is parsed into HakContainerCargoInfo, and its cargoContainerAndResList goes to the inner
 * adapter. The adapter binds each HakCargoInfo to a list row through a ViewHolder cached on the
 * row's tag.
 */
package com.zaldara.pda.assembly;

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
import com.zaldara.pda.assembly.model.HakCargoInfo;
import com.zaldara.pda.assembly.model.HakConCodeAndDep;
import com.zaldara.pda.assembly.model.HakContainerCargoInfo;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;

import java.util.List;

import org.json.JSONObject;

/**
 * 海口货站-复核
 */
public class CargoAssemblyReviewReCheckActivity extends NewCommonActivity {
    // 传递参数
    public static final String CARGO_CONTAINER_KEY = "hakCargoContainer";
    /**
     * Container code from the intent, set once in onCreate. The network callback reads it later to
     * build the query, so it must be assigned before the handler is queued.
     */
    String cargoContainer;
    // 组件
    ListView lvContainers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hak_cargo_assembly_review);
        lvContainers = (ListView) findViewById(R.id.lvContainers);
        // getExtras is used without a check, so the launching intent must carry an extras bundle.
        Bundle extras = getIntent().getExtras();
        cargoContainer = extras.getString(CARGO_CONTAINER_KEY);
        // A null or blank code skips both the title and the query, leaving an empty list and no
        // message.
        if (!DataCheckUtil.isNullOrBlank(cargoContainer)) {
            setMyTitle(cargoContainer);
            // request builds and posts the query; responseSuccess receives the reply and fills the
            // list.
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    HakConCodeAndDep hakConCodeAndDep = new HakConCodeAndDep();
                    // dep is taken from the user held by the global application object, so a user
                    // must be signed in before this screen opens.
                    hakConCodeAndDep.setDep(PdaApplication.pdaApp.user.getCity());
                    hakConCodeAndDep.setContainerCode(cargoContainer);
                    JBaseRequest<HakConCodeAndDep> req = new JBaseRequest<>();
                    req.setBusinessData(hakConCodeAndDep);
                    // The query is wrapped in JBaseRequest as its business data and posted along
                    // with the text 请稍后 ("please wait").
                    post2J(Global.HAK_CARGO_INFO_BY_CONTAINER_CARGO_URL, req, "请稍后");
                }

                @Override
                public void responseSuccess(int successCode, JSONObject obj,
                                            String header, int pos, Object target_obj) {
                    // The base handling runs before the reply is parsed into the container model.
                    super.responseSuccess(successCode, obj, header, pos, target_obj);
                    HakContainerCargoInfo hakCargoContainer = (HakContainerCargoInfo) JsonUtil.getDataObjFromJson(obj, HakContainerCargoInfo.class);
                    // A null result, a missing list and an empty list all end in the same 未查询到信息
                    // ("no information found") toast. Any adapter already set is left in place.
                    if (hakCargoContainer == null || hakCargoContainer.getCargoContainerAndResList() == null || hakCargoContainer.getCargoContainerAndResList().size() <= 0) {
                        showToast("未查询到信息");
                    } else {
                        // The adapter is only built from a non-null, non-empty list, so its
                        // getCount never dereferences null here.
                        lvContainers.setAdapter(new CargoAssemblyReviewReCheckAdapter(CargoAssemblyReviewReCheckActivity.this, hakCargoContainer.getCargoContainerAndResList()));
                    }

                }
            });

        }
    }

    /**
     * Adapter over the container's waybill rows. It keeps the list reference it is given, so the
     * row count and contents follow that list.
     */
    class CargoAssemblyReviewReCheckAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<HakCargoInfo> assembleCargoInfoMap;

        public CargoAssemblyReviewReCheckAdapter(Context context, List<HakCargoInfo> list) {
            inflater = LayoutInflater.from(context);
            assembleCargoInfoMap = list;
        }

        @Override
        public int getCount() {
            return assembleCargoInfoMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the HakCargoInfo, so code that needs the row
            // object must index assembleCargoInfoMap directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a new row is inflated, and its five TextViews are looked up once. The holder is
            // stored as the row's tag, and recycled rows fetch it back instead of searching again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.hak_cargo_assembly_review_recheck_item, null);
                viewHolder.tvAwbNo = (TextView) convertView.findViewById(R.id.tvAwbNo);
                viewHolder.tvPiece = (TextView) convertView.findViewById(R.id.tvPiece);
                viewHolder.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                viewHolder.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HakCargoInfo cargoInfo = assembleCargoInfoMap.get(position);
            // For example, prefix "880" and number "12345678" display as "880-12345678". A null
            // part prints as "null".
            viewHolder.tvAwbNo.setText(cargoInfo.getAwbPrefix()+"-"+cargoInfo.getAwbNo());
            // piece must stay a String here, because setText with an int is read as a string
            // resource id.
            viewHolder.tvPiece.setText(cargoInfo.getPiece());
            // A weight of "12.5" displays as "12.5KG".
            viewHolder.tvWeight.setText(cargoInfo.getWeight()+"KG");
            viewHolder.tvGrade.setText(cargoInfo.getBookGrade());
            // Both branches set the label on every bind because rows are recycled. true shows 整票
            // (whole waybill) and false shows 部分 (partial).
            if(cargoInfo.getIsWhole()){
                viewHolder.tvType.setText("整票");
            }else{
                viewHolder.tvType.setText("部分");
            }
            return convertView;
        }
    }

    /**
     * Holds a row's five views so that getView can rebind recycled rows without calling
     * findViewById again.
     */
    private static class ViewHolder {
        public TextView tvAwbNo;
        public TextView tvPiece;
        public TextView tvWeight;
        public TextView tvType;
        public TextView tvGrade;
    }
}
