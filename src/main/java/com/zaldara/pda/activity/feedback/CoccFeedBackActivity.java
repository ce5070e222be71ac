/*
 * Collects an exception report for a flight: the user picks one of six reasons, types or scans a
 * container code and a baggage tag or waybill number, adds up to four camera photos, and submits
 * them to the server. Photos go from the camera into one file at tempPicPath, then through
 * PhotosActivity, then through ImageHandler. ImageHandler decodes the file off the main thread and
 * appends it to two parallel lists: bitmapList, shown in the four image slots, and photoList,
 * which holds Base64 text for upload. btnUpdateOnclick checks the form, builds a BagegeDamage and
 * passes it to postFeedBack, whose success callback frees the bitmaps, resets the form and removes
 * old photo files.
 */
package com.zaldara.pda.activity.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldara.pda.BagegeDamage;
import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.PhotosActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.feedback.model.FeedBackImageItems;
import com.zaldara.pda.activity.feedback.model.FeedBackImages;
import com.zaldara.pda.activity.feedback.model.FeedBackInfo;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.scan.ScanEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CoccFeedBackActivity extends NewCommonActivity {

    /**
     * Order matters here: a list position picks both the reason text and the damage code in
     * btnUpdateOnclick, so positions 0 to 5 map to codes 11, 12, 21, 22, 31 and 32.
     */
    private final String[] reasons = {"货物破损", "货物漏水", "行李破损", "行李污染", "飞机刮损", "飞机故障"};
    private TextView flightNo;
    private TextView flightDate;
    private EditText containerCode;
    private EditText etNo;
    private EditText detail;
    private ListView listView;
    private ScrollView scrollView;

    /**
     * Base64 JPEG strings sent as the photos, kept in step with bitmapList: entry k here belongs
     * to entry k there.
     */
    private List<String> photoList = new ArrayList<>();

    /**
     * Request codes: the first marks the camera result, the second marks the result of the
     * PhotosActivity preview.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int CAMERA_WITH_DATA_2 = 3024;

    /**
     * 保存文件夹
     */
    public static final String TEMP_PHOTO_FILE_NAME = "DCIM/Camera"; //temp file
    /**
     * Root used by deleteFile; joined with TEMP_PHOTO_FILE_NAME it names the same folder as
     * sdPath.
     */
    private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();


    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";

    /**
     * deleteFile also uses this format, to read and compare the day part of photo file names.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

    String centerName = sf.format(new Date());

    String lastName = System.currentTimeMillis() + "";

    /**
     * Set once when the activity is created, so every photo taken in this screen is written to the
     * same file and replaces the one before; each capture is decoded right after it is taken. The
     * name has the form PMC_<yyyyMMdd>_<millis>.jpg, the pattern deleteFile looks for.
     */
    String fileName = "PMC_" + centerName + "_" + lastName;
    String tempPicPath = sdPath + fileName + ".jpg";


    /**
     * Built during field initialization on the main thread, so its messages are handled there;
     * this is how the worker thread in case 2 gets the slots updated.
     */
    ImageHandler imageHandler = new ImageHandler();

    /**
     * Four slots in display order; slot k shows entry k of bitmapList.
     */
    List<ImageView> imageViewList;
    private List<Bitmap> bitmapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocc_feed_back);

        setMyTitle("异常报告");
        listView = (ListView) findViewById(R.id.resonlistView);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, reasons));
        flightNo = (TextView) findViewById(R.id.flightNo);
        flightDate = (TextView) findViewById(R.id.flightDate);
        containerCode = (EditText) findViewById(R.id.containerCode);
        etNo = (EditText) findViewById(R.id.etNo);
        detail = (EditText) findViewById(R.id.detail);

        // Shows the typed text in upper case; the stored text is only upper-cased when it is sent,
        // in postFeedBack.
        containerCode.setTransformationMethod(new InputLowerToUpper());

        containerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, a non-empty value is cleared if it is not a container code,
                // or if it is ten digits, because ten digits is a baggage tag (see isBagage) and
                // belongs in etNo.
                if (!hasFocus
                        &&
                        !"".equals(containerCode.getText().toString())
                        && containerCode.getText().toString() != null
                        && (!DataCheckUtil.isContainerCode(containerCode.getText().toString()) ||
                        containerCode.getText().toString().matches("^\\d{10}$"))) {
                    containerCode.setText("");
                    CoccFeedBackActivity.this.showToast("请输入正确的容器号");
                    return;
                }
            }
        });

        etNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty field is allowed; any other text must be a ten-digit baggage tag or a
                // waybill number as isAwb defines it.
                if (!hasFocus) {
                    String etNoString = etNo.getText().toString();
                    if (
                            (
                                    !"".equals(etNoString)
                                            && !isBagage(etNoString)
                                            && !isAwb(etNoString)
                            )
                    ) {
                        etNo.setText("");
                        showToast("请扫描行李条码、运单号.");
                    }

                }
            }
        });


        ImageView ivFirst = (ImageView) findViewById(R.id.ivFirst);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        // A long press on any of the four slots asks to delete its photo; returning false leaves
        // the long click unconsumed.
        ivFirst.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                btnDeleteOnClick(view);
                return false;
            }
        });
        ImageView ivSecond = (ImageView) findViewById(R.id.ivSecond);
        ivSecond.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                btnDeleteOnClick(view);
                return false;
            }
        });
        ImageView ivThird = (ImageView) findViewById(R.id.ivThird);
        ivThird.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                btnDeleteOnClick(view);
                return false;
            }
        });

        ImageView ivFour = (ImageView) findViewById(R.id.ivFour);
        ivFour.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                btnDeleteOnClick(view);
                return false;
            }
        });

        imageViewList = new ArrayList<>();
        imageViewList.add(ivFirst);
        imageViewList.add(ivSecond);
        imageViewList.add(ivThird);
        imageViewList.add(ivFour);

        // textview_border marks an empty slot; btnDeleteOnClick and toInit restore it the same
        // way.
        for (ImageView imageView : imageViewList) {
            imageView.setImageResource(R.drawable.textview_border);
        }

        bitmapList = new ArrayList<>();

        // Flight number and date come from the launching screen; a blank value leaves the layout's
        // own text.
        Intent intent = getIntent();
        if (intent != null) {
            String strFlightNo = intent.getStringExtra("flightNo");
            if (!DataCheckUtil.isNullOrBlank(strFlightNo)) {
                flightNo.setText(strFlightNo);
            }
            String strFlightDate = intent.getStringExtra("flightDate");
            if (!DataCheckUtil.isNullOrBlank(strFlightDate)) {
                flightDate.setText(strFlightDate);
            }
        }
    }

    /**
     * Passes only for the prefix 784 or PST, one hyphen and eight digits, which is twelve
     * characters in all: 784-12345678 passes, 784-1234567 fails on length, and 7841234-5678 fails
     * on its prefix.
     */
    protected boolean isAwb(String etNoString) {
        boolean isAwb = false;
        if (
                etNoString != null && !"".equals(etNoString)
                        &&
                        (
                                (
                                        etNoString.length() == 12
                                                && etNoString.contains("-")
                                                &&
                                                (
                                                        etNoString.split("-")[0].equals("784")
                                                                || etNoString.split("-")[0].equals("PST")
                                                )
                                                && etNoString.split("-").length == 2
                                                && etNoString.split("-")[1].matches("^\\d{8}$")
                                )
                        )
                ) {
            isAwb = true;
        }
        return isAwb;
    }

    /**
     * A baggage tag is exactly ten digits; null and empty input give false.
     */
    public boolean isBagage(String etNoString) {
        boolean isBagage = false;
        if (
                etNoString != null
                        && !"".equals(etNoString)
                        &&
                        (
                                etNoString.matches("^\\d{10}$")
                        )
                ) {
            isBagage = true;
        }
        return isBagage;
    }

    /**
     * The limit of four matches the four image slots; EXTRA_OUTPUT makes the camera write the
     * full-size picture to tempPicPath instead of returning a thumbnail.
     */
    public void onPhotoImageClick(View view) {
        if (photoList == null || photoList.size() >= 4) {
            showToast("每次上传照片不得超过四张");
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(tempPicPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        }

    }

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        super.handleScanEvent(scanEntity);
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
            return;
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            if (scanEntity.getOriValue().matches("^\\d{10}$")) {
                etNo.setText(scanEntity.getOriValue() == null ? "" : scanEntity.getOriValue());
            } else {
                containerCode.setText(scanEntity.getContainerCode() == null ? "" : scanEntity.getContainerCode());
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("baggageCode")) {
            etNo.setText(scanEntity.getOriValue() == null ? "" : scanEntity.getOriValue());
        } else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {
            etNo.setText(scanEntity.getOriValue() == null ? "" : scanEntity.getAwbPrefix() + "-" + scanEntity.getAwbNo());
        } else if (scanEntity.getOriValue().matches("^\\d{10}$")) {
            etNo.setText(scanEntity.getOriValue() == null ? "" : scanEntity.getOriValue());

        } else {
            ToastUtils.showToastMessage(getApplicationContext(), "请扫描行李条码、运单号、容器号");
        }

    }


    /**
     * Only slots that hold a photo can be deleted: index is the slot's place in imageViewList, and
     * any slot at or past bitmapList's size is empty, so the method returns early for it.
     */
    public void btnDeleteOnClick(View view) {
        final ImageView imageView = (ImageView) view;
        final int index = imageViewList.indexOf(imageView);

        if (index < 0 || bitmapList.size() - 1 < index) {
            return;
        }
        int tempIndex = index + 1;
        DialogUtil.showSimpleConfirmDialog(this, "是否需要删除第" + tempIndex + "图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Removing the same index from both lists keeps them parallel; the recycled bitmap
                // is no longer shown, because every slot is reset right after.
                Bitmap bitmap = bitmapList.remove(index);
                photoList.remove(index);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                for (ImageView imageItem : imageViewList
                        ) {

                    imageItem.setImageResource(R.drawable.textview_border);
                }

                // Redrawing from slot 0 closes the gap: deleting the second of three photos moves
                // the third into slot two and leaves slots three and four empty.
                for (int k = 0; k < bitmapList.size(); k++) {
                    ImageView imageTemp = imageViewList.get(k);
                    Bitmap tempBitmap = bitmapList.get(k);
                    imageTemp.setImageBitmap(tempBitmap);
                }
            }
        }, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or preview screen is ignored.
        // Flow: the camera writes tempPicPath, then PhotosActivity shows it (what 1), then the
        // file is decoded (what 2).
        if (requestCode == CAMERA_WITH_DATA && resultCode != RESULT_CANCELED) {
            Message msg = new Message();
            msg.what = 1;
            imageHandler.sendMessage(msg);

        } else if (requestCode == CAMERA_WITH_DATA_2 && resultCode != RESULT_CANCELED) {
            // PhotosActivity returns the path under "data"; when no Intent comes back, nothing is
            // decoded.
            if (data != null) {
                String path = data.getStringExtra("data");
                Message msg = new Message();
                msg.what = 2;
                msg.obj = path;
                imageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Steps of the photo flow: 1 opens the preview for the file the camera wrote, 2 decodes that
     * file on a worker thread and appends it to both lists, 3 shows the newest bitmap in the next
     * free slot.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Reuses this activity's own launching Intent, so whatever extras it carries,
                    // such as flightNo and flightDate, travel along to PhotosActivity.
                    Intent intent = getIntent();
                    intent.setClass(CoccFeedBackActivity.this, PhotosActivity.class);
                    intent.putExtra("data", tempPicPath);
                    startActivityForResult(intent, CAMERA_WITH_DATA_2);
                    break;
                case 2:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            // A sample size of 2 halves width and height, so a 4000x3000 photo
                            // decodes to 2000x1500, a quarter of the pixels.
                            options.inSampleSize = 2;
                            Bitmap tempBitmap = BitmapFactory.decodeFile(tempPicPath, options);
                            if (tempBitmap == null) {
                                return;
                            }
                            tempBitmap.getByteCount();
                            // JPEG compression happens here, on the worker thread, before the
                            // bitmap is added; a file that fails to decode adds nothing.
                            photoList.add(bitmapToBase64(tempBitmap));
                            bitmapList.add(tempBitmap);

                            /**
                             * 更新UI
                             */
                            Message showMsg = new Message();
                            showMsg.what = 3;
                            imageHandler.sendMessage(showMsg);

                        }
                    }).start();

                case 3:
                    if (bitmapList.size() > 0) {
                        // The last bitmap goes into slot size - 1, which is the next free slot,
                        // because photos are only ever added at the end.
                        ImageView imageView = imageViewList.get(bitmapList.size() - 1);
                        imageView.setImageBitmap(bitmapList.get(bitmapList.size() - 1));
                    }


            }
        }
    }


    /**
     * Checks the form, then builds the record. The number may be empty, ten digits or a waybill.
     * The container code may be empty, but otherwise it must pass DataCheckUtil.isContainerCode.
     */
    public void btnUpdateOnclick(View view) {

        int position = listView.getCheckedItemPosition();

        if (-1 == position) {
            showToast("请选择异常类型.");
            return;
        } else {
            String etNoString = etNo.getText().toString();
            String reg = "^\\d{10}$";
            if (("".equals(etNoString)
                    || etNoString == null
                    || etNoString.matches(reg)
                    || isAwb(etNoString)
            )) {

            } else {
                showToast("请扫描行李条码、运单号、容器号");
                return;
            }
            if (containerCode.getText().toString() != null
                    && !"".equals(containerCode.getText().toString())
                    && !DataCheckUtil.isContainerCode(containerCode.getText().toString())) {
                showToast("请输入正确的容器号");
                return;
            }
        }

        BagegeDamage bagegeDamage = new BagegeDamage();
        bagegeDamage.setFLIGHTNO_(flightNo.getText().toString());

        // The shown date is expected as yyyy-MM-dd; if it does not parse, the flight date is left
        // unset and the report is still sent.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            bagegeDamage.setFLIGHTDATE_(sf.parse(flightDate.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The departure city is the logged-in user's city.
        bagegeDamage.setFLIGHTDEP_(PdaApplication.pdaApp.user.getCity());

        switch (position) {
            case 0:
                bagegeDamage.setDAMAGE_CODE("11");
                break;
            case 1:
                bagegeDamage.setDAMAGE_CODE("12");
                break;
            case 2:
                bagegeDamage.setDAMAGE_CODE("21");
                break;
            case 3:
                bagegeDamage.setDAMAGE_CODE("22");
                break;
            case 4:
                bagegeDamage.setDAMAGE_CODE("31");
                break;
            case 5:
                bagegeDamage.setDAMAGE_CODE("32");
                break;
        }
        // position is between 0 and 5 here, since -1 returned earlier.
        bagegeDamage.setDAMAGE_RESON_(reasons[position]);
        bagegeDamage.setCONTAINERCODE_(containerCode.getText().toString());
        bagegeDamage.setNUMBER_(etNo.getText().toString());
        bagegeDamage.setDETAIL_(detail.getText().toString());
        // photoList is passed by reference; on success, toInit replaces the field with a new list
        // rather than emptying this one.
        postFeedBack(bagegeDamage, photoList);
    }

    /**
     * Upload runs through pushAndStartHandle: request builds the body, and the callbacks handle
     * the reply. Each photo is wrapped in its own FeedBackImageItems and sent as unencrypted data,
     * the record is sent as business data, and both go to Global.COCC_EXCEPTION_URL.
     */
    public void postFeedBack(final BagegeDamage bagegeDamage, final List<String> images) {

        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                JBaseRequest<FeedBackInfo> jr = new JBaseRequest<>();
                FeedBackInfo feedBackInfo = new FeedBackInfo();

                // The container code is upper-cased only when it is present.
                if (bagegeDamage.getCONTAINERCODE_() != null && !"".equals(bagegeDamage.getCONTAINERCODE_())) {
                    bagegeDamage.setCONTAINERCODE_(bagegeDamage.getCONTAINERCODE_().toUpperCase());
                }

                feedBackInfo.setBagageDamage(bagegeDamage);

                if (images != null
                        &&
                        images.size() > 0) {
                    FeedBackImages feedBackImages = new FeedBackImages();
                    List<FeedBackImageItems> imageItemsList = new ArrayList<>();
                    for (String pic : images
                            ) {
                        FeedBackImageItems imageItems = new FeedBackImageItems();
                        imageItems.setPic(pic);
                        imageItemsList.add(imageItems);
                    }
                    feedBackImages.setPics(imageItemsList);
                    jr.setUnencryptedData(feedBackImages);

                }
                jr.setBusinessData(feedBackInfo);
                post2J(Global.COCC_EXCEPTION_URL, jr, "数据上传中，请稍后。。。");
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                CoccFeedBackActivity.this.showToast("成功新增一条异常记录!");
                FreeBitmap(bitmapList);
                toInit();
                deleteFile();
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
            }

        });
    }

    /**
     * Callers pass bitmapList itself; the loop and the clear act on that field. An empty list
     * skips everything.
     */
    private void FreeBitmap(List<Bitmap> cache) {
        if (!cache.isEmpty()) {
            for (Bitmap bitmap : bitmapList
                    ) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapList.clear();
            System.gc();
        }
    }

    @Override
    public void finish() {
        FreeBitmap(bitmapList);
        super.finish();
    }

    /**
     * Setting a new adapter drops the checked reason; new lists are assigned rather than cleared.
     */
    protected void toInit() {
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, reasons));
        containerCode.setText("");
        etNo.setText("");
        detail.setText("");
        photoList = new ArrayList<>();
        bitmapList = new ArrayList<>();

        for (ImageView view : imageViewList
                ) {
            view.setImageResource(R.drawable.textview_border);
        }
    }

    /**
     * Compresses to JPEG at quality 35 and encodes with Base64.DEFAULT, which wraps the output
     * into lines. Returns null for a null bitmap or when writing fails. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still returns the data after close.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 35, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Reverse of bitmapToBase64; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * Removes this screen's own photos in DCIM/Camera (PMC_<yyyyMMdd>_<millis>.jpg) taken three
     * or more days ago. Other files, such as the camera app's own photos, are skipped.
     */
    public void deleteFile() {
        File dirFile = new File(mSdRootPath + "/" + TEMP_PHOTO_FILE_NAME);
        if (dirFile.exists() && dirFile.isDirectory()) {
            String[] children = dirFile.list();
            Date today;
            try {
                // Formatting and then parsing drops the time of day, so today is midnight and
                // compares evenly with the midnight dates parsed from file names.
                today = sf.parse(sf.format(new Date()));
            } catch (ParseException e) {
                return;
            }
            for (String child : children
                    ) {
                // the second "_" part of the file name holds its yyyyMMdd date
                String[] nameParts = child.split("_");
                if (nameParts.length < 2 || !"PMC".equals(nameParts[0])) {
                    continue;
                }
                Date creatDate;
                try {
                    creatDate = sf.parse(nameParts[1]);
                } catch (ParseException e) {
                    continue;
                }
                // whole days between the two dates, also across month ends
                if (Math.round((today.getTime() - creatDate.getTime()) / 86400000d) >= 3) {
                    new File(dirFile, child).delete();
                }
            }
        }
    }

    /**
     * Opens the list of reports for the shown flight, passing its number and date as extras.
     */
    public void getDetailOnClick(View view) {
        Intent intent = new Intent(this, FeedBackDetailListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flightNo", getStrFromView(flightNo));
        bundle.putString("flightDate", getStrFromView(flightDate));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
