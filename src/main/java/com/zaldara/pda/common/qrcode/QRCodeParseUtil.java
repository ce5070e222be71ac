/*
 * Parses the '$'-separated text of a label QR code into a QRCodeParseModel. When both "START$" and
 * "$END" appear, only the text between them is split, and it must hold 16 or 17 fields with the
 * departure station as the fourth field. Otherwise the whole string is split into 15 or 16 fields,
 * and the departure station comes from the logged-in user's city. In both layouts, one extra
 * trailing field is read as the share-cabin value. parse2QRCodeModel wraps the parser, showing a
 * toast and returning null on any exception.
 */
package com.zaldara.pda.common.qrcode;

import android.content.Context;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataConverter;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.model.qrcode.CoccQRCode;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;

/**
 * 二维码解析类
 */

public class QRCodeParseUtil {

    /**
     * 解析二维码条码
     */
    public static QRCodeParseModel parse2QRCodeModel(String code, Context ctx) {
        QRCodeParseModel qrCodeEntity = null;
        try {
            qrCodeEntity = getQrCodeParseModel(code);
            return qrCodeEntity;
        } catch (Exception e) {
            // Any exception, including a wrong field count or a non-numeric piece count, ends
            // here, so the caller gets null after the toast.
            ToastUtils.showToastMessage(ctx, R.string.parse_qr_code_err);
        }
        return qrCodeEntity;
    }

    public static QRCodeParseModel getQrCodeParseModel(String codes) throws Exception {
        boolean tag1 = codes.contains("START$");
        boolean tag2 = codes.contains("$END");

        QRCodeParseModel model = new QRCodeParseModel();
        String[] txts;
        int m = 0;
        String tmp = codes;
        String header = "START$";
        String tail = "$END";
        if (tag1 && tag2) {
            // The text between the first header and the first tail is kept; "xxSTART$a$b$END"
            // gives "a$b".
            tmp = codes.substring(tmp.indexOf(header) + header.length(), tmp.indexOf(tail));
            // The '$' is escaped because split takes a regex, and split drops trailing empty
            // strings, so "a$b$$" yields only 2 fields and can fail the count check.
            txts = tmp.split("\\$");
            if (txts.length != 17 && txts.length != 16) {
                throw new Exception("挂牌格式不正确");
            }
            // Fields are read in a fixed order by advancing m; most values are upper-cased, but
            // cargo weight, mail weight, tag id and share cabin keep their case.
            model.setContainerCode(txts[m++].toUpperCase());//ULD件号
            model.setFlightNO(txts[m++].toUpperCase());//出港航班号
            model.setFlightDate(txts[m++].toUpperCase());//航班日期
            model.setFlightDep(txts[m++].toUpperCase());//航班起始站
            model.setFlightDest(txts[m++].toUpperCase());//航班目的站
            // parseInt throws on non-numeric text, which aborts the whole parse.
            model.setPiece(Integer.parseInt(txts[m++].toUpperCase()));//件数
            model.setWeight(DataConverter.parse2Float(txts[m++].toUpperCase()));//重量
            model.setGrade(txts[m++].toUpperCase());//等级
            model.setDepartment(txts[m++].toUpperCase());//部门
            model.setRemark(txts[m++].toUpperCase());//特殊操作要求
            String printTime = txts[m++].toUpperCase();
            model.setPrintTime(printTime);//挂板时间
            model.setAwbCount(Integer.parseInt(txts[m++].toUpperCase()));//合单件数
            model.setAwbDetails(txts[m++].toUpperCase());//合单件数明细
            model.setCargoWeight(DataConverter.parse2Double(txts[m++]));//货物重量
            model.setMailWeight(DataConverter.parse2Double(txts[m++]));//邮件重量
            model.setTagId(txts[m++]); //唯一码

            if (txts.length == 17) {
                model.setShareCabin(txts[m++]);
            }
        } else {
            // Here tmp is still the full input, so a code carrying only one of the two markers is
            // also parsed in this layout.
            txts = tmp.split("\\$");
            if (txts.length != 15 && txts.length != 16) {
                throw new Exception("挂牌格式不正确");
            }
            model.setContainerCode(txts[m++].toUpperCase());//ULD件号
            model.setFlightNO(txts[m++].toUpperCase());//出港航班号
            model.setFlightDate(txts[m++].toUpperCase());//航班日期
            // The departure station is not read from the code, so every later field sits one index
            // earlier than in the marked layout.
            model.setFlightDep(PdaApplication.pdaApp.user.getCity());//所属机场
            model.setFlightDest(txts[m++].toUpperCase());//航班目的站
            model.setPiece(Integer.parseInt(txts[m++].toUpperCase()));//件数
            model.setWeight(DataConverter.parse2Float(txts[m++].toUpperCase()));//重量
            model.setGrade(txts[m++].toUpperCase());//等级
            model.setDepartment(txts[m++].toUpperCase());//部门
            model.setRemark(txts[m++].toUpperCase());//特殊操作要求
            String printTime = txts[m++].toUpperCase();//打印时间
            model.setPrintTime(printTime);//挂板时间
            model.setAwbCount(Integer.parseInt(txts[m++].toUpperCase()));//合单件数
            model.setAwbDetails(txts[m++].toUpperCase());//合单件数明细
            model.setCargoWeight(DataConverter.parse2Double(txts[m++]));//货物重量
            model.setMailWeight(DataConverter.parse2Double(txts[m++]));//邮件重量
            model.setTagId(txts[m++]); //唯一码
            if (txts.length == 16) {
                model.setShareCabin(txts[m++]);
            }
        }
        return model;
    }

    public static CoccQRCode getCoccQrCodeParseModel(String codes) {
        return null;
    }

}
