/*
 * LitePal-persisted state of one upgrade download. It holds the source URL, total and downloaded
 * byte counts, save location, version, package name and a stored percentage. Identity for `equals`
 * and `hashCode` is the URL alone, so two records with the same URL compare equal whatever their
 * progress or status.
 */
package com.zaldara.pda.database;

import org.litepal.crud.DataSupport;

/**
 * 升级 下载实体类
 */
public class DownloadEntity extends DataSupport {
    /**
     * Primary key that LitePal assigns on save; it is not part of equality.
     */
    private int id;
    // 下载地址
    private String url;
    //文件的总长度
    private long    webFileLength;
    //文件已下载长度
    private long    localFileLength;
    // 下载文件保存的目录路径
    private String saveDirPath;
    // 写入内存或者SD卡，1 代表内存
    private int isMemory = 1;
    // 保存的文件名
    private String saveFileName;
    //保存的版本号
    private String version;
    //保存的包名
    private String packageName;
    //自动选择文件保存路径
    private int autoChooseFilePath;
    //进度百分比
    private int percentage;

    // 下载状态
    private int status;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getWebFileLength() {
        return webFileLength;
    }

    public void setWebFileLength(long webFileLength) {
        this.webFileLength = webFileLength;
    }

    public long getLocalFileLength() {
        return localFileLength;
    }

    public void setLocalFileLength(long localFileLength) {
        this.localFileLength = localFileLength;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public int getIsMemory() {
        return isMemory;
    }

    public void setIsMemory(int isMemory) {
        this.isMemory = isMemory;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getAutoChooseFilePath() {
        return autoChooseFilePath;
    }

    public void setAutoChooseFilePath(int autoChooseFilePath) {
        this.autoChooseFilePath = autoChooseFilePath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        // Depends only on `url`: a null URL hashes to 31, otherwise the result is 31 +
        // `url.hashCode()`, which keeps it consistent with `equals`.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a
        // `DownloadEntity`.
        if (getClass() != obj.getClass())
            return false;
        DownloadEntity other = (DownloadEntity) obj;
        // Two entities with null URLs are equal; a null and a non-null URL are not.
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }

}
