/*
 * Keeps the in-memory state of a cargo check for one waybill: the three waybill segments, a map
 * from container code to the scanned entities in that container, and a list of container codes for
 * a dropdown. insertACargoCheckAwbEntity and the two deleteACargoCheckAwbEntity overloads edit the
 * map, and the getContainerScanned overloads count from it on each call. queryDB needs the waybill
 * segments set first; it loads saved rows for that waybill and merges only those still named in
 * pending offline uploads. updateDB deletes the saved rows for each waybill in the map, and
 * queryAfterUpdateServer sets every entity in the map to Y, in memory only.
 */
package com.zaldara.pda.activity.cargocheck;

import android.database.DatabaseUtils;

import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.database.ACargoCheckAwbEntity;
import com.zaldara.pda.database.TblOfflineData;
import com.zaldara.pda.database.base.DaoHelper;
import com.zaldara.pda.model.acargo.ACargoCheckAwbRequest;
import com.zaldara.pda.model.acargo.ACargoCheckAwbRequestList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class ACargoCheckModel {

    /**
     * 上传状态
     */
    public static final String UPDATE_SERVER_Y_STATUS = "Y";
    /**
     * Values for an entity's updateServer field; queryAfterUpdateServer writes the Y value.
     */
    public static final String UPDATE_SERVER_N_STATUS = "N";
    private String awbNo;

    private String awbPrefix;

    /**
     * Third waybill segment; queryDB binds it to the awbpostfix column.
     */
    private String awbPosfix;

    /**
     * Distinct, non-blank container codes in the order first seen. insertACargoCheckAwbEntity and
     * queryDB add to it, and neither delete overload removes from it, so a container stays listed
     * after its last entity is deleted.
     */
    private List<String> dropContainerList;

    /**
     * Maps each container code to its entities. Both delete overloads remove a key once its list
     * is empty, so getContainerScanned(code) gives "" rather than "0" for a container emptied that
     * way.
     */
    private Map<String, List<ACargoCheckAwbEntity>> scanned;

    private String totalPiece = "";
    //当前集装器
    private String curContainer = "";

    private boolean isValid;

    /**
     * Only getOfflineDataList uses this helper; the other database methods build their own helper
     * typed for ACargoCheckAwbEntity.
     */
    DaoHelper<TblOfflineData> daoHelper;

    public ACargoCheckModel(){
        daoHelper = new DaoHelper<>();
        scanned = new HashMap<>();
        dropContainerList = new ArrayList<>();
    }

    /**
     * Skips null or blank codes and codes already present; contains is a linear scan of the list.
     */
    private void addDropContainerList(String container){
        if (!DataCheckUtil.isNullOrBlank(container)
                && !dropContainerList.contains(container))
        dropContainerList.add(container);
    }

    /**
     * 上传到服务器之后，将list中的上传状态置为Y
     */
    public void queryAfterUpdateServer(){
        // A null list under any key would throw here, but the shown insert and merge paths never
        // store one. Only the in-memory entities change; no database row is written.
        Set<String> setValue=this.getScanned().keySet();
        for(Object obj:setValue){
            List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = this.getScanned().get(obj);
           for (ACargoCheckAwbEntity entity : aCargoCheckAwbEntityList){
               entity.setUpdateServer(UPDATE_SERVER_Y_STATUS);
           }
        }
    }

    /**
     * 将运单插入到list中
     */
    public void insertACargoCheckAwbEntity(ACargoCheckAwbEntity aCargoCheckAwbEntity){
        // There is no duplicate check on awbSerial here: inserting serial "3" twice under
        // container "C1" leaves two entries, so getContainerScanned("C1") returns "2".
        if (scanned.containsKey(aCargoCheckAwbEntity.getContainerCode())){
            List<ACargoCheckAwbEntity> containerList = scanned.get(aCargoCheckAwbEntity.getContainerCode());
            containerList.add(aCargoCheckAwbEntity);
        }else{
            List<ACargoCheckAwbEntity> containerList = new ArrayList<ACargoCheckAwbEntity>();
            containerList.add(aCargoCheckAwbEntity);
            scanned.put(aCargoCheckAwbEntity.getContainerCode(),containerList);
        }
        // The current container follows every insert, even a null or blank code, while the
        // dropdown only takes non-blank codes.
        this.setCurContainer(aCargoCheckAwbEntity.getContainerCode());
        if (!DataCheckUtil.isNullOrBlank(aCargoCheckAwbEntity.getContainerCode()))
            if (!dropContainerList.contains(aCargoCheckAwbEntity.getContainerCode()))
                dropContainerList.add(aCargoCheckAwbEntity.getContainerCode());
    }

    //从数据中清除该项
    public void deleteACargoCheckAwbEntity(ACargoCheckAwbEntity aCargoCheckAwbEntity){
        // Only the list under the given entity's container code is searched, matching awbSerial
        // ignoring case and stopping at the first hit. Matches are gathered in tempList and
        // removed afterwards, because removing inside the for-each would throw
        // ConcurrentModificationException. removeAll decides what to remove by
        // ACargoCheckAwbEntity's equals.
        if (scanned.containsKey(aCargoCheckAwbEntity.getContainerCode())){
            List<ACargoCheckAwbEntity> containerList = scanned.get(aCargoCheckAwbEntity.getContainerCode());
            List<ACargoCheckAwbEntity> tempList = new ArrayList<ACargoCheckAwbEntity>();
            for (ACargoCheckAwbEntity entity : containerList){
                if (entity.getAwbSerial().equalsIgnoreCase(aCargoCheckAwbEntity.getAwbSerial())){
                    tempList.add(entity);
                    break;
                }
            }
            containerList.removeAll(tempList);
            if (containerList.size() ==0)
                scanned.remove(aCargoCheckAwbEntity.getContainerCode());
        }
    }
    /**
     * Every entity in the argument is looked up in the container of the first one only. Each
     * stored entity whose awbSerial matches any given serial, ignoring case, is collected once,
     * and a null or empty argument changes nothing. For example, stored serials 1, 2, 3 and given
     * serials 2, 3 leave only 1.
     */
    public void deleteACargoCheckAwbEntity(List<ACargoCheckAwbEntity> aCargoCheckAwbEntitys){
        if (aCargoCheckAwbEntitys != null && aCargoCheckAwbEntitys.size() > 0){
            if (scanned.containsKey(aCargoCheckAwbEntitys.get(0).getContainerCode())){
                List<ACargoCheckAwbEntity> containerList = scanned.get(aCargoCheckAwbEntitys.get(0).getContainerCode());
                List<ACargoCheckAwbEntity> tempList = new ArrayList<ACargoCheckAwbEntity>();
                for (ACargoCheckAwbEntity entity : containerList){
                    for (ACargoCheckAwbEntity aCargoCheckAwbEntity : aCargoCheckAwbEntitys){
                        if (entity.getAwbSerial().equalsIgnoreCase(aCargoCheckAwbEntity.getAwbSerial())){
                            tempList.add(entity);
                            break;
                        }
                    }
                }
                containerList.removeAll(tempList);
                if (containerList.size() ==0)
                    scanned.remove(aCargoCheckAwbEntitys.get(0).getContainerCode());
            }
        }
    }
    //下拉框中的集装器列表
    public List<String> getDropContainerList(){
        // Returns the live list, so changes made by callers alter the model.
        return dropContainerList;
    }

    //获取已运装件数，由于存到Map中，因此需要动态计算
    public String getContainerScanned(String containerCode){
        // Returns "" when the container has no key, otherwise the list size as text; for example,
        // three entities give "3".
        List<ACargoCheckAwbEntity> entityList = scanned.get(containerCode);
        if (entityList == null){
            return "";
        } else {
            return entityList.size() + "";
        }
    }
    //获取已运装件数，由于存到Map中，因此需要动态计算
    public String getContainerScanned() {
        // Sums list sizes over every container and gives "0" for an empty map, unlike the
        // per-container overload, which gives "".
        int i=0;
        Set<String> keySet = scanned.keySet();
        for (String key : keySet) {
            List<ACargoCheckAwbEntity> entityList = scanned.get(key);
            if (entityList != null) {
                i += entityList.size();
            }
        }
        return i + "";
    }
    /**
     * 将扫描列表中运单在数据库中的记录删除
     */
    public void updateDB(){
        // For each container, the first entity's waybill builds a condition such as awbPrefix= 'P'
        // and awbNo= 'N' and awbPostfix= 'S', and every ACargoCheckAwbEntity row for that waybill
        // is deleted, whatever its container. The same condition repeats per key when several
        // containers hold one waybill. The scanned map itself is left unchanged.
        DaoHelper<ACargoCheckAwbEntity> aCargoCheckAwbEntityDao = new DaoHelper<ACargoCheckAwbEntity>();
        Set<String> setValue=this.getScanned().keySet();
        for(Object obj:setValue){
            StringBuilder delBuffer = new StringBuilder();
            List<ACargoCheckAwbEntity> aCargoCheckAwbEntityList = this.getScanned().get(obj);
            if (aCargoCheckAwbEntityList != null
                            && aCargoCheckAwbEntityList.size() > 0) {
                ACargoCheckAwbEntity aCargoCheckAwbEntity = aCargoCheckAwbEntityList.get(0);
                delBuffer.append(" awbPrefix= ").append(sqlLiteral(aCargoCheckAwbEntity.getAwbPrefix()));
                delBuffer.append(" and  ");
                delBuffer.append(" awbNo= ").append(sqlLiteral(aCargoCheckAwbEntity.getAwbNo()));
                delBuffer.append(" and  ");
                delBuffer.append(" awbPostfix= ").append(sqlLiteral(aCargoCheckAwbEntity.getAwbPostfix()));
                delBuffer.append(" and  ");
                String delCondition = "";
                // The buffer is never empty at this point, so the check only guards the substring.
                // Trimming the last six characters removes the trailing " and  ", so the condition
                // ends with the postfix comparison.
                if (delBuffer.length() != 0) {
                    delCondition = delBuffer.substring(0,
                            delBuffer.length() - " and  ".length());
                }
                aCargoCheckAwbEntityDao.deleteAll(ACargoCheckAwbEntity.class,delCondition);
            }
        }
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any embedded quotes. A null
     * becomes the bare word null, and an SQL comparison with NULL is never true, so that condition
     * matches no row.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * 从离线数据库中获取到离线数据
     */
    public List<TblOfflineData> getOfflineDataList(){

        String[] columnArray = { "id", "operateID", "status", "operType",
                "dataType", "data", "createTime" };
        // The first entry is the clause and the next two are bound to its placeholders in order,
        // selecting rows whose status is R or F.
        String[] conditionArray = { "status = ? or status = ?", "R", "F" };
        String orderArray = "createTime";
        List<TblOfflineData> dbList = daoHelper.findByConditions(columnArray, conditionArray, orderArray, 0, 20, TblOfflineData.class);
        return dbList;
    }

    //查询本地数据库，将仍在离线数据中的运单记录合并到scanned中
    public void queryDB(){
        // The three waybill segments must be set before calling, since they are bound into the
        // query for saved rows.
        DaoHelper<ACargoCheckAwbEntity> dao=new DaoHelper<ACargoCheckAwbEntity>();
        String[] columnArray = {  "updateServer",
                "awbprefix","awbno","awbpostfix","containercode","awbserial","userid","optime"};
        String[] conditionArray = { "awbprefix = ? and awbno = ? and awbpostfix=?", getAwbPrefix(), getAwbNo(), getAwbPosfix() };

        List<ACargoCheckAwbEntity> ollineList = dao.findByConditionsNoPageOrder(columnArray,conditionArray,ACargoCheckAwbEntity.class);
        List<TblOfflineData> offlineDatas = getOfflineDataList();
        List<ACargoCheckAwbRequestList> offlineACargoCheckAwbEntity = new ArrayList<ACargoCheckAwbRequestList>();
        JSONObject offlineJson = null;
        // offlineJson is recreated for each row, so a payload that fails to parse leaves an empty
        // object rather than the previous row's data; the parse error is only printed.
        for (TblOfflineData offlineData: offlineDatas){
            try {
                offlineJson = new JSONObject();
                offlineJson.put("data", new JSONObject(offlineData.getData()));
            }catch (JSONException e){
                e.printStackTrace();
            }
            ACargoCheckAwbRequestList list =(ACargoCheckAwbRequestList) JsonUtil.getDataObjFromJson(offlineJson,ACargoCheckAwbRequestList.class);
            offlineACargoCheckAwbEntity.add(list);
        }
        // A saved row survives only if some pending offline request has the same three waybill
        // segments and lists the row's awbSerial among its tag IDs. For example, with tag IDs [11,
        // 12], serial "12" is kept and "13" is dropped.
        List<ACargoCheckAwbEntity> tempList = new ArrayList<ACargoCheckAwbEntity>();
        for (ACargoCheckAwbEntity dbEntity: ollineList){
            boolean b = false;
            for (ACargoCheckAwbRequestList offlineEntitys : offlineACargoCheckAwbEntity){
                for (ACargoCheckAwbRequest offlineEntity: offlineEntitys.getPDAAClassCargoList()){
                    if (dbEntity.getAwbNo().equalsIgnoreCase(offlineEntity.getAwbNo())
                                    && dbEntity.getAwbPrefix().equalsIgnoreCase(offlineEntity.getAwbPrefix())
                                    && dbEntity.getAwbPostfix().equalsIgnoreCase(offlineEntity.getAwbPostfix())){
                        for (Integer serial : offlineEntity.getListTagID()){
                            // The tag ID is compared as its decimal text, so a serial of "012"
                            // does not match tag 12.
                            if (dbEntity.getAwbSerial().equalsIgnoreCase(String.valueOf(serial))){
                                b = true;
                            }
                        }
                    }
                }
            }
            if (!b)
                tempList.add(dbEntity);
        }
        // Rows to drop are gathered first and removed after the loop, so ollineList is not changed
        // while it is being iterated.
        ollineList.removeAll(tempList);
        // Each surviving row adds its container to the dropdown and joins scanned unless that
        // container already holds the same awbSerial, so repeated queryDB calls do not double
        // entries. curContainer is not changed here.
        for (ACargoCheckAwbEntity dbEntity: ollineList){
            addDropContainerList(dbEntity.getContainerCode());
            //将数据库中的数据插入到scanned中
            if (scanned.containsKey(dbEntity.getContainerCode())){
                List<ACargoCheckAwbEntity> containerList = scanned.get(dbEntity.getContainerCode());
                // i acts only as a found flag; the loop stops at the first match.
                int i = 0;
                for (ACargoCheckAwbEntity entity : containerList)
                    if (entity.getAwbSerial().equalsIgnoreCase(dbEntity.getAwbSerial())){
                        i++;
                        break;
                    }
                if (i == 0)
                    containerList.add(dbEntity);
            }else{
                List<ACargoCheckAwbEntity> containerList = new ArrayList<ACargoCheckAwbEntity>();
                containerList.add(dbEntity);
                scanned.put(dbEntity.getContainerCode(),containerList);
            }
        }
    }

    /**
     * Returns the live map, so changes made through it are seen by the counts and by updateDB.
     */
    public Map<String, List<ACargoCheckAwbEntity>> getScanned() {
        return scanned;
    }

    public void setScanned(Map<String, List<ACargoCheckAwbEntity>> scanned) {
        this.scanned = scanned;
    }


    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getAwbPrefix() {
        return awbPrefix;
    }

    public void setAwbPrefix(String awbPrefix) {
        this.awbPrefix = awbPrefix;
    }

    public String getAwbPosfix() {
        return awbPosfix;
    }

    public void setAwbPosfix(String awbPosfix) {
        this.awbPosfix = awbPosfix;
    }

    public String getTotalPiece() {
        return totalPiece;
    }

    public void setTotalPiece(String totalPiece) {
        this.totalPiece = totalPiece;
    }

    public String getCurContainer() {
        return curContainer;
    }

    public void setCurContainer(String curContainer) {
        this.curContainer = curContainer;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
