/*
 * Shows the text of one telegram passed from QueryTelegramActivity under TEL_CONTENT. The text is
 * cut so it starts at the first place the telegram's type string appears.
 */
package com.zaldara.pda.activity.flightdown;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.model.TelegramResponse;

/**
 * 报文详细
 */
public class ShowTelegramActivity extends NewCommonActivity {

    public static String CPM_PREFIX = "CPM";
    public static String LDM_PREFIX = "LDM";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telegram_show);
        setMyTitle(R.string.pakageDetailTitle);
        TextView textView = (TextView) findViewById(R.id.text);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            TelegramResponse text = (TelegramResponse) bundle.get(QueryTelegramActivity.TEL_CONTENT);
            String conStr = text.getTelex_Content();
            String type = text.getTelex_Type();
            // For a type "LDM" and content "ZCZC ...LDM...", the display starts at "LDM". A null
            // type, or a type not found (indexOf -1), shows the whole content.
            int start = type == null ? -1 : conStr.indexOf(type);
            String textStr = start < 0 ? conStr : conStr.substring(start);
            textView.setText(textStr);
        }
    }

}
