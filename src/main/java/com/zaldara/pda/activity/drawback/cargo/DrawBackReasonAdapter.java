/*
 * Shows a fixed array of reason strings as checkbox rows and keeps the checked ones in
 * reasonsList. On the first bind of each position it applies an initial state from oriReasons:
 * each reason found in oriReasons is checked. At position 7, any leftover free text goes into
 * etOthers and that row is checked. With blank oriReasons, position 0 is checked. Those initial
 * checks reach reasonsList only as each position is first bound.
 */
package com.zaldara.pda.activity.drawback.cargo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 选择拉货理由的界面适配器
 */
public class DrawBackReasonAdapter extends BaseAdapter {

    private Context context;
    private String[] areas;
    private Set hashMap = new HashSet<>();
    /**
     * Public so the reason screens, DelaySelectReasonActivity's too, can read the checked
     * reasons. It is a set, so its iteration order need not follow the list order.
     */
    public Set<String> reasonsList = new HashSet<>();
    /**
     * Previously saved slash-joined reasons, for example "超载/破损/", used only to set the initial
     * checks.
     */
    private String oriReasons;
    /**
     * The owning screen's free-text field; this adapter only fills it from oriReasons.
     */
    private EditText etOthers;
    /**
     * Marks the positions whose initial checked state has already been applied.
     */
    private boolean[] initialApplied;


    public DrawBackReasonAdapter(Context context, String[] areas, String oriReasons, EditText etOthers){
        this.context = context;
        this.areas = areas;
        this.oriReasons = oriReasons;
        this.etOthers = etOthers;
        // One flag per reason, so each position is initialized exactly once.
        this.initialApplied = new boolean[areas.length];
        Collections.addAll(hashMap, areas);
    }
    @Override
    public int getCount() {
        return areas.length;
    }

    @Override
    public Object getItem(int i) {
        return areas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.reason_select_item, null);
            viewHolder.checkedTextView = (TextView) view.findViewById(R.id.res);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.check);
            view.setTag(viewHolder);
        } else  {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.checkedTextView.setText(areas[i]);
        // A recycled row shows this position's state, and its listener is bound to this position.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(reasonsList.contains(areas[i]));
        // Installed before the initial checks below, so those setChecked calls also add to
        // reasonsList; being a set, adding twice has no effect.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    reasonsList.add(areas[i]);
                }else{
                    reasonsList.remove(areas[i]);
                }
            }
        });


        // The initial state below is applied only on the first bind of each position.
        if(initialApplied[i]){
            return view;
        }
        initialApplied[i] = true;
        if(!DataCheckUtil.isNullOrBlank(oriReasons)){
            // A plain substring test on the whole saved string; it does not split it on "/".
            if(oriReasons.contains(areas[i])) {
                viewHolder.checkBox.setChecked(true);
                LogUtil.v("去除理由" + areas[i], oriReasons);
            }
            // Position 7 is "其他" in DrawBackSelectReasonActivity's array.
            if(i==7){
                String s=oriReasons;
                for(String area:areas) {
                    // Removing every known reason leaves only the free text. For example,
                    // "超载/ABC/" becomes "/ABC/", splits into "" and "ABC", and builds "ABC/";
                    // etOthers then gets "ABC" and this row is checked.
                    s = s.replace(area, "");
                }
                if(!DataCheckUtil.isNullOrBlank(s)){
                    String[] oriArray = s.split("/");
                    String str = "";
                    for(String anOriArray:oriArray){
                        if(!DataCheckUtil.isNullOrBlank(anOriArray)){
                            str = str +anOriArray+"/";
                        }
                    }
                    if(!DataCheckUtil.isNullOrBlank(str)){
                        // Drops the trailing slash added by the loop above.
                        etOthers.setText(str.substring(0,str.length()-1));
                        viewHolder.checkBox.setChecked(true);
                    }
                }
            }
        } else{
            // With no saved reasons, the first row, "无舱位" in the activity's array, starts checked.
            if(i == 0){
                viewHolder.checkBox.setChecked(true);
            }
        }
        return view;
    }

    private static class ViewHolder {
        TextView checkedTextView;
        CheckBox checkBox;
    }
}
