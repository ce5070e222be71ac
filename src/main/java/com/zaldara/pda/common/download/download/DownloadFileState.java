/*
 * Carries a download's outcome to CompleteListener: state holds one of the codes below, savePath
 * the file location and message text for display.
 */
package com.zaldara.pda.common.download.download;

public class DownloadFileState {
    //成功
    public static final int STATE_SUCCESS = 1;
    //失败
    public static final int STATE_FAIL = 0;
    //url异常
    public static final int STATE_URL_ERROR = 2;
    //sdcard不存在
    public static final int STATE_SD_NOT_EXIST = 3;
    //文件大小异常
    public static final int STATE_FILE_SIZE_ERROR = 4;
    //sdcard 空间不足
    public static final int STATE_NOT_ENOUGH_FREE_SPACE_ON_SDCARD = 5;
    //内存空间不足
    public static final int STATE_NOT_ENOUGH_FREE_SPACE_ON_MEMORY = 6;
    //网络不稳定
    public static final int STATE_NOT_NETWORK = 7;
    //主机不可用
    public static final int STATE_UNKNOW_HOST = 8;
    //socket 超时异常
    public static final int STATE_SOCKET_TIMEOUT = 9;
    //其他异常
    public static final int STATE_OTHER = 10;
    //自己停止
    public static final int STATE_STOP_BY_SELF = 11;
    /**
     * UpdateManager installs only when this equals STATE_SUCCESS and shows message for every other
     * code.
     */
    public int state;//状态
    public String savePath;//保存的路径
    public String message;//其他信息
}
