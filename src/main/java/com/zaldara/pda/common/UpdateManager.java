/*
 * Checks a server for a newer app version, then asks the user, downloads the package with a
 * progress dialog and hands it to the system installer. CheckUpdate sends a GET whose JSON reply
 * goes to UpdateJsonHttpResponseHandler, which reads "android.version". On its first failure,
 * AUpdateJsonHttpResponseHandler queries a second URL and reads "data.version" and
 * "data.download". A newer version leads to showNoticeDialog, then showDownloadDialog, then
 * downloadApk. The handlers, dialogs and download listeners share the fields version, downloadUrl,
 * isFirst, mProgress and mDownloadDialog, and mContext must be an Activity because both dialogs
 * can finish it.
 */
package com.zaldara.pda.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.R;
import com.zaldara.pda.common.download.download.DownloadFileState;
import com.zaldara.pda.common.download.download.DownloadFileUtil;
import com.zaldara.pda.common.download.download.DownloadTask;
import com.zaldara.pda.common.download.download.DownloadTaskManager;
import com.zaldara.pda.common.download.download.DownloadTaskUtil;
import com.zaldara.pda.common.download.download.listener.CompleteListener;
import com.zaldara.pda.common.network.MyAsyncHttpClient;
import com.zaldara.pda.database.DownloadEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager for updates from the server
 *
 */
public class UpdateManager {
    private static String TAG = UpdateManager.class.getSimpleName();

    /**
     * CheckUpdate writes the space-encoded form back into this field, so the encoding is applied
     * to the stored value.
     */
    private String updateUrl = Global.UPDATE_URL;
    private Context mContext;
    private Dialog mDownloadDialog;
    private ProgressBar mProgress;
    private String version;
    /**
     * The fallback handler replaces this with the server's "download" value. The same string keys
     * the stored download record and tags the progress bar.
     */
    private String downloadUrl = "http://update.example/mam/apps/download/com.zaldara.pda/android/appstore"; // 下载的路径
    /**
     * No code in this class sets this, so it stays false and both dialogs ignore the back key and
     * outside touches; the user must press a button.
     */
    private boolean isCancelUpdate = false;
    private UpdateCallback updateCallback;

    /**
     * Reports the outcomes that show no dialog: skipped or up to date, a network failure, or a
     * reply missing an expected JSON key.
     */
    public interface UpdateCallback {
        void noUpdateCallback();
        void failureCallback(int statusCode, Header[] headers,
                             Throwable throwable, JSONObject errorResponse);
        void failureParseJson();
    }

    public UpdateManager(Context context, UpdateCallback updateCallback) {
        this.mContext = context;
        this.updateCallback = updateCallback;
    }

    /**
     * Check for Updates
     */
    public void CheckUpdate() {
        // Outside production no request is made and noUpdateCallback runs at once, before
        // CheckUpdate returns.
        if(!Global.IS_PRODUCTION){
            updateCallback.noUpdateCallback(); // 非生产环境不更新
        }else {
            AsyncHttpClient client = MyAsyncHttpClient.createClient(this.mContext);
            // Connect timeout in milliseconds; the read timeout is left as the client sets it.
            client.setConnectTimeout(6000);
            JsonHttpResponseHandler jsonHttpResponseHandler = new UpdateJsonHttpResponseHandler();
            // Only spaces are encoded. Repeating the call is harmless because no spaces remain
            // after the first pass.
            updateUrl = updateUrl.replaceAll(" ", "%20");
            client.get(updateUrl, jsonHttpResponseHandler);
        }
    }

