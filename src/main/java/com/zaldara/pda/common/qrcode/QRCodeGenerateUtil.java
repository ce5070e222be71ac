/*
 * Turns text into QR code bitmaps with ZXing and renders a printable label bitmap from a
 * QRCodePrintMode. Encoding runs encode, then deleteWhite to crop the matrix to its dark area,
 * then bitMatrix2Bitmap to paint black and white pixels. For labels, fillPrintData inflates a
 * fresh layout and fills its text and QR image, generating the QR from the entity's toString()
 * when the entity carries none. The view is then measured, laid out and drawn onto an RGB_565
 * bitmap. generatePrintBitmap stretches that bitmap to 795x688, while generatePrintBitmapInSplit
 * scales it to about 700x620 and cuts it into equal horizontal strips; all methods are static and
 * share no state.
 */
package com.zaldara.pda.common.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * 条形码工具类
 */
public class QRCodeGenerateUtil {

    /**
     * 生成二维条码。
     */
    public static Bitmap generateQRCode(String url, int width, int height) {

        Bitmap bitmap = null;
        try {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // No hints are passed, so ZXing's default character set and error correction apply;
            // the quiet zone ZXing adds is trimmed by deleteWhite, so the bitmap can be smaller
            // than width x height.
            BitMatrix bm = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, width, height);
            bitmap = bitMatrix2Bitmap(deleteWhite(bm));
        } catch (WriterException e) {
            // On a WriterException the trace is printed and null is returned, so callers get null
            // rather than an exception.
            e.printStackTrace();
        }
        return bitmap;
    }


    public static Bitmap generateQRCodeWithUTF8(String url, int width, int height) {

        Bitmap bitmap = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // The UTF-8 hint makes multi-byte characters such as Chinese text encode as UTF-8
            // bytes, and level M restores roughly 15% of damaged codewords.
            Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            //设置UTF-8， 防止中文或特殊字符乱码
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            //生成二维码
            BitMatrix bm = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, width, height, hints);

            bitmap = bitMatrix2Bitmap(deleteWhite(bm));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 将bitmatrix转换成bitmap
     */
    private static Bitmap bitMatrix2Bitmap(BitMatrix matrix) {

        // Pixels are stored row-major, so module (i, j), with i as the column and j as the row,
        // lands at index i + j*w; for w=3, (2,1) goes to index 5.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];

        for (int i = 0; i < w; i++) {

            for (int j = 0; j < h; j++) {

                int color = Color.WHITE;

                if (matrix.get(i, j)) {

                    color = Color.BLACK;
                }

                rawData[i + (j * w)] = color;
            }
        }

        // RGB_565 has no alpha channel and uses 2 bytes per pixel, which is enough for pure black
        // and white.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);

        return bitmap;
    }

    /**
     * Crops the matrix to the rectangle around its set bits, dropping the white margin.
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {

        // The array holds left, top, width and height of the region containing set bits.
        int[] rec = matrix.getEnclosingRectangle();

        // The copy is one larger than the reported size in each direction; a reported 21x21 region
        // yields a 22x22 matrix.
        int resWidth = rec[2] + 1;

        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);

        resMatrix.clear();

        for (int i = 0; i < resWidth; i++) {

            for (int j = 0; j < resHeight; j++) {

                // Each target bit (i, j) is read from the source shifted by the region's left and
                // top offsets.
                if (matrix.get(i + rec[0], j + rec[1])) {

                    resMatrix.set(i, j);
                }
            }
        }

        return resMatrix;
    }

    /**
     * Inflates the label layout without a parent and fills every field from printEntity; the
     * caller must measure and lay out the returned view before drawing it.
     */
    private static View fillPrintData(Context context, QRCodePrintMode printEntity) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        FrameLayout view = (FrameLayout) mInflater.inflate(R.layout.print_label_template, null);
        TextView flightDateTv = (TextView) view.findViewById(R.id.flightDateTv);
        TextView flightPlanOnDateTv = (TextView) view.findViewById(R.id.flightPlanOnDateTv);
        TextView flightNoTv = (TextView) view.findViewById(R.id.flightNoTv);
        TextView destinationTv = (TextView) view.findViewById(R.id.destinationTv);
        TextView piecesTv = (TextView) view.findViewById(R.id.piecesTv);
        TextView weightTv = (TextView) view.findViewById(R.id.weightTv);
        TextView uldTv = (TextView) view.findViewById(R.id.uldTv);
        TextView priorityTv = (TextView) view.findViewById(R.id.priorityTv);
        TextView departmentTv = (TextView) view.findViewById(R.id.departmentTv);
        TextView remarksTv = (TextView) view.findViewById(R.id.remarksTv);
        TextView printDateTv = (TextView) view.findViewById(R.id.printDateTv);
        ImageView qrcodeIv = (ImageView) view.findViewById(R.id.qrcodeIv);
        TextView shareCabinValue = (TextView) view.findViewById(R.id.shareCabinValue); //添加代码共享信息
        TextView cabinText = (TextView) view.findViewById(R.id.cabinText);
        TextView shareCabinValueExtr = (TextView) view.findViewById(R.id.shareCabinValueExtr);

        String flightDate = printEntity.getFlightDate();
        String flightPlanOnDate = printEntity.getFlightPlanOnDate();
        String flight = printEntity.getFlightNo();
        String destination = printEntity.getFlightDestChn();
        // Destination text is cut to its first 4 characters, so a 6-character name shows only its
        // first 4.
        if (destination.length() > 4) {
            destination = destination.substring(0, 4);
        }
        String pieces = printEntity.getTotalPiece();
        String weight = printEntity.getTotalWeight();
        String uld = printEntity.getContainerCode();
        String priority = printEntity.getGrade();
        String department = printEntity.getDepartment();
        String remarks = printEntity.getRemark();
        String shareCabin = null;
        String shareCabinExtr = null;
        // Share-cabin text longer than 22 characters is split: the first 22 go to shareCabinValue
        // and the rest to shareCabinValueExtr, so 30 characters become 22 plus 8.
        if (!DataCheckUtil.isNullOrBlank(printEntity.getShareCabin()) && printEntity.getShareCabin().length() > 22) {
            shareCabin = printEntity.getShareCabin().substring(0, 22);
            shareCabinExtr = printEntity.getShareCabin().substring(22);
        } else {
            shareCabin = printEntity.getShareCabin();
        }
        Bitmap qrcode;
        // A ready-made QR bitmap on the entity takes priority; otherwise one is encoded at 600x600
        // from the entity's toString().
        if (printEntity.getQrCode() == null) {
            qrcode = generateQRCodeWithUTF8(printEntity.toString(), 600, 600);
        } else {
            qrcode = printEntity.getQrCode();
        }

        flightDateTv.setText(flightDate);
        // Null or empty plan dates are shown unchanged; any other value is reformatted to hours
        // and minutes by DateUtil.
        if ("".equals(flightPlanOnDate) || flightPlanOnDate == null) {
            flightPlanOnDateTv.setText(flightPlanOnDate);
        } else {
            flightPlanOnDateTv.setText(DateUtil.format(flightPlanOnDate, "HH:mm"));
        }
        // With no share-cabin text, both the label and the value are set to GONE so they take no
        // space in the layout.
        if (!DataCheckUtil.isNullOrBlank(shareCabin)) {
            shareCabinValue.setText(shareCabin);
            shareCabinValue.setVisibility(View.VISIBLE);
            cabinText.setVisibility(View.VISIBLE);
        } else {
            shareCabinValue.setText("");
            shareCabinValue.setVisibility(View.GONE);
            cabinText.setVisibility(View.GONE);
        }
        if (!DataCheckUtil.isNullOrBlank(shareCabinExtr)) {
            shareCabinValueExtr.setText(shareCabinExtr);
        } else {
            shareCabinValueExtr.setText("");
        }
        flightNoTv.setText(flight);
        destinationTv.setText(destination);
        piecesTv.setText(pieces);
        weightTv.setText(weight);
        uldTv.setText(uld);
        priorityTv.setText(priority);
        departmentTv.setText(department);
        remarksTv.setText(remarks);
        // The print timestamp is the time of rendering, not a value from the entity.
        printDateTv.setText(DateUtil.format(new Date(), "yyyy/MM/dd HH:mm:ss"));
        qrcodeIv.setImageBitmap(qrcode);
        return view;
    }


    /**
     * Renders the filled label to a bitmap and stretches it to exactly 795x688.
     */
    public static Bitmap generatePrintBitmap(Context context, QRCodePrintMode printEntity) {
        View view = fillPrintData(context, printEntity);
        // UNSPECIFIED lets the view take its natural size; layout must follow so getWidth and
        // getHeight are non-zero, since createBitmap rejects a zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap printBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(printBitmap);
        view.draw(canvas);
        // The target size is fixed, so the label's aspect ratio is not preserved.
        return zoomBitmap(printBitmap, 795, 688);
    }

    private static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height scale independently; a 1590x1376 bitmap gets factors 0.5 and 0.5.
        float scaleWidht = (float) w / width;
        float scaleHeight = (float) h / height;
        matrix.postScale(scaleWidht, scaleHeight);
        // Passing true enables bilinear filtering, which smooths the scaled text and QR edges.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * Renders the label like generatePrintBitmap, but scales it to about 700x620 and returns piece
     * strips stacked from top to bottom.
     */
    public static Bitmap[] generatePrintBitmapInSplit(Context context, QRCodePrintMode printEntity, int piece) {

        //填充数据
        View view = fillPrintData(context, printEntity);
        //测量并重新绘制数据标签图
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap printBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(printBitmap);
        view.draw(canvas);
        //缩放图像
        int width = printBitmap.getWidth();
        int height = printBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = 700.0f / width;
        float scaleHeight = 620.0f / height;
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(printBitmap, 0, 0, width, height, matrix, true);

        Bitmap[] result = new Bitmap[piece];
        //将图像分段
        int heightDiff = newbmp.getHeight() / piece;
        for (int x = 0; x < piece; x++) {
            // A null matrix and no filtering copy each strip as-is, without further scaling.
            result[x] = Bitmap.createBitmap(newbmp, 0, heightDiff * x, newbmp.getWidth(), heightDiff, null, false);
        }
        return result;
    }
}
