package com.zaldara.pda.activity.feedback;

import android.widget.TextView;

/**
 * Holds the views of a feedback list item.
 */
class ViewHolder {

	/**
	 * These fields are package-private and are set directly by code in this package.
	 */
	TextView id;
	TextView exceptionType;
	TextView recordPerson;
}
