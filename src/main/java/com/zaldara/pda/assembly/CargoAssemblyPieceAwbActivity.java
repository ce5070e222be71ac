/*
 * Lets the user pick exactly one cargo entry to assemble from the containers handed in through the
 * intent. onCreate groups those entries by departure-destination leg, and an outer list shows one
 * row per leg, each holding a nested list of its entries. The nested rows write checkbox state
 * straight into the model objects. The button handler then scans the same objects, so the ticks
 * from every leg are counted together. A single ticked entry that still has pieces left is
 * returned to the caller in the result intent.
 */
package com.zaldara.pda.assembly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.assembly.model.HakCargoContainerPieceInfo;
import com.zaldara.pda.assembly.model.HakCargoPiecesPackInfo;
import com.zaldara.pda.assembly.utils.ListViewUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CargoAssemblyPieceAwbActivity extends NewCommonActivity{
    /**
     * Request code the caller is expected to use when starting this screen; the next constant is
     * passed to setResult as the result code instead of RESULT_OK.
     */
    public static final int CARGO_ASSEMBLY_AWB_REQ_KEY=8000;
    public static final int CARGO_ASSEMBLY_AWB_REP_KEY=8001;
    /**
     * Extra key for the incoming pack info; the chosen entry goes back under CARGO_INFO_KEY.
     */
    public static final String ASSEMBLE_CARGO_INFO_MAP_KEY="assembleCargoInfoMap";

    public static final String AWB_NO = "awbNo";

    public static final String CARGO_INFO_KEY = "finalReturnHakCargoInfo";

    /**
     * Shared by onCreate and btnAssemblyOnclick: the rows tick the very entries held here, and the
     * handler counts the ticks from them.
     */
    private HakCargoPiecesPackInfo hakCargoPiecesPackInfo=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hak_cargo_assembly_awb);
        ListView lvContainers= (ListView) this.findViewById(R.id.lvContainers);
        setMyTitle("选择运单");
        // The entries arrive as one serialized object; the grouping below walks its container
        // list.
        hakCargoPiecesPackInfo=(HakCargoPiecesPackInfo)this.getIntent().getSerializableExtra(ASSEMBLE_CARGO_INFO_MAP_KEY);
        // Map from leg key to the entries on that leg, filled in input order within each leg.
        Map<String, List<HakCargoContainerPieceInfo>> assembleCargoInfoMap = new HashMap<String, List<HakCargoContainerPieceInfo>>();
        String key="";
        // group the containers by flight leg (dep-dest)
        for(HakCargoContainerPieceInfo info:hakCargoPiecesPackInfo.getCargoContainer()){
            // Departure A with destination B gives key "A-B"; each later entry with the same pair
            // is appended to the existing list.
            key=info.getDep()+"-"+info.getDest();
            if(assembleCargoInfoMap.containsKey(key))
            {
                List<HakCargoContainerPieceInfo> list=assembleCargoInfoMap.get(key);
                list.add(info);
            }else{
                List<HakCargoContainerPieceInfo> list=new ArrayList<HakCargoContainerPieceInfo>();
                list.add(info);
                assembleCargoInfoMap.put(key,list);
            }
        }
        // The outer adapter copies the map's keys once at construction, so the map is not changed
        // after this point.
        lvContainers.setAdapter(new CargoAssemblyAwbAdapter(this,assembleCargoInfoMap));
    }

    public void btnAssemblyOnclick(View view){
        int checkNum=0;
        HakCargoContainerPieceInfo hakCargoContainerPieceInfo=null;
        if(null!=hakCargoPiecesPackInfo&&null!=hakCargoPiecesPackInfo.getCargoContainer()){
            // Counts every ticked entry across all legs and keeps the last one seen.
            for(HakCargoContainerPieceInfo info:hakCargoPiecesPackInfo.getCargoContainer())
            {
                if(info.getUiIsChecked()){
                    checkNum++;
                    hakCargoContainerPieceInfo=info;
                }
            }
        }


        // Zero ticks and two or more ticks both get the same prompt, so the result can only ever
        // carry a single entry.
        if(checkNum!=1){
            this.showToast("请选择一条需要组装的货物");
        }else {
            // Remaining pieces are total pieces minus those already packed: 10 with 10 packed
            // gives 0 and is refused, while 10 with 4 packed gives 6 and goes through.
            int num=hakCargoContainerPieceInfo.getPiece()-hakCargoContainerPieceInfo.getPacksTotalPiece();
            if(num==0)
            {
                this.showToast("该票件数已经被组装完，不能组装！");
                return;
            }


            // The entry travels back serialized under CARGO_INFO_KEY, with
            // CARGO_ASSEMBLY_AWB_REP_KEY as the result code, and the screen then closes.
            Intent intent =new Intent();
            intent.putExtra(CARGO_INFO_KEY,hakCargoContainerPieceInfo);
            setResult(CARGO_ASSEMBLY_AWB_REP_KEY,intent);
            this.finish();
        }
    }

    /**
     * One row per leg; keys are copied into an array so that positions map to keys, and their
     * order follows the HashMap, not the input order.
     */
    class CargoAssemblyAwbAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;
        String[] keySet;
        Map<String, List<HakCargoContainerPieceInfo>> assembleCargoInfoMap;
        public CargoAssemblyAwbAdapter(Context context,Map<String, List<HakCargoContainerPieceInfo>> assembleCargoInfoMap){
            inflater = LayoutInflater.from(context);
            this.context=context;
            this.assembleCargoInfoMap=assembleCargoInfoMap;
            Set<String> set=assembleCargoInfoMap.keySet();
            keySet=new String[set.size()];
            set.toArray(keySet);
        }

        @Override
        public int getCount() {
            return keySet.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not an entry; nothing in this activity reads it.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if(null==view) {
                viewHolder=new ViewHolder();
                view = inflater.inflate(R.layout.hak_cargo_assembly_awb_item, null);
                viewHolder.tvFlightLeg = (TextView) view.findViewById(R.id.tvFlightLeg);
                viewHolder.lsItem=(ListView) view.findViewById(R.id.lsItem);
                viewHolder.tvPosition=(TextView) view.findViewById(R.id.tvPosition);
                view.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) view.getTag();
            }
            // The heading is rebuilt from the group's first entry, so it matches the key; the
            // groups built in onCreate always hold at least one entry.
            String key=keySet[i];
            List<HakCargoContainerPieceInfo> infoList = assembleCargoInfoMap.get(key);
            if(null!=infoList){
                viewHolder.tvFlightLeg.setText(infoList.get(0).getDep()+"-"+infoList.get(0).getDest());
                // A new inner adapter is made on every bind, because a recycled row may have shown
                // another leg.
                viewHolder.lsItem.setAdapter(new CargoAssemblyAwbSubAdapter(context,infoList));
                ListViewUtility.setListViewHeightBasedOnChildren(viewHolder.lsItem);
            }else {
                // Clears a recycled row if the key has no list, so it does not show the previous
                // leg.
                viewHolder.tvFlightLeg.setText("");
                viewHolder.lsItem.setAdapter(null);
            }

            return view;
        }
    }

    class CargoAssemblyAwbSubAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<HakCargoContainerPieceInfo> hakCargoContainerPieceInfoList;
        public  CargoAssemblyAwbSubAdapter(Context context,List<HakCargoContainerPieceInfo> hakCargoContainerPieceInfoList){
            inflater = LayoutInflater.from(context);
            this.hakCargoContainerPieceInfoList=hakCargoContainerPieceInfoList;
        }

        @Override
        public int getCount() {
            return hakCargoContainerPieceInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The entry is fetched before the view branch, so the listener below can capture it as
            // final.
            final HakCargoContainerPieceInfo info=hakCargoContainerPieceInfoList.get(i);
            ViewHolderSub viewHolder = null;
            if(null==view) {
                viewHolder=new ViewHolderSub();
                view = inflater.inflate(R.layout.hak_cargo_assembly_awb_item_sub, null);
                viewHolder.rbtInsert = (CheckBox) view.findViewById(R.id.rbtInsert);
                viewHolder.tvPosition = (TextView) view.findViewById(R.id.tvPosition);
                viewHolder.tvPis = (TextView) view.findViewById(R.id.tvPis);
                view.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolderSub) view.getTag();
            }
            // The box is bound to this row's item on every bind, so a reused row neither ticks
            // the item it showed before nor shows that item's state.
            viewHolder.rbtInsert.setOnCheckedChangeListener(null);
            viewHolder.rbtInsert.setChecked(info.getUiIsChecked());
            viewHolder.rbtInsert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The tick is written into the model entry, which is where btnAssemblyOnclick
                    // counts it.
                    info.setUiIsChecked(b);
                }
            });
            // only SHL containers can be selected
            if(!"SHL".equalsIgnoreCase(info.getContainerType()))
            {
                // INVISIBLE rather than GONE keeps the checkbox space, so rows with and without a
                // box stay aligned.
                viewHolder.rbtInsert.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.rbtInsert.setVisibility(View.VISIBLE);
            }
            // Shows trimmed container code, pieces and weight separated by slashes.
            viewHolder.tvPosition.setText(info.getContainerCode().trim()+"/"+info.getPiece()+"/"+info.getWeight());

            // The IID is shown after a fixed label.
            viewHolder.tvPis.setText("批次"+info.getIID());
            return view;
        }
    }

    private static class ViewHolder{
        public TextView tvPosition;
        public TextView tvFlightLeg;
        public ListView lsItem;

    }

    private static class ViewHolderSub{
        public CheckBox rbtInsert;
        public TextView tvPosition;
        public TextView tvPis;
    }

}
