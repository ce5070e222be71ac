/*
 * Feeds a list of submitted exception reports to a ListView, one row per BagegeDamageResponse,
 * showing its 1-based row number, damage reason and operator id. getView reuses row views and
 * caches their TextViews in a ViewHolder stored as the view's tag.
 */
package com.zaldara.pda.activity.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.feedback.model.BagegeDamageResponse;

import java.util.List;

/**
 * 控制单个list item 视图
 */
class FeedBackAdapter extends BaseAdapter {
    /**
     * Keeps the caller's list itself, not a copy.
     */
    public FeedBackAdapter(FeedBackDetailListActivity feedBackDetailListActivity, List<BagegeDamageResponse> bagegeDamageResponseList) {
        feedItemList = bagegeDamageResponseList;
        context = feedBackDetailListActivity;
    }

    private Context context;
    private List<BagegeDamageResponse> feedItemList;
  /**
   * 返回BaseAdapter的一些基本信息
   */
  public Object getItem(int position) {
    return feedItemList.get(position);
  }
 
  /**
   * The row id is simply the position.
   */
  public long getItemId(int position) {
    return position;
  }
 
  public int getCount() {
    return feedItemList.size();
  }
  /**
   * 根据position，对itemview进行初始化，然后返回这个itemview
   */
  public View getView(int position, View itemView, ViewGroup parent) {
    ViewHolder holder;
    // A reused itemView already carries its holder in its tag, so findViewById runs only once for
    // each new row.
    if (itemView == null) {
      holder = new ViewHolder();
      itemView = View.inflate(context, R.layout.feed_back_list_item, null);
      itemView.setTag(holder);
      holder.id = (TextView) itemView.findViewById(R.id.id);
      holder.exceptionType = (TextView) itemView.findViewById(R.id.exceptionType);
      holder.recordPerson = (TextView) itemView.findViewById(R.id.recordPerson);
    } else {
      holder = (ViewHolder) itemView.getTag();
    }
    // The number shown is the position plus one.
    holder.id.setText(position + 1 + "");
    holder.exceptionType.setText(feedItemList.get(position).getDAMAGE_RESON_());
    holder.recordPerson.setText(feedItemList.get(position).getOP_ID_());
    return itemView;
  }
}