    /**
     * 是否更新版本
     */
    private boolean compareVersion (String version, String curVersion){
        // Splits on a literal dot. Every part must parse as an int.
        String str[] = version.split("\\u002E");
        String agentstr[] = curVersion.split("\\u002E");
        int arr[] = new int[str.length];
        for (int i = 0; i < str.length; i++) {
            arr[i] = Integer.parseInt(str[i]);
        }
        int agentarr[] = new int[agentstr.length];
        for (int i = 0; i < agentstr.length; i++) {
            agentarr[i] = Integer.parseInt(agentstr[i]);
        }
        boolean needUpdate = false;
        // Walks the server's parts and stops at the first difference. For example, 1.2.10 against
        // 1.2.9 gives true at 10 > 9, and 1.2.1 against 1.2 gives true because the missing part
        // counts as 0. 1.2 against 1.2.1 gives false because the loop ends after the server's two
        // parts.
        for (int i = 0; i < arr.length; i++) {
            // 本机版本位数较少时，缺少的位按0比较
            int agent = i < agentarr.length ? agentarr[i] : 0;
            if (arr[i] > agent) {
                needUpdate = true;
                break;
            }
            // 高位已较旧，不再比较低位
            if (arr[i] < agent) {
                break;
            }
        }
        return needUpdate;
    }

    /**
     * Set true when the primary request fails and the fallback request is sent. Only the primary
     * handler resets it. The fallback handler's failure leaves it true, so on a later CheckUpdate
     * on this instance a primary failure reports at once and resets it instead of trying the
     * fallback.
     */
    boolean isFirst = false;

