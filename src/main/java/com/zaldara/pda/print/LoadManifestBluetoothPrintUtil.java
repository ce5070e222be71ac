/*
 * Builds the plain-text load-manifest handover sheet that is sent to a Bluetooth printer, from one
 * print entity. Five separate builders hold the header, cargo, mail, special cargo and footer
 * sections. The header, footer and the section titles are filled first. One pass over the detail
 * items then routes each item by its cargo flag into the cargo, mail or special section. The
 * sections are joined in a fixed order at the end. A single "last grade" variable is shared across
 * all three item sections and decides whether a grade label is printed or the line is only
 * indented.
 */
package com.zaldara.pda.print;

import com.zaldara.pda.model.manifest.LoadManifestPrintDetailItem;
import com.zaldara.pda.model.manifest.LoadManifestPrintEntity;

public class LoadManifestBluetoothPrintUtil{

    public static String getPrintContent(LoadManifestPrintEntity printEntity) {
        // String.matches must match the whole string, so only a grade that is exactly "A", "B" or
        // "C" counts; "AB" or "" goes to the OTH branch.
        final String regexABC = "A|B|C";
        StringBuilder headerBuidler = new StringBuilder();
        StringBuilder cargoBuilder = new StringBuilder();
        StringBuilder mailBuilder = new StringBuilder();
        StringBuilder spBuilder = new StringBuilder();
        StringBuilder footBuilder = new StringBuilder();

        headerBuidler.append("货邮出仓交接单   货位:");
        // 蓝牙打印的装机单不带货位（查询结果和虚拟打印都未设置），此时货位留空
        headerBuidler.append(printEntity.getPosition() == null ? "" : printEntity.getPosition());
        headerBuidler.append("\n");
        headerBuidler.append("---------------------------------------------------------------------\n");
        // Each placeholder is swapped with String.replace, which throws NullPointerException if a
        // getter returns null; the departure field is date and time joined with no separator.
        headerBuidler.append("航班号: {flightNo} 飞机号: {acNo}  到达站: {flightDestCN}  起飞时间: {depTime}\n"
                .replace("{flightNo}", printEntity.getFlightNo())
                .replace("{acNo}", printEntity.getAcNo())
                .replace("{flightDestCN}", printEntity.getDestName())
                .replace("{depTime}", printEntity.getDepDate() + printEntity.getPrintDepTime()));
        headerBuidler.append("---------------------------------------------------------------------\n");
        // Line breaks inside the ULD text become two spaces, so the count stays on the single
        // title line.
        cargoBuilder.append("货物 CGO {count} 重量: {weight}\n"
                .replace("{count}", printEntity.getCargoUld().replaceAll("\n", "  "))
                .replace("{weight}", printEntity.getCargoWeight()));
        cargoBuilder.append("---------------------------------------------------------------------\n");
        mailBuilder.append("邮件 MAIL {count} 重量: {weight}\n"
                .replace("{count}", printEntity.getMailUld().replaceAll("\n", "  "))
                .replace("{weight}", printEntity.getMailWeight()));
        mailBuilder.append("---------------------------------------------------------------------\n");
        spBuilder.append("特殊货物 SPL CGO\n");
        spBuilder.append("---------------------------------------------------------------------\n");
        // The footer does not depend on the items, so it is complete before the loop; its trailing
        // blank lines feed paper after the signature lines.
        footBuilder.append("总容器数 {count}\n"
                .replace("{count}", printEntity.getUld().replaceAll("\n", "  ")));
        footBuilder.append("---------------------------------------------------------------------\n");
        footBuilder.append("出仓交接(时间): ");
        footBuilder.append(printEntity.getPrepareName());
        footBuilder.append("    ");
        footBuilder.append(printEntity.getPrintPrepareTime());
        footBuilder.append("\n");
        footBuilder.append("装卸接收(时间):");
        footBuilder.append("\n");
        footBuilder.append("装机(时间):");
        footBuilder.append("\n");
        footBuilder.append("监装(时间):");
        footBuilder.append("\n\n\n");
        // Shared by the cargo and special sections, and reset to "" by a mail item; so cargo A,
        // cargo A, mail, cargo A prints "A:", an indent, the mail line, then "A:" again.
        String lastPapgrade = "";  //记录上一件货物的订舱等级，用于计算空格
        // Each section prints "OTH:" only on its first non-A/B/C item; every later one is
        // indented, even after an A/B/C run in between.
        boolean isFirstOTH = true;
        boolean isFirstSPOTH = true;
        for (LoadManifestPrintDetailItem item : printEntity.getLoadManifestPrintHistoryItemList()) {
            if (item.getCargoFlag() == 0) {
                // Grades A, A, B give "A:  ", "    ", "B:  " before each line; "A:  ", "OTH:" and
                // "    " are all four characters wide, so the item text lines up.
                if (item.getBookGrade().matches(regexABC)) {
                    if (!item.getBookGrade().equals(lastPapgrade)) {
                        cargoBuilder.append(item.getBookGrade());
                        cargoBuilder.append(":  ");
                    } else {
                        cargoBuilder.append("    ");
                    }
                } else {
                    if (isFirstOTH) {
                        cargoBuilder.append("OTH:");
                        isFirstOTH = false;
                    } else {
                        cargoBuilder.append("    ");
                    }
                }
                // Cargo and mail lines use the item's own toString, while special lines are built
                // field by field below.
                cargoBuilder.append(item.toString());
                cargoBuilder.append("\n");
                lastPapgrade = item.getBookGrade();
            }
            // The three flags are checked separately, so an item with any flag other than 0, 1 or
            // 2 appears in no section.
            if (item.getCargoFlag() == 1) {
                mailBuilder.append("    ");
                mailBuilder.append(item.toString());
                mailBuilder.append("\n");
                lastPapgrade = "";
            }
            if (item.getCargoFlag() == 2) {
                if (item.getBookGrade().matches(regexABC)) {
                    if (!item.getBookGrade().equals(lastPapgrade)) {
                        spBuilder.append(item.getBookGrade());
                        spBuilder.append(":  ");
                    } else {
                        spBuilder.append("    ");
                    }
                } else {
                    if (isFirstSPOTH) {
                        spBuilder.append("OTH:");
                        isFirstSPOTH = false;
                    } else {
                        spBuilder.append("    ");
                    }
                }
                // Produces "prefix-number pieces/weight name", for example "AAA-NNNN 3/120 name".
                spBuilder.append(item.getAwbPrefix());
                spBuilder.append("-");
                spBuilder.append(item.getAwbNo());
                spBuilder.append(" ");
                spBuilder.append(item.getPiece());
                spBuilder.append("/");
                spBuilder.append(item.getWeight());
                spBuilder.append(" ");
                spBuilder.append(item.getSpName());
                spBuilder.append("\n");
                lastPapgrade = item.getBookGrade();
            }
        }
        // Closing separators are added only after the loop, so each section's items sit between
        // its title rule and this rule.
        cargoBuilder.append("---------------------------------------------------------------------\n");
        mailBuilder.append("---------------------------------------------------------------------\n");
        spBuilder.append("---------------------------------------------------------------------\n");
        // The output order is header, cargo, mail, special, footer, regardless of the order in
        // which the builders were filled.
        return headerBuidler.toString() + cargoBuilder.toString() + mailBuilder.toString() + spBuilder.toString() + footBuilder.toString();
    }

}
