/*
 * Shows a photo whose file path arrives in the "data" extra. The user can retake it with the
 * system camera into the same file, and the activity then returns the path with result code 200.
 * Image work runs through ImageHandler messages: 1 starts a background decode, 2 shows that
 * result, 3 finishes with the result, and 4 decodes and shows the retaken photo directly on the
 * handler's thread.
 */
package com.zaldara.pda;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class PhotosActivity extends NewCommonActivity {

    private ImageView imageView;
    /**
     * Request code matched in onActivityResult to recognize the camera's reply.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    String tempPicPath;
    ImageHandler imageHandler = new ImageHandler();
    /**
     * These static bitmaps outlive the activity instance. showPhoto holds the first decode and is
     * reset in onCreate. tempBitmap holds the retake and is the only one recycled in finish.
     */
    static Bitmap showPhoto;
    static Bitmap tempBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        imageView = (ImageView) findViewById(R.id.imageView);
        showPhoto = null;
        setMyTitle("异常报告");

        // getExtras() must be non-null here. If "data" is missing, nothing is decoded and the
        // image view stays empty.
        tempPicPath = (String) getIntent().getExtras().get("data");

        if (tempPicPath != null) {
            Message msg = new Message();
            msg.what = 1;
            imageHandler.sendMessage(msg);
        }

    }

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 在子线程中解码缩略图
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            // BitmapFactory rounds a sample size down to a power of two, so 10
                            // acts as 8. A 4000x3000 photo decodes to about 500x375 pixels.
                            options.inSampleSize = 10;
                            // The worker thread only writes the static field. Display is left to
                            // message 2 on the handler's thread, because views may only be changed
                            // there.
                            showPhoto = BitmapFactory.decodeFile(tempPicPath, options);
                            Message bitmapMsg = new Message();
                            bitmapMsg.what = 2;
                            imageHandler.sendMessage(bitmapMsg);
                        }
                    }).start();

                    break;
                case 2:
                    imageView.setImageBitmap(showPhoto);
                    break;
                case 3:
                    myfinish();
                    break;
                case 4:
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 10;
                    // Unlike case 1, this decode runs on the handler's own thread and reads
                    // tempPicPath again, where the camera has just written the new photo.
                    tempBitmap = BitmapFactory.decodeFile(tempPicPath, options);
                    imageView.setImageBitmap(tempBitmap);
                    break;
                default:
                    break;
            }
        }
    }

    public void btnRephotoOnclick(View view) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        //根据文件地址创建文件
        File file = new File(tempPicPath);
        Uri uri = Uri.fromFile(file);
        //设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, CAMERA_WITH_DATA);
    }


    public void btnSubmitOnclick(View view) {

        myfinish();

    }

    /**
     * Detaches the bitmap from the view before recycling it so the view never draws a recycled
     * bitmap. myfinish calls super.finish() directly, so this cleanup is skipped on that path.
     */
    @Override
    public void finish() {
        super.finish();
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
            tempBitmap.recycle();
        }
        System.gc();
    }

    public void myfinish() {
        Intent intent = new Intent();
        intent.putExtra("data", tempPicPath);
        // The caller gets result code 200 rather than RESULT_OK and must check for 200 to read the
        // path.
        setResult(200, intent);
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAMERA_WITH_DATA:
                // Only a successful capture triggers a reload. A cancelled camera leaves the old
                // image showing.
                if (resultCode == RESULT_OK) {
                    Message msg = new Message();
                    msg.what = 4;
                    imageHandler.sendMessage(msg);
                }
            default:
                break;
        }
    }


}
