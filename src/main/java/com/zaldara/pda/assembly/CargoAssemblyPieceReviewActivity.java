/*
 * Shows the packs assembled into one container and lets the user delete one with a long press. The
 * container arrives in an intent extra, and its pack list feeds the adapter. A long press opens a
 * confirm dialog, and confirming queues a network request that deletes that pack by id. The server
 * answer replaces the stored container and rebuilds the list. Every exit through finish reports
 * CARGO_ASSEMBLY_CONTAINER_REP_KEY to the caller.
 */
package com.zaldara.pda.assembly;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.assembly.model.HakCargoPiecePackContainer;
import com.zaldara.pda.assembly.model.HakCargoPiecesPack;
import com.zaldara.pda.assembly.model.HakIdsReq;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;

import java.util.List;

import org.json.JSONObject;

public class CargoAssemblyPieceReviewActivity extends NewCommonActivity {
    /**
     * Extra key under which the caller passes the container to show.
     */
    public static final String CARGO_CONTAINER_KEY="hakCargoContainer";

    public static final int CARGO_ASSEMBLY_CONTAINER_REQ_KEY=8002;
    public static final int CARGO_ASSEMBLY_CONTAINER_REP_KEY=8003;

    /**
     * Set in onCreate and replaced by each successful delete response; the list is always built
     * from its current pack list.
     */
    HakCargoPiecePackContainer hakCargoContainer;
    ListView lvContainers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hak_cargo_assembly_review);
        lvContainers= (ListView) this.findViewById(R.id.lvContainers);

        Intent intent=getIntent();
        // The extra is read through getExtras(); if the container is absent, the title and list
        // stay unset.
        hakCargoContainer= (HakCargoPiecePackContainer) intent.getExtras().get(CARGO_CONTAINER_KEY);
        if(null!=hakCargoContainer)
        {
            setMyTitle(hakCargoContainer.getContainerCode());
            // Without a pack list no adapter is set, so the list stays empty.
            if(null!=hakCargoContainer.getCargoPiecesPackList())
                lvContainers.setAdapter(new CargoAssemblyReviewPieceAdapter(this, hakCargoContainer.getCargoPiecesPackList()));
        }
    }

    /**
     * Every close, whether by back press or by code, sets this result code with an empty intent,
     * so the caller learns the screen closed even when nothing was deleted.
     */
    @Override
    public void finish() {
        Intent intent =new Intent();
        setResult(CARGO_ASSEMBLY_CONTAINER_REP_KEY,intent);
        super.finish();
    }

    /**
     * Binds one pack per row; it is rebuilt with a new list after each delete rather than updated
     * in place.
     */
    class CargoAssemblyReviewPieceAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        List<HakCargoPiecesPack> hakCargoInfoList;
        public CargoAssemblyReviewPieceAdapter(Context context,List<HakCargoPiecesPack> hakCargoInfoList){
            inflater = LayoutInflater.from(context);
            this.hakCargoInfoList=hakCargoInfoList;

        }

        @Override
        public int getCount() {
            return hakCargoInfoList.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if(null==view) {
                viewHolder=new ViewHolder();
                view = inflater.inflate(R.layout.hak_cargo_assembly_piece_review_item, null);
                viewHolder.tvAwbNo = (TextView) view.findViewById(R.id.tvAwbNo);
                viewHolder.tvPiece = (TextView) view.findViewById(R.id.tvPiece);
                viewHolder.tvType=(TextView) view.findViewById(R.id.tvType);

                view.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) view.getTag();
            }
            // Looked up after the holder branch, so recycled and new views both bind the pack at
            // this position.
            final HakCargoPiecesPack containerHak=hakCargoInfoList.get(i);
            viewHolder.tvAwbNo.setText(containerHak.getAwbPrefix()+"-"+containerHak.getAwbNo());
            viewHolder.tvPiece.setText(containerHak.getPiece());
            // isWhole equal to "1", ignoring case, gets the whole-waybill label; any other value,
            // null included, gets the partial label.
            if("1".equalsIgnoreCase(containerHak.getIsWhole()))
            {
                viewHolder.tvType.setText("整票");
            }else{
                viewHolder.tvType.setText("部分");
            }
            // The listener is replaced on every bind, so a recycled row deletes the pack it now
            // shows. Returning false leaves the long press unconsumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    CargoAssemblyPieceReviewActivity.this.showDeleteDialog(containerHak);
                    return  false;
                }
            });
            return view;

        }
    }
    /**
     * Confirming the dialog queues a HandleNet: request sends the delete, and responseSuccess
     * refreshes the list from the reply.
     */
    private void showDeleteDialog(final HakCargoPiecesPack containerHak)
    {
        DialogUtil.showSimpleConfirmDialog(this, "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        // Only the pack id is sent, wrapped in the common request envelope with
                        // fixed page and button codes.
                        HakIdsReq hakIdsReq=new HakIdsReq();
                        hakIdsReq.setPiecesPackId(containerHak.getPiecesPackId());
                        JBaseRequest<HakIdsReq> jBaseRequest=new JBaseRequest<HakIdsReq>();
                        jBaseRequest.setBusinessData(hakIdsReq);
                        jBaseRequest.setPageName("HK002");
                        jBaseRequest.setButtonName("003");
                        post2J(Global.HAK_DELETE_CARGO_PIECE_URL,jBaseRequest,"请稍后...");
                    }

                    @Override
                    public void responseSuccess(int id, JSONObject result, String msg, int defmsgId, Object o) {
                        // The base handling runs before the toast and the list refresh.
                        super.responseSuccess(id, result, msg, defmsgId, o);
                        showToast("删除成功");

                        // The reply is parsed as the updated container and stored in the field, so
                        // later deletes and rebinds use the server's view of the packs.
                        hakCargoContainer=(HakCargoPiecePackContainer) JsonUtil.getDataObjFromJson(result, HakCargoPiecePackContainer.class);
                        if(null!=hakCargoContainer && null!=hakCargoContainer.getCargoPiecesPackList())
                        {

                            lvContainers.setAdapter(new CargoAssemblyReviewPieceAdapter(CargoAssemblyPieceReviewActivity.this, hakCargoContainer.getCargoPiecesPackList()));

                        }else{
                            // When no container or no pack list comes back, the list is cleared.
                            lvContainers.setAdapter(null);
                        }
                    }

                });
            }
        },

                null);
    }
    private static class ViewHolder{
        public TextView tvAwbNo;
        public TextView tvPiece;
        public TextView tvType;


    }
}
