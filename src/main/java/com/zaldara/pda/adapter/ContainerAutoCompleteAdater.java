/*
 * Feeds an autocomplete list from a cursor. Typed text goes to
 * ContainerCodeDao.selectAutoContainerValues on a background thread, and a chosen row becomes the
 * text of the column named at construction.
 */
package com.zaldara.pda.adapter;

import android.content.Context;
import android.database.Cursor;

import com.zaldara.pda.database.base.ContainerCodeDao;

/**
 * Package : com.zaldara.pda.adapter <br/>
 * ClassName: ContainerAutoCompleteAdater <br/>
 * ClassName: 配载单 集装器自动补全的adapter  <br/>
 *
 */
public class ContainerAutoCompleteAdater extends AutoCompleteAdapter{

	/**
	 * This column both binds the row view and supplies the completion text, so every cursor the
	 * query returns must contain it.
	 */
	private String value;
	
	public ContainerAutoCompleteAdater(Context context, int layout, Cursor c,String from,int to) {
		
		super(context, layout, c, new String[]{from}, new int[]{to}, 0);
		
		this.value = from;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#convertToString(android.database.Cursor)
	 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		
		return cursor.getString(cursor.getColumnIndex(value));
	}
	
	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#runQueryOnBackgroundThread(java.lang.CharSequence)
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		
		// A null constraint yields no cursor instead of running a query.
		if(constraint != null){
			
			return ContainerCodeDao.getInstance().selectAutoContainerValues((String)constraint);
		}
		
		return null;
	}
}
