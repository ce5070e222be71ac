/*
 * Builds a list from a push notification. The "content" extra is JSON whose teamItems array yields
 * one row per item, showing the schedule label with teamAlias and keeping tsId hidden. Tapping a
 * row opens PushDetailActivity with that tsId, the same title, and a rebuilt JSON holding
 * messageType and messageFeedbackId.
 */
package com.zaldara.pda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailListActivity extends NewCommonActivity implements AdapterView.OnItemClickListener {


    private ListView pushList;
    ListAdapter adapter;
    List<HashMap<String, String>> listData;
    private String title;
    private String messageType;
    private String messageFeedbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_detail_list);

        pushList = (ListView) findViewById(R.id.pushList);
        // Rows keep the order of teamItems, so a row position indexes the same entry in listData.
        listData = new ArrayList<HashMap<String, String>>();
        //处理推送
        Bundle xgnotification = getIntent().getExtras();
        if (xgnotification != null) {
            String jsonContent = xgnotification.getString("content");//推送内容
            title = xgnotification.getString("headerTitle");//推送标题
            setMyTitle(title);
            JSONObject jsonObject;
            // A missing key throws JSONException. Rows added before that stay in listData, but no
            // adapter is set, so the list shows nothing.
            try {
                jsonObject = new JSONObject(jsonContent);
                messageType = jsonObject.getString("messageType");
                messageFeedbackId = jsonObject.getString("messageFeedbackId");
                JSONArray teamItemsJsonArray = jsonObject.getJSONArray("teamItems");
                for (int i = 0; i < teamItemsJsonArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("content", "国内(" + teamItemsJsonArray.getJSONObject(i).getString("teamAlias") + ")排班信息");
                    map.put("tsId", teamItemsJsonArray.getJSONObject(i).getString("tsId"));
                    listData.add(map);
                }
                // Only the "content" key is bound to a view; tsId is kept for clicks only.
                adapter = new SimpleAdapter(this, listData, R.layout.pushlist_title_item, new String[]{"content"}, new int[]{R.id.content});
                pushList.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Without extras the list gets no adapter and messageType stays null.
            setMyTitle("消息推送");
        }

        pushList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        String tsId = listData.get(arg2).get("tsId");
        Intent intent = new Intent(this, PushDetailActivity.class);
        intent.putExtra("tsId", tsId);
        intent.putExtra("headerTitle", title);
        // The values are inserted without quotes. For messageType "1" and id "25" this gives
        // {"messageType":1,"messageFeedbackId":25}.
        intent.putExtra("content", "{\"messageType\":" + messageType + ",\"messageFeedbackId\":" + messageFeedbackId + "}");
        startActivity(intent);
    }
}
