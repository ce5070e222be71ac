/*
 * LitePal-persisted and serializable record of one runtime exception. It holds package name, app
 * version, device info and the exception text, plus upload status and time fields. The context
 * constructor fills the descriptive fields, and `encrypt`/`decrypt` convert three of them in place
 * with the shared AES key from `PdaApplication`, setting `isEncrypt` on success. `operateID`,
 * `uploadStatus` and `uploadTime` are only set through their setters.
 */
package com.zaldara.pda.database;

import android.content.Context;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.StringUtil;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 运行日志记录类
 */
public class LogInfoEntity extends DataSupport implements Serializable {

	private static final long serialVersionUID = -5981079726111875055L;

	public final static String TAG = LogInfoEntity.class.getSimpleName();

	private int id;

	//唯一标识符编码
	private String operateID;

	/** 上传日志的状态 */
	private String uploadStatus;

	//是否进行过加密
	private boolean isEncrypt;

	//正式上传的时间
	private long uploadTime;

	//包名
	private String packageName;

	//应用程序版本号
	private String appVersion;

	//设备信息
	private String deviceInfo;

	//异常信息
	private String exceptionInfo;

	Context context;

	public LogInfoEntity() {};

	/**
	 * Reads the package name, version name and device info from the context; `operateID`, upload
	 * status and upload time are left at their defaults.
	 */
	public LogInfoEntity(Context context, String exceptionInfo) {

		this.packageName = context.getPackageName();
		this.appVersion = ApplicationVersionUtils.getVersionName(context);
		this.deviceInfo = DeviceUtil.getDeviceSystemInfo(context);
		this.exceptionInfo = exceptionInfo;
	}

	public int getId() {

		return id;
	}

	public void setId(int id) {

		this.id = id;
	}

	public String getOperateID() {

		return operateID;
	}

	public void setOperateID(String operateID) {

		this.operateID = operateID;
	}

	public String getUploadStatus() {

		return uploadStatus;
	}

	public void setUploadStatus(String uploadStatus) {

		this.uploadStatus = uploadStatus;
	}

	public boolean isEncrypt() {

		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {

		this.isEncrypt = isEncrypt;
	}

	public long getUploadTime() {

		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {

		this.uploadTime = uploadTime;
	}

	public String getPackageName() {

		return packageName;
	}

	public void setPackageName(String packageName) {

		this.packageName = packageName;
	}

	public String getAppVersion() {

		return appVersion;
	}

	public void setAppVersion(String appVersion) {

		this.appVersion = appVersion;
	}

	public String getDeviceInfo() {

		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {

		this.deviceInfo = deviceInfo;
	}

	public String getExceptionInfo() {

		return exceptionInfo;
	}

	public void setExceptionInfo(String exceptionInfo) {

		this.exceptionInfo = exceptionInfo;
	}

	/**
	 * 进行加密
	 */
	public void encrypt() {

		// Only `packageName`, `deviceInfo` and `exceptionInfo` are encrypted; `appVersion` and the
		// other fields stay plain. Empty fields are skipped. The flag is written but not checked
		// here, so a second call encrypts the ciphertext again.
		try {
			if (!StringUtil.isEmpty(packageName)) {
				packageName = AESHelper.AESEncrypt(packageName, PdaApplication.LOG_INFO_AES_KEY);
			}
			if (!StringUtil.isEmpty(deviceInfo)) {
				deviceInfo = AESHelper.AESEncrypt(deviceInfo, PdaApplication.LOG_INFO_AES_KEY);
			}
			if (!StringUtil.isEmpty(exceptionInfo)) {
				exceptionInfo = AESHelper.AESEncrypt(exceptionInfo, PdaApplication.LOG_INFO_AES_KEY);
			}

			// The flag is set only after all three fields succeed. If a later field throws,
			// earlier fields are already encrypted while the flag keeps its previous value.
			setEncrypt(true);// 标记为已经加密成功，防止重复加密

		} catch (Exception e) {
			LogUtil.errorLogToFileInMemory(context, TAG, e.toString());
		}
	}

	/**
	 * 进行解密
	 */
	public void decrypt() {

		// Reverses `encrypt` on the same three fields with the same key, skipping empty ones.
		try {
			if (!StringUtil.isEmpty(packageName)) {
				packageName = AESHelper.AESDecrypt(packageName, PdaApplication.LOG_INFO_AES_KEY);
			}
			if (!StringUtil.isEmpty(deviceInfo)) {
				deviceInfo = AESHelper.AESDecrypt(deviceInfo, PdaApplication.LOG_INFO_AES_KEY);
			}
			if (!StringUtil.isEmpty(exceptionInfo)) {
				exceptionInfo = AESHelper.AESDecrypt(exceptionInfo, PdaApplication.LOG_INFO_AES_KEY);
			}

			// Cleared only when all three decryptions succeed; a failure partway leaves some
			// fields decrypted and the flag unchanged.
			setEncrypt(false);// 标记为未加密

		} catch (Exception e) {
			LogUtil.errorLogToFileInMemory(context, TAG, e.toString());
		}
	}

}