    // 提示更新
    private void showNoticeDialog() {
        // mContext must be an Activity: it shows the dialog, and "later" finishes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_message);
        // 更新
        builder.setPositiveButton(R.string.update_confirmbtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });
        // 稍后更新
        builder.setNegativeButton(R.string.update_laterbtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) mContext).finish();
            }
        });
        // With isCancelUpdate false the notice can only be left through one of its two buttons.
        builder.setCancelable(isCancelUpdate);
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示下载对话框
     */
    @SuppressLint("InflateParams")
    private void showDownloadDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_download);
        // Inflated without a parent because the dialog supplies the container. This is also why
        // the lint check is suppressed.
        View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
        // downloadApk reads mProgress, so this assignment must come before the call at the end of
        // this method.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);

        builder.setView(v);
        builder.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel rebuilds the entity from the same downloadUrl so the manager can find and
                // stop the running task. Then it closes the Activity.
                DownloadEntity downloadEntity = DownloadFileUtil.getDownloadEntity(downloadUrl);
                DownloadTaskManager.getInstance().stopDownload(downloadEntity);
                dialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
        builder.setCancelable(isCancelUpdate);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        //初始化下载队列
        DownloadTaskManager.initInstance(mContext);
        DownloadEntity downloadEntity = DownloadFileUtil.findDownloadEntity(mContext, downloadUrl);

        // A stored record is dropped only when both versions are known and differ, so a partial
        // file from an older release is not resumed. If either version is empty, the record is
        // kept.
        if(downloadEntity != null && !StringUtil.isEmpty(version)
                && !StringUtil.isEmpty(downloadEntity.getVersion())){
            if(!version.equals(downloadEntity.getVersion())){//如果版本不一致，删除旧数据
                DownloadTaskManager.getInstance().deleteDownload(downloadEntity);
            }
        }

        // The entity is fetched again because the old one may have been deleted. It is stamped
        // with the current version so the next run's comparison works.
        downloadEntity = DownloadFileUtil.getDownloadEntity(downloadUrl);
        downloadEntity.setVersion(version);

        //开始下载，设置监听器
        DownloadTask task = DownloadTaskManager.getInstance().startDownload(downloadEntity, new CompleteListener() {
            //该监听器会在正常结束或失败时被调用
            @Override
            public void onPostExecute(DownloadFileState object) {
                // This listener handles the result. A second listener added below closes the
                // dialog in every case.
                if (object.state == DownloadFileState.STATE_SUCCESS) {//结束后判断是否下载成功
                    //下载成功
                    if (!hasSameSignature(new File(object.savePath))) {
                        LogUtil.d(TAG, "安装包签名校验失败");
                        Toast.makeText(mContext, "安装包签名校验失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    // 执行动作
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    // 执行的数据类型
                    intent.setDataAndType(Uri.fromFile(new File(object.savePath)),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);

                } else{
                    //下载失败，查看日志
                    LogUtil.d(TAG, object.message);
                    Toast.makeText(mContext, object.message, Toast.LENGTH_SHORT).show();
                }

            }
        });

        mProgress.setTag(downloadUrl);
        //设置更新进度的监听器
        task.addDownloadTaskProgressUpdateListener(DownloadTaskUtil.getUpdateProgressListener(downloadEntity, mProgress, null));

        //添加下载任务监听，下载结束后关闭对话框
        task.addDownloadTaskCompleteListener(new CompleteListener() {
            @Override
            public void onPostExecute(DownloadFileState object) {
                if(mDownloadDialog != null){
                    mDownloadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // Rejects the file if it cannot be parsed, carries no signatures, or declares a package
        // name other than this app's.
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Sets make signer order irrelevant, but the sets must match exactly. Installed {A}
            // against archive {A, B} returns false.
            Set<Signature> installed = new HashSet<Signature>(Arrays.asList(installedInfo.signatures));
            Set<Signature> archive = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures));
            return installed.equals(archive);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve. If it does not, the file is rejected
            // rather than installed unchecked.
            return false;
        }
    }

    // 检测更新
    class UpdateJsonHttpResponseHandler extends JsonHttpResponseHandler{
        /**
         * Reads the primary reply's "android" object.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
                JSONObject androidObject = response.getJSONObject("android");
                // Stored in the field because downloadApk later stamps this version on the
                // download record.
                version = androidObject.getString("version");
                boolean needUpdate = compareVersion(version, ApplicationVersionUtils.getVersionName(mContext));
                if (needUpdate) {
                    showNoticeDialog();
                } else {
                    updateCallback.noUpdateCallback();
                }
            } catch (JSONException e) {
                updateCallback.failureParseJson();
                LogUtil.e(TAG, "更新请求解析异常：" + e.toString());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The first failure sends the fallback request instead of reporting. The second
            // failure reports to the callback and shows a toast.
            if (!isFirst){
                AsyncHttpClient client = MyAsyncHttpClient.createClient(mContext);
                client.setConnectTimeout(6000);
                JsonHttpResponseHandler jsonHttpResponseHandler = new AUpdateJsonHttpResponseHandler();
                client.get(Global.APP_UPDATE_CHECK_URL, jsonHttpResponseHandler);
                isFirst = true;
            }else {
                isFirst = false;
                LogUtil.d("UpdateManager", "onFailure");
                updateCallback.failureCallback(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext.getApplicationContext(),
                        "自动更新网络连接异常", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failure with a non-JSON body is forwarded with a null JSON object, so both kinds
            // of failure follow the same fallback path.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }
    }

    /**
     * Fallback handler. Its reply nests the fields under "data" and also supplies the package URL.
     */
    class AUpdateJsonHttpResponseHandler extends JsonHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                JSONObject androidObject = response.getJSONObject("data");
                version = androidObject.getString("version");
                boolean needUpdate = compareVersion(version, ApplicationVersionUtils.getVersionName(mContext));
                if (needUpdate) {
                    // Read only when an update is needed. If the key is missing, failureParseJson
                    // runs after version has already been stored.
                    downloadUrl = androidObject.getString("download");
                    showNoticeDialog();
                } else {
                    updateCallback.noUpdateCallback();
                }
            } catch (JSONException e) {
                updateCallback.failureParseJson();
                LogUtil.e(TAG, "更新请求解析异常：" + e.toString());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            LogUtil.d("UpdateManager", "onFailure");
            // There is no further fallback, so any failure here goes straight to the callback.
            updateCallback.failureCallback(statusCode, headers, throwable, errorResponse);
            Toast.makeText(mContext.getApplicationContext(),
                    "自动更新网络连接异常", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }
    }
}
