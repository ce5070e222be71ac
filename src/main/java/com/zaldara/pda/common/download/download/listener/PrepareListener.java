/*
 * Callback interface whose one method passes an int state and a long code to the implementer.
 */
package com.zaldara.pda.common.download.download.listener;

public abstract interface PrepareListener
{
  public abstract void onPrepareExecute(int state, long code);
}
