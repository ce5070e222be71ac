/*
 * Screen that shows the outcome of one merge: the target container code on top and, below it, a
 * one-line-per-entry list of the merged container codes. Both values come from extras put on the
 * launching Intent.
 */
package com.zaldara.pda.activity.merge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;

import java.util.ArrayList;

public class MergeLogShow extends NewCommonActivity {
    ListView lvContainers;
    TextView tvTargetConCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_log_show);
        setMyTitle("本次合货记录");
        lvContainers= findViewById(R.id.lvContainers);
        tvTargetConCode = findViewById(R.id.tvTargetConCode);
        Intent intent = getIntent();
        // The launching Intent must carry extras that include "MERGED_CONTAINERS"; without any
        // extras, bundle is null and the get call below throws.
        Bundle bundle = getIntent().getExtras();
        String targetCode = (String) intent.getSerializableExtra("TARGET_CONTAINER_CODE");
        ArrayList containerCodes = (ArrayList) bundle.get("MERGED_CONTAINERS");
        tvTargetConCode.setText(targetCode);
        // The built-in single-line layout shows each entry's toString(), one row per merged
        // container code.
        lvContainers.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, containerCodes));
    }
}
