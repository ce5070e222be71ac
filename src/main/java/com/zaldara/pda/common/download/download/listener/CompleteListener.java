/*
 * Single-method callback interface through which an implementer receives a DownloadFileState
 * object.
 */
package com.zaldara.pda.common.download.download.listener;

import com.zaldara.pda.common.download.download.DownloadFileState;

public abstract interface CompleteListener
{
  public abstract void onPostExecute(DownloadFileState state);
}
