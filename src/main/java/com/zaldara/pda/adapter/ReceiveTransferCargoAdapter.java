/*
 * Displays ReceiveTransferCargoWareHouse entries, one row each, with a check box naming the route
 * and text for quantities and location. Rows are recycled when possible, but the child views are
 * looked up again on every call. The list is a public field, so callers can replace or edit it
 * directly.
 */
package com.zaldara.pda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.model.ReceiveTransferCargoWareHouse;

import java.util.List;

/**
 * Package : com.zaldara.pda.adapter <br/>
 * ClassName: ReceiveTransferCargoAdapter <br/>
 * ClassName: 转运收运入库界面显示 <br/>
 *
 */
public class ReceiveTransferCargoAdapter extends BaseAdapter
{
	private Context context;
	public List<ReceiveTransferCargoWareHouse> listCargo;
	
	public ReceiveTransferCargoAdapter(Context context, List<ReceiveTransferCargoWareHouse> listCargo)
	{
		this.context = context;
		this.listCargo = listCargo;
	}
	
	@Override
	public int getCount()
	{
		return listCargo.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return listCargo.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Item ids come from each entry's batch ID, not from its position.
		return listCargo.get(position).getBatch_ID();
	}
	
	//初始化界面控件数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.cargo_receive_add_cargo_item, null);
		}
		CheckBox chbFlightSegment = (CheckBox) convertView.findViewById(R.id.chbFlightSegment);
		TextView tvCargoPiece = (TextView) convertView.findViewById(R.id.tvCargoPiece);
		TextView tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
		ReceiveTransferCargoWareHouse cargo = (ReceiveTransferCargoWareHouse) getItem(position);
		// The check state is set from the entry every time, so a recycled row never keeps the
		// previous row's tick.
		chbFlightSegment.setChecked(cargo.isChecked());
		chbFlightSegment.setText(cargo.getDep() + "-" + cargo.getDest());
		// Weight goes through Double.valueOf and is shown with two decimals in the default locale,
		// for example 5 pieces weighing 12.5 give 5/12.50.
		tvCargoPiece.setText(cargo.getPiece() + "/" + String.format("%.2f", Double.valueOf(cargo.getWeight())));
		// Joins container code, position, location pieces and location weight with slashes; the
		// location weight is also shown with two decimals.
		tvPosition.setText(cargo.getContainerCode() + "/" + cargo.getPosition() + "/" + cargo.getLocnPiece() + "/" + String.format("%.2f", Double.valueOf(cargo.getLocnWeight())));
		return convertView;
	}
}
