/*
 * Builds the main menu from the permission codes supplied by the MainActivity it is created with.
 * Each code becomes one item whose icon and label SetListViewItem picks by matching the code
 * exactly. The code is stored as the label's tag so it can be read back from the view. For PDA19,
 * a badge on the icon shows the count saved under "counts" in the "settings" preferences.
 */
package com.zaldara.pda.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.common.LogUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

/**
 * Package : com.zaldara.pda.adapter <br/>
 * ClassName: MainAdapter <br/>
 * ClassName: 系统主界面菜单适配器 <br/>
 */
@SuppressWarnings("unused")
public class MainAdapter extends BaseAdapter {
    private List<String> listFacePermission;
    /**
     * Static, so a count passed to the second constructor is shared by every instance of this
     * adapter.
     */
    private static int count_int = 0;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently created badge, since each PDA19 row build replaces it.
     */
    private BadgeView badgeView;
    MainActivity mainActivity;

    public MainAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
        // The context must be a MainActivity; any other Context fails this cast with a
        // ClassCastException.
        this.mainActivity = (MainActivity) ctx;
        // getCount and getItem read this stored list on each call, so rows follow its current size
        // and order.
        this.listFacePermission = this.mainActivity.getListFacePermission();
    }

    public MainAdapter(Context ctx, int counts) {
        this.inflater = LayoutInflater.from(ctx);
        this.mainActivity = (MainActivity) ctx;
        this.listFacePermission = this.mainActivity.getListFacePermission();
        count_int = counts;
    }

    public int getCount() {
        return listFacePermission.size();
    }

    public Object getItem(int position) {
        return listFacePermission.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored and a new row is inflated on every call. Each row therefore starts
     * from the layout defaults, and no badge carries over into another row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每次都重新加载菜单项布局
        View vConvertView = inflater.inflate(R.layout.main_item, null);
        String permission = (String) getItem(position);

        SetListViewItem(vConvertView, permission);
        return vConvertView;
    }

    // 设置ListView项目内容
    private void SetListViewItem(View vConvertView, String permssionCode) {
        ImageView ivItem = (ImageView) vConvertView.findViewById(R.id.ivMain_Item);
        TextView tvItem = (TextView) vConvertView.findViewById(R.id.tvMain_Item);

        // Tagging the label with the code lets later code recover which permission a row stands
        // for.
        tvItem.setTag(permssionCode);
        // Codes are matched exactly and case-sensitively. A code that matches no branch leaves the
        // layout's default icon and text, and a null code throws here.
        if (permssionCode.equals("RECEIVE")) {
            ivItem.setImageResource(R.drawable.main_item_receive_cargo);
            tvItem.setText(R.string.cargo_receive_combine);
        } else if (permssionCode.equals("PDA05")) {
            ivItem.setImageResource(R.drawable.main_item_cargo_recheck);
            tvItem.setText(R.string.cargo_recheck);
        } else if (permssionCode.equals("PDA06")) {
            ivItem.setImageResource(R.drawable.main_item_cargo_merge);
            tvItem.setText(R.string.cargo_merge);
        }  else if (permssionCode.equals("PDA13")) {
            ivItem.setImageResource(R.drawable.main_item_loading_list_query);
            tvItem.setText(R.string.loadingListQuery);
        }else if (permssionCode.equals("PDA09")) {
            ivItem.setImageResource(R.drawable.main_item_loading_list_oper);
            tvItem.setText(R.string.loadingListOper);
        } else if (permssionCode.equals("PDA07")) {
            ivItem.setImageResource(R.drawable.main_item_review);
            tvItem.setText(R.string.title_activity_review);
        } else if (permssionCode.equals("PDA08")){
            ivItem.setImageResource(R.drawable.main_item_review_query);
            tvItem.setText(R.string.review_query);
        } else if (permssionCode.equals("PDA10")) {
            ivItem.setImageResource(R.drawable.main_item_closing_confirm);
            // Some labels are literal text rather than string resources, so they do not follow the
            // app's localized resources.
            tvItem.setText("装卸记录");
        } else if (permssionCode.equals("cargoWithdraw")) {
            ivItem.setImageResource(R.drawable.main_item_cargo_withdraw);
            tvItem.setText(R.string.cargo_withdraw_main_item);
        } else if(permssionCode.equals("PDA17")){
            ivItem.setImageResource(R.drawable.main_item_printer);
            tvItem.setText(R.string.supplementPrint);
        } else if(permssionCode.equals("PDA12")){
            ivItem.setImageResource(R.drawable.main_item_baggage_select);
            tvItem.setText(R.string.baggage_select);
        } else if(permssionCode.equals("CoccDepBaggage")){
            // PDA12, CoccDepBaggage and CoccArrival share one icon and differ only in their label.
            ivItem.setImageResource(R.drawable.main_item_baggage_select);
            tvItem.setText("出港行李交接");
        }else if(permssionCode.equals("CoccArrival")){
            ivItem.setImageResource(R.drawable.main_item_baggage_select);
            tvItem.setText("进港行李交接");
        } else if(permssionCode.equals("LoadBalanceSheet")){
            ivItem.setImageResource(R.drawable.main_item_loading_list_oper);
            tvItem.setText("装载平衡单");
        }
        else if(permssionCode.equals("PDA20")){
            ivItem.setImageResource(R.drawable.main_item_container_spilt_select);
            tvItem.setText("容器分舱");
        }    else if(permssionCode.equals("PDA21")){
            ivItem.setImageResource(R.drawable.main_item_change_flight);
            tvItem.setText("更换航班");
        }else if(permssionCode.equals("PDA22")){
            ivItem.setImageResource(R.drawable.main_item_a_cargo_recheck);
            tvItem.setText("A货件数清点");
        }
        else if(permssionCode.equals("DEBUG")){
            ivItem.setImageResource(R.drawable.main_item_test);
            tvItem.setText("调试");
        }
        else if (permssionCode.equals("SETTING")) {
            ivItem.setImageResource(R.drawable.setting);
            tvItem.setText(R.string.setting);
        } else if(permssionCode.equals("PDA19")){
            ivItem.setImageResource(R.drawable.push);
            tvItem.setText(R.string.xgPushTitle);
            
            // getView inflates a new row view on every call, so each PDA19 row view gets its own
            // badge, attached to that row's icon view.
            badgeView = new BadgeView(mainActivity, ivItem);
            try {
                // The count is read from preferences each time the row is built, so a changed
                // count appears on the next redraw. A missing key reads as 0 and hides the badge.
                SharedPreferences settings = mainActivity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                int co = settings.getInt("counts", 0);

                // Any non-zero count is shown; for example, a stored 3 puts a badge reading 3 on
                // the icon.
                if(co != 0){
                    badgeView.setText(String.valueOf(co));
                    badgeView.setTextSize(15.5f);
                    badgeView.setTextColor(Color.DKGRAY);
                    badgeView.show();
                }else{
                    badgeView.hide();
                }
            } catch (Exception e) {
                // A failure while reading the count or showing the badge is only logged, and the
                // row is still returned.
                LogUtil.e("BadgeView","BadgeView Exception ...",e);
            }

        } else if (permssionCode.equals("PDA18")) {
            ivItem.setImageResource(R.drawable.main_item_closing_confirm);
            tvItem.setText(R.string.Sign_in);
        } else if (permssionCode.equals("EXITMAIN")) {
            ivItem.setImageResource(R.drawable.main_item_exit);
            tvItem.setText(R.string.exit);
        } else if(permssionCode.equals("PDA24")){
            // PDA24, PDA25 and PDA26 reuse the receive icon and differ only in their label text.
            ivItem.setImageResource(R.drawable.main_item_receive_cargo);
            tvItem.setText("海口收运");
        } else if(permssionCode.equals("PDA25")){
            ivItem.setImageResource(R.drawable.main_item_receive_cargo);
            tvItem.setText("组装件数");
        } else if(permssionCode.equals("PDA26")){
            ivItem.setImageResource(R.drawable.main_item_receive_cargo);
            tvItem.setText("组装复磅");
        }

    }

}
