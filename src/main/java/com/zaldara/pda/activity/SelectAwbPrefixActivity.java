/*
 * Returns an AwbPrefix to the calling screen. The user either taps one of two fixed list entries
 * or types a value and presses confirm. Both paths go through returnResultAwbPrefix, which puts
 * the value in the "AwbPrefix" extra, sets RESULT_CODE_AWB_PREFIX and finishes.
 */
package com.zaldara.pda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 选择航空主单號前缀的对话框界面 <br>
 *
 */
public class SelectAwbPrefixActivity extends NewCommonActivity {

	/**返回航空主单前缀时使用的resultCode*/
	public static final int RESULT_CODE_AWB_PREFIX = 0x01 ;
	
	EditText etAwbPrefix;
	ListView lvAwbPrefix;
	
	/**航空主单前缀*/
	List<String> listAwbPrefix = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_awb_prefix);
		initView();
	}

	private void initView() {
		etAwbPrefix = (EditText) findViewById(R.id.etAwbPrefix);
		lvAwbPrefix = (ListView) findViewById(R.id.lvAwbPrefix);
		etAwbPrefix.setTransformationMethod(new InputLowerToUpper());
		setDefaultValue();
		setViewListener();
	}

	private void setDefaultValue() {
		// Fixed entries in display order; click positions index straight into this list.
		listAwbPrefix.add("784");
		listAwbPrefix.add("PST");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				SelectAwbPrefixActivity.this, R.layout.array_item,
				listAwbPrefix);
		lvAwbPrefix.setAdapter(adapter);
	}

	private void setViewListener() {
		lvAwbPrefix.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps directly onto listAwbPrefix because the adapter is built on the
				// same list.
				returnResultAwbPrefix(listAwbPrefix.get(position));
			}

		});
	}

	public void btnPositiveOnClicked(View v){
		// Upper-casing with a fixed locale keeps the case mapping the same on every device locale.
		String strAwbPrefix = etAwbPrefix.getText().toString().toUpperCase(Locale.CHINA);
		
		returnResultAwbPrefix(strAwbPrefix);
	}

	/**将航空主单前缀返回上个界面，finish*/
	private void returnResultAwbPrefix(String awbPrefix) {
		//返回给前一个Activity
		Intent intent = new Intent();
		intent.putExtra("AwbPrefix", awbPrefix);
		// Callers tell this result apart by RESULT_CODE_AWB_PREFIX rather than RESULT_OK; the
		// value is in the "AwbPrefix" extra.
		setResult(RESULT_CODE_AWB_PREFIX, intent);
		
		finish();
	}
	
}
