/*
 * Measures how long one GET request to Global.WIFI_SPEED_TEST takes and shows the result in
 * milliseconds in the timeMs field. Each tap of getTime queues a HandleNet through
 * pushAndStartHandle. Its request() stores the start time in the activity field startDate and then
 * sends the call. responseSuccess stores endDate and writes the difference into the field.
 * responseError only shows a toast.
 */
package com.zaldara.pda.activity.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.network.HandleNet;

import java.util.HashMap;

import org.json.JSONObject;

public class ServerCommunicationOftenActivity extends NewCommonActivity {
    private EditText timeMs;
    private Button getTime;
    private Long startDate;
    private Long endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_communication_often);
        setMyTitle(R.string.communication_Often);
        timeMs = (EditText) findViewById(R.id.timeMs);
        getTime = (Button) findViewById(R.id.getTime);
        initEvent();
    }

    private void initEvent() {
        getTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServerStatus();
            }

            private void getServerStatus() {
                pushAndStartHandle(new HandleNet() {

                    @Override
                    public void request() {
                        // The start time is taken just before get(), so the span covers sending
                        // the request and everything until responseSuccess reads the clock.
                        startDate = System.currentTimeMillis();
                        get(Global.WIFI_SPEED_TEST, new HashMap<String, String>());
                    }

                    @Override
                    public void responseSuccess(int what, JSONObject resp,
                                                String method, int status, Object obj) {
                        super.responseSuccess(what, resp, method, status, obj);
                        // endDate is read after super.responseSuccess, so the span also includes
                        // that call's work; e.g. start 1000 and end 1250 shows "250".
                        endDate = System.currentTimeMillis();
                        Long diffTime = endDate - startDate;
                        timeMs.setText(diffTime.toString());
                    }

                    @Override
                    public void responseError(int what, JSONObject resp,
                                              String method, int status, Object obj) {
                        super.responseError(what, resp, method, status, obj);
                        // On error the field keeps the value from the last successful test.
                        Toast.makeText(ServerCommunicationOftenActivity.this,"服务器连接异常",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
