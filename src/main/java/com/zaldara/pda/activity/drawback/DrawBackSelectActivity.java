/*
 * Shows a grid menu of the drawback-related screens the current user may open, and launches the
 * one tapped. The adapter reduces the user's slash-separated permission string to the five codes
 * known here, in a fixed order. Each cell stores its code as the tag of its text view when bound,
 * and the click listener passes that tag to GetPermissionIntent. The adapter, the cell binding and
 * the intent mapping must therefore test the same five codes.
 */
package com.zaldara.pda.activity.drawback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.aflightDown.AFlightDownActivity;
import com.zaldara.pda.activity.drawback.cargo.CargoDrawBackActivity;
import com.zaldara.pda.activity.drawback.flight.MachineDropDownGoodsActivity;
import com.zaldara.pda.activity.drawback.mail.MailDrawBackActivity;

import java.util.HashSet;
import java.util.Set;

public class DrawBackSelectActivity extends NewCommonActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_back_select);
		setMyTitle("拉货处理");
		GridView gvContent = (GridView) findViewById(R.id.gvMain_Content);
		gvContent.setAdapter(new DrabBackSelectAdapter(this));
		// The code comes from the tag set in SetListViewItem, not from the position, so it follows
		// whatever code the cell was last bound to.
		gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) 
				{
					TextView tv = (TextView)view.findViewById(R.id.tvMain_Item);
					String viewPermission = (String) tv.getTag();
					Intent viewIntent = GetPermissionIntent(viewPermission);
					// A code with no matching screen yields null and the tap is ignored.
					if (viewIntent != null)
					{
						startActivity(viewIntent);
					}
				}
			});
	}
	
	/**
	 * Maps a code to its screen's intent through chained conditional expressions; any other code,
	 * including an empty one, returns null.
	 */
	private Intent GetPermissionIntent(String permissionCode)
	{
		return 
				(permissionCode.equals("PDA11"))?		
				new Intent(this,MachineDropDownGoodsActivity.class): 						//机下拉货
				(permissionCode.equals("PDA14"))?	
				new Intent(this,CargoDrawBackActivity.class): 							//库区货物拉货
				(permissionCode.equals("PDA15"))?		
				new Intent(this,MailDrawBackActivity.class): 							//库区邮件拉货
				(permissionCode.equals("PDA16"))?		
				new Intent(this,LoadUpManifestActivity.class):		//出港配载
				(permissionCode.equals("PDA23"))?		
				new Intent(this,AFlightDownActivity.class):		 					 	 	 //A货机下拉货
				null;																									 //权限错误
	}
	
	/**
	 * The code list is built once, in the constructor, so a change to the user's permissions
	 * appears only in a newly created adapter.
	 */
	private class DrabBackSelectAdapter extends BaseAdapter {
		//从服务器获得的面的权限
		private String[] listFacePermissionFromServer;
		//将要显示的业务类型
		private String[] listFacePermissionCur;
		//合并后的字符串权限
		private String [] listFacePermission;
		private LayoutInflater inflater;

		public DrabBackSelectAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			String userPermission = PdaApplication.pdaApp.user.getPermission();
			// A missing permission string is treated as empty so the split below cannot fail on
			// null.
			if (userPermission == null) {
				userPermission = "";
			}
			// The all-access code, matched regardless of case, grants all five entries.
			if (userPermission.equalsIgnoreCase("PDA00")) {
	        	listFacePermission = new String[]{"PDA11","PDA14","PDA15","PDA16","PDA23"};
			} else {
				listFacePermissionFromServer = userPermission.split("/");
				// The set drops duplicates, so a code the server lists twice still gives one cell.
				Set<String> set = new HashSet<String>();
	        	//将从服务器获得的权限插入到set中
	        	for(int i = 0 ; i<listFacePermissionFromServer.length; i++) {
	        		set.add(listFacePermissionFromServer[i]);
	        	}
	        	// Codes are appended in a fixed order, not server order: PDA15/PDA11/PDA99 gives
	        	// /PDA11/PDA15, and the unknown PDA99 is dropped.
	        	String mypermission = "";
	        	if (set.contains("PDA11")){
	        		mypermission+="/PDA11";
	        	}
	        	
	        	if (set.contains("PDA14")){
	        		mypermission+="/PDA14";
	        	}
	        	
	        	if (set.contains("PDA15")){
	        		mypermission+="/PDA15";
	        	}
	        	
	        	if (set.contains("PDA16")){
	        		mypermission+="/PDA16";
	        	}
	        	
	        	if (set.contains("PDA23")){
	        		mypermission+="/PDA23";
	        	}
	        	// Removes the leading slash, because /PDA11/PDA15 would otherwise split into an
	        	// empty first element plus two codes, giving three cells.
	        	if(!"".equals(mypermission)) {
	        		mypermission = mypermission.substring(1);
	        	}
	        	listFacePermission = mypermission.split("/");
			}
		}

		@Override
		public int getCount() {
			return listFacePermission.length;
		}

		@Override
		public Object getItem(int position) {
			return listFacePermission[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.main_item, null);
			}

			String permission = (String) getItem(position);
			SetListViewItem(view, permission);
			return view;
		}

		/**
		 * The tag is set before the icon and label so the click listener can read the code from
		 * any bound cell.
		 */
		private void SetListViewItem(View view, String permissionCode) {
			ImageView iv = (ImageView)view.findViewById(R.id.ivMain_Item);
			TextView tv = (TextView)view.findViewById(R.id.tvMain_Item);
			tv.setTag(permissionCode);
			
			//添加icon&codes
			if (permissionCode.equals("PDA11")) //机下拉货
			{
				iv.setImageResource(R.drawable.main_item_cargo_withdraw_awb);
				tv.setText("机下拉货");
			} else if (permissionCode.equals("PDA14")) //库区货物拉货
			{
				iv.setImageResource(R.drawable.main_item_cargo_withdraw_awb);
				tv.setText("库区货物拉货");
			} else if (permissionCode.equals("PDA15")) //库区邮件拉货
			{
				iv.setImageResource(R.drawable.main_item_cargo_withdraw_mail);
				tv.setText("库区邮件拉货");
			} else if (permissionCode.equals("PDA16")) //出港配载
			{
				iv.setImageResource(R.drawable.main_item_manifest);
				tv.setText("出港配载");
			} else if (permissionCode.equals("PDA23")) //A货机下拉货
			{
				iv.setImageResource(R.drawable.main_item_a_drawback_recheck);
				tv.setText("A货机下拉货");
			}
		}
		
		

	}

}
