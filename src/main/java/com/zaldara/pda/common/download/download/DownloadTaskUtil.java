/*
 * Builds listener objects that connect downloads to the UI. The completion listener opens the
 * saved file or shows the failure message, the progress listener writes to a ProgressBar and a
 * TextView, and the prepare listener does nothing.
 */
package com.zaldara.pda.common.download.download;

import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.OpenFilesUtil;
import com.zaldara.pda.common.download.download.listener.CompleteListener;
import com.zaldara.pda.common.download.download.listener.PrepareListener;
import com.zaldara.pda.common.download.download.listener.UpdateProgressListener;
import com.zaldara.pda.database.DownloadEntity;

public class DownloadTaskUtil {
	public static final String TAG = DownloadTaskUtil.class.getSimpleName();

	/**
	 * When this is false, a successful download is not opened.
	 */
	public static boolean isDownloadOpen = true;

	public static CompleteListener getDownloadCompleteListener(final Context context) {
		return new CompleteListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onPostExecute(DownloadFileState state) {
				if (state.state == DownloadFileState.STATE_SUCCESS) {// 文件下载成功时打开该文件
					if (isDownloadOpen) {
						Intent intent = OpenFilesUtil.openFile(state.savePath);
						// If startActivity fails, for example because no activity handles the file
						// type, the error is logged and shown as a Toast instead of propagating.
						try {
							context.startActivity(intent);
						} catch (Exception e1) {
							LogUtil.e(TAG, e1.toString(), e1);
							Toast.makeText(context, "打开文件格式不支持：", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					LogUtil.d(TAG, state.message);// 文件下载失败时弹出相应的提示(如文件下载失败等)
					Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	public static UpdateProgressListener getUpdateProgressListener(final DownloadEntity downloadEntity, final ProgressBar progressBar, final TextView tv) {
		return new UpdateProgressListener() {
			@Override
			public void updatePercentage(int percentage) {

				// The bar is updated only while its tag's string equals this entity's URL, so a
				// bar tagged with another URL keeps its value; the entity's percentage is set
				// either way.
				if (progressBar.getTag() != null && downloadEntity.getUrl().equals(progressBar.getTag().toString())) {
					progressBar.setProgress(percentage);
				}
				downloadEntity.setPercentage(percentage);
			}

			@Override
			public void updateReadLength(long readLength) {
				// The TextView may be null; when it is absent or tagged for another URL, the byte
				// count is not shown.
				if (tv != null && tv.getTag() != null && downloadEntity.getUrl().equals(tv.getTag().toString())) {
					tv.setText("己下载：" + readLength + " bytes");
				}
			}
		};
	}

	public static PrepareListener getPrepareListener(final DownloadEntity downloadEntity) {
		return new PrepareListener() {
			@Override
			public void onPrepareExecute(int prePercentage, long webFileLength) {
			}

		};
	}

}
