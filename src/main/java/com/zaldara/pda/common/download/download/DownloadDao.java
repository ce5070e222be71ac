/*
 * Stores DownloadEntity rows through DaoHelper, using the url column as the key for every lookup,
 * delete and update. saveDownloadEntity either inserts a new row or fills the caller's entity from
 * the stored row so a download can resume. update writes back progress fields.
 */
package com.zaldara.pda.common.download.download;

import android.content.ContentValues;

import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.database.DownloadEntity;
import com.zaldara.pda.database.base.DaoHelper;

import java.io.File;
import java.util.List;

public class DownloadDao extends DaoHelper<DownloadEntity>{

    public static final String TABLE_NAME = DownloadEntity.class.getSimpleName();

    /**
     * 保存下载记录，如果记录已存在，用数据库中的信息更新实体
     */
    public int saveDownloadEntity(DownloadEntity entity){
        // Returns a new id only when a row was inserted. For an existing row it returns -1, and
        // the stored id is placed on the entity instead.
        int id = -1;
        DownloadEntity entityDb = getDownloadEntityByUrl(entity.getUrl());
        if(entityDb == null) {
            try {
                // An exception from add is logged and leaves the id at -1. A -1 returned without
                // an exception is still set on the entity.
                id = (int) this.add(entity);
                entity.setId(id);
            }catch (Exception e){
                LogUtil.e(TABLE_NAME, "数据库添加下载实体失败："+e.toString());
            }
        }else{
            // Stored location, status and id replace the caller's values so the existing file is
            // reused.
            entity.setSaveFileName(entityDb.getSaveFileName());
            entity.setSaveDirPath(entityDb.getSaveDirPath());
            entity.setStatus(entityDb.getStatus());
            entity.setId(entityDb.getId());
            // 已完成但文件不存在时，重置为下载中
            if(entity.getStatus() == DownloadTask.DOWNLOAD_TASK_COMPLETE
                    && !new File(entity.getSaveDirPath(),
                                 entity.getSaveFileName()).exists()){
                entity.setStatus(DownloadTask.DOWNLOAD_TASK_PREPAER);
            }
        }
        return id;
    }

    /**
     * get DownloadEntity by url
     */
    private DownloadEntity getDownloadEntityByUrl(String url){
        DownloadEntity entity = null;
        List<DownloadEntity> list = super.findByConditionsNoPageOrder(
                new String[]{"*"},
                new String[]{"url = ?", url},
                DownloadEntity.class);
        // If several rows share a url, the first one returned is used.
        if (list != null && list.size() > 0) {
            entity = list.get(0);
        }
        return entity;
    }

    /**
     * 添加下载记录
     */
    public long add(final DownloadEntity entity) throws Exception {
        long id = -1;
        // save returns only a boolean, so the id is recovered by querying the url. It stays -1 if
        // the save fails or no row is found.
        if(entity.save()){
            List<DownloadEntity> list = super.findByConditionsNoPageOrder(
                    new String[]{"*"},
                    new String[]{"url = ?", entity.getUrl()},
                    DownloadEntity.class);
            if (list != null && list.size() > 0) {
                id = list.get(0).getId();
            }
        }
        return id;
    }

    /**
     * 删除下载记录
     */
    public void delete(DownloadEntity entity) {
        // Removes every row with this url. Files on disk are left in place.
        super.deleteAll(DownloadEntity.class, "url = ?", entity.getUrl());
    }

    /**
     * 查找下载记录
     * @return DownloadEntity对象
     */
    public DownloadEntity find(final String url) {
        // An empty url returns null without running a query.
        if(!StringUtil.isEmpty(url)){
            List<DownloadEntity> list = super.findByConditionsNoPageOrder(
                    new String[]{"*"},
                    new String[]{"url = ?", url},
                    DownloadEntity.class);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * 更新下载记录
     */
    public void update(DownloadEntity downloadEntity) {
        // Only these five columns are written. Any other stored fields of the row keep their
        // values.
        ContentValues values = new ContentValues();

        values.put("percentage", downloadEntity.getPercentage());
        values.put("saveDirPath", downloadEntity.getSaveDirPath());
        values.put("saveFileName", downloadEntity.getSaveFileName());
        values.put("webFileLength", downloadEntity.getWebFileLength());
        values.put("status", downloadEntity.getStatus());

        this.updateAll(DownloadEntity.class,
                      values,
                      "url = ?",
                      downloadEntity.getUrl());
    }

}
