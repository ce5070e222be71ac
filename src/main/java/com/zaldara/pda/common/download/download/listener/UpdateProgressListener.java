/*
 * Callback interface with two methods, one taking an int percentage and one taking a long read
 * length.
 */
package com.zaldara.pda.common.download.download.listener;

public abstract interface UpdateProgressListener
{
  public abstract void updatePercentage(int state);

  public abstract void updateReadLength(long code);
}
