/*
 * Reuses DrawBackReasonAdapter and only changes the constructor, which passes null for both extra
 * arguments so that just the reason texts are supplied.
 */
package com.zaldara.pda.activity.flightdown;

import android.content.Context;

import com.zaldara.pda.activity.drawback.cargo.DrawBackReasonAdapter;

/**
 * 晚操作原因的多选列表：与拉货原因列表相同（reason_select_item，选中的原因在reasonsList中），
 * 没有已保存的原因，默认勾选第一项
 */
public class DelayReasonAdapter extends DrawBackReasonAdapter {

    public DelayReasonAdapter(Context context, String[] areas) {
        super(context, areas, null, null);
    }
}
