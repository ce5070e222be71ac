/*
 * Records container codes in the local autocomplete store through the ContainerCodeDao singleton,
 * but only after a successful operation. Each record is an array of code, type, and the code's
 * digits.
 */
package com.zaldara.pda.common;

import com.zaldara.pda.database.base.ContainerCodeDao;
import com.zaldara.pda.model.CargoContainerResponse;

//容器输入自动匹配类
public class ContainerAutoCompleteUtil {
    public static void addContainerData(String[] value) {
        // Adds the record only when isExistValues reports true for the container code in value[0].
        if (getDbManager().isExistValues(value[0])) {
            getDbManager().addAutoValue(value);
        }
    }

    public static ContainerCodeDao getDbManager() {
        return ContainerCodeDao.getInstance();
    }

    public static void deleteContainerData(String containerCode) {
        getDbManager().deleteContainerData(containerCode);
    }

    public static void updateContainerData(String[] data, boolean isSuccess) {
        if (isSuccess) {
            addContainerData(data);
        }
    }

    public static void updateContainerData(CargoContainerResponse container, boolean isSuccess) {
        if (isSuccess) {
            // The third element holds only the digits of the container code, built by
            // getSimpleNum.
            String[] data = {container.getFirstContainer().getContainerCode(), container.getFirstContainer().getContainerType(), getSimpleNum(container.getFirstContainer().getContainerCode())};
            addContainerData(data);
        }
    }

    /***
     *
     * @param str
     * @return 12347756   BCA12347756
     */
    public static String getSimpleNum(String str) {
        // Keeps digits only and drops everything else, so "BCA12347756" gives "12347756".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }
}
