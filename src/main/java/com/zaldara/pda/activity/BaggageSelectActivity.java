/*
 * Collects baggage numbers and ticks those that are later scanned. Codes typed by hand are added
 * as unselected BaggageInfo rows. A scanned code must be 10 characters long and pass isInteger. It
 * then marks every row whose full code, or whose last six characters, match it. Each match plays a
 * sound twice and starts a vibration that a handler message stops after 1.5 s. A header line shows
 * the tails of the last three scans.
 */
package com.zaldara.pda.activity;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.ScanUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.model.BaggageInfo;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.view.EditText4T9;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 件号选择
 */
public class BaggageSelectActivity extends NewCommonActivity {
    public static final int FOCUS_MSG = 3;

    private EditText4T9 etBaggageCode;
    private Button btn_add;
    private ListView lvBaggeage;

    /**
     * These are the rows behind the adapter. getView reads them by position, so every change here
     * is followed by notifyDataSetChanged.
     */
    private List<BaggageInfo> infos = new ArrayList<BaggageInfo>();
    private BaggageSelectAdapter adapter;
    private Button clearBtn;
    private TextView nowScanText;
    private SoundPool pool;  //声音池
    private int sourceId;   //声音资源
    private Vibrator vib;      //手机震动

    private static final int HANDLER_PLAY_SOUND = 0;   //播放声音的handler
    private static final int HANDLER_VIBRATOR = 1;    //手机震动的handler
    /**
     * Holds at most three six-character code tails, with the oldest first.
     */
    private List<String> list = new LinkedList<String>();    //当前扫描数据的显示

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baggage_select);

        setMyTitle(R.string.baggage_select);
        // 获得控件引用
        etBaggageCode = (EditText4T9) findViewById(R.id.etBaggageCode);
        btn_add = (Button) findViewById(R.id.btn_add);
        clearBtn = (Button) findViewById(R.id.btnClear);
        lvBaggeage = (ListView) findViewById(R.id.lvBaggeage);
        nowScanText = (TextView) findViewById(R.id.now_scan_txt);
        nowScanText.setText("当前扫描：");
        adapter = new BaggageSelectAdapter();
        lvBaggeage.setAdapter(adapter);
        pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sourceId = pool.load(this, R.raw.notice, 0);
        vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * 添加件号信息
     *
     * @param view View
     */
    public void btnAdd_click(View view) {
        // Only trimmed input of exactly 6 or 10 characters is added; any other length is ignored
        // with no message. Duplicates are not checked, so entering "1234567890" twice gives two
        // rows.
        if ((!StringUtil.isEmpty(etBaggageCode) &&
                etBaggageCode.getText().toString().trim().length() == 6) ||
                (!StringUtil.isEmpty(etBaggageCode) &&
                        etBaggageCode.getText().toString().trim().length() == 10)) {
            infos.add(new BaggageInfo(false, etBaggageCode.getText().toString().trim()));
            adapter.notifyDataSetChanged();
            lvBaggeage.setSelection((lvBaggeage.getBottom()));
            etBaggageCode.setText(null);
        }
    }

    /**
     * Created as a field on the main thread, so messages run on the UI thread. HANDLER_PLAY_SOUND
     * plays the sound, HANDLER_VIBRATOR stops vibration, and FOCUS_MSG moves focus.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_PLAY_SOUND:
                    pool.play(sourceId, 1, 1, 0, 0, 1);
                    break;
                case HANDLER_VIBRATOR:
                    try {
                        vib.cancel();
                    } catch (Exception e) {
                        Log.e("BaggageSelection", e.getMessage());
                    }
                    break;
                case FOCUS_MSG:
                    ((View) msg.obj).requestFocus();
                    break;
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        pool.release();
    }

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        super.handleScanEvent(scanEntity);
        String bags = null;
        // The length checks come before the numeric check, so an 11-character code with letters
        // gets the too-long message, not the digits message.
        if (scanEntity.getBaggageCode().length() > 10) {
            ToastUtils.showToastMessage(getApplicationContext(), "扫描的条码超过位数，请检查条码是否正确。");
        } else if (scanEntity.getBaggageCode().length() < 10) {
            ToastUtils.showToastMessage(getApplicationContext(), "扫描的条码位数不足，请检查条码是否正确。");
        }  else if (isInteger(scanEntity.getBaggageCode()) == false) {
            ToastUtils.showToastMessage(getApplicationContext(), "扫描的条码必须为数字。");
        } else if (scanEntity.getBaggageCode().length() == 10) {
            // Shows the last six characters of the scan, so "1234567890" is listed as "567890".
            showNowScan(scanEntity.getBaggageCode().substring(scanEntity.getBaggageCode().length() - 6,
                    scanEntity.getBaggageCode().length()), bags);
            // The loop does not stop at the first hit. Every row that matches is selected, and
            // each match starts its own sound and vibration. Rows hold 6 or 10 characters, so the
            // tail substring is always valid. A row "567890" matches scan "1234567890" by its
            // tail.
            for (int x = 0; x < infos.size(); x++) {
                String code = infos.get(x).getBaggageCode();
                if (code.equalsIgnoreCase(scanEntity.getBaggageCode().trim())
                        ||
                        code.substring(code.length() - 6).equalsIgnoreCase(
                                scanEntity.getBaggageCode().substring(scanEntity.getBaggageCode().length() - 6))) {
                    infos.get(x).setSelected(true);
                    adapter.notifyDataSetChanged();
                    lvBaggeage.setSelection(x);
                    // The sound plays now and once more about 500 ms later, through handler
                    // message HANDLER_PLAY_SOUND.
                    pool.play(sourceId, 1, 1, 0, 0, 1);
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                                handler.sendEmptyMessage(HANDLER_PLAY_SOUND);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        ;
                    }.start();
                    // Repeat index 0 loops the pattern until cancel: 100 ms off, then 2000 ms on.
                    // The thread below cancels it at 1500 ms, so the device vibrates for about
                    // 1400 ms.
                    vib.vibrate(new long[]{100, 2000, 100, 1000}, 0);
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                handler.sendEmptyMessage(HANDLER_VIBRATOR);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        ;
                    }.start();
                }
            }
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), "扫描的条码有误，请检查条码是否正确。");
        }
    }

    //清空信息
    public void btnClear_click(View view) {
        // Resets both the rows and the recent-scan header, so a new batch starts empty.
        infos.clear();
        list.clear();
        nowScanText.setText("当前扫描：");
        etBaggageCode.setText(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan result carries the barcode under "scan_result".
        if (resultCode == Activity.RESULT_OK && requestCode == Global.REQUEST_CODE_SCAN) {
            // 扫描返回数据
            handleScanEvent(ScanUtil.getScanEntity(data.getExtras().getString(
                    "scan_result")));
        }
    }

    public boolean filterScanRegulation(ScanEntity scanEntity) {
        return true;
    }

    /**
     * Builds one row per entry in infos. The row position doubles as the item id and as the delete
     * tag.
     */
    private class BaggageSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(BaggageSelectActivity.this, R.layout.baggage_select_item, null);
            }
            // Both branches set a background because recycled views keep the previous row's look.
            // This alternates the selector drawable on even rows with transparent odd rows.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.item_selector);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            TextView tvSelect = (TextView) view.findViewById(R.id.tvSelect);
            TextView tvIndex = (TextView) view.findViewById(R.id.tvIndex);
            TextView tvBaggageCode = (TextView) view.findViewById(R.id.tvBaggageCode);
            // The tag is rewritten on every bind, so a recycled row's delete icon always carries
            // its current position for ivDelete_click.
            ivDelete.setTag(position);
            BaggageInfo info = (BaggageInfo) getItem(position);
            // The text is cleared when not selected, so a recycled view does not keep a stale
            // tick.
            if (info.isSelected()) {
                tvSelect.setText("√");
            } else {
                tvSelect.setText(null);
            }
            // Shows a 1-based index: position 0 displays "1".
            tvIndex.setText((position + 1) + "");
            tvBaggageCode.setText(info.getBaggageCode());
            return view;
        }
    }

    /**
     * Reads the row position from the icon's tag, formats the row's code into the confirm text,
     * and removes that index only after the user confirms. The recent-scan header is not changed.
     */
    public void ivDelete_click(View view) {
        final int position = (Integer) view.getTag();
        final BaggageInfo info = infos.get(position);
        String msg = String.format(getString(R.string.delete_confirm), info.getBaggageCode());
        DialogUtil.showSimpleConfirmDialog(this, msg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                infos.remove(position);
                adapter.notifyDataSetChanged();
            }
        }, null);
    }

    //将当前条码进行显示(最多显示3个,多扫删除第一条)
    private void showNowScan(String barcode, String editMarkR) {
        // For example, with [A, B, C] held, scanning D drops A and shows "当前扫描：B,C,D".
        if (list.size() >= 3) {
            list.remove(0);
            list.add(barcode);
            String listSting = listToString(list);
            Log.i("nowscan", listSting);
            nowScanText.setText(listSting);
        } else {
            list.add(barcode);
            String listSting = listToString(list);
            nowScanText.setText(listSting);
        }
    }

    //将list转为String
    private String listToString(List<String> list) {
        // Joins entries with commas after the fixed prefix. The single-entry branch gives the same
        // text as the loop. An empty list returns just the prefix.
        String listString = "当前扫描：";
        String st[] = list.toArray(new String[0]);
        if (st.length == 1) {
            listString += st[0];
        } else {
            for (int i = 0; i < st.length; i++) {
                if (i == 0) {
                    listString += st[i];
                } else {
                    listString += "," + st[i];
                }
            }
        }
        return listString;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter moves focus to the add button unless the clear button has focus. The event is then
        // passed on with that focus in place.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!clearBtn.isFocused()) {
                btn_add.requestFocus();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public static boolean isInteger(String str) {
        // Matches an optional sign followed by zero or more digits, so "", "-12" and "+123456789"
        // all pass. The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
