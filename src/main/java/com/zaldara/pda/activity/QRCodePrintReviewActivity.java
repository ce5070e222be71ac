/*
 * Turns label fields passed in the intent into a bitmap, shows it as a preview and prints it over
 * Bluetooth with the Zebra SDK. fillPrintData inflates a label template and fills it with the
 * extras and the current time. generatePrintBitmap measures, lays out and draws that view, then
 * scales it to 795 by 660. btnPrint_click uses isPrinting to block repeat taps and hands the
 * bitmap to printPhoto. On a worker thread, printPhoto checks Bluetooth and picks a paired device
 * whose name contains "ZEBRA". It prints only when the printer reports ready. Every run ends by
 * recycling the bitmap and building a fresh preview, so the next label carries a new print time.
 */
package com.zaldara.pda.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.pda.BaseActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.BluetoothUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;

import java.util.Date;
import java.util.Set;

/***
 * 二维码打印预览界面
 */
public class QRCodePrintReviewActivity extends BaseActivity {
	/**
	 * Static, so it is shared by all instances; printPhoto overwrites it each time it finds a
	 * matching paired device.
	 */
	private static String MAC_ADDRESS = "";
	/**
	 * Extra keys a caller uses for the label fields; each of these is read as a String, while
	 * QRCODE carries a Parcelable bitmap.
	 */
	public static String FLIGHT_DATE = "flight_date";
	public static String FLIGHT = "flight";
	public static String DESTINATION = "destination";
	public static String PIECES = "pieces";
	public static String WEIGHT = "weight";
	public static String ULD = "uld";
	public static String PRIORITY = "priority";
	public static String DEPARTMENT = "department";
	public static String REMARKS = "remarks";

	/** 封装二维码内容的bitmap */
	public static String QRCODE = "qrcode";
	/**
	 * Connection-progress dialog from btnPrint_click; closeMainDialog dismisses it and nulls it,
	 * so repeated calls do nothing.
	 */
	private Dialog mainDialog;
	private ImageView printPreviewIv;
	/** 用来控制打印按钮是否可以多次触发 */
	private boolean isPrinting = false;

	/** 用来把要打印的内容处理成一张图片的bitmap */
	private Bitmap printBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_print_review);
		printPreviewIv = (ImageView) findViewById(R.id.printPreviewIv);
		initImage();
	}

	/**
	 * The field is reused unless it is null or recycled. After each print the finally block
	 * recycles the bitmap, nulls this field and calls this method to rebuild the preview.
	 */
	private void initImage() {
		if (printBitmap == null || printBitmap.isRecycled()) {
			printBitmap = generatePrintBitmap();
		}
		printPreviewIv.setImageBitmap(printBitmap);
	}

	/***
	 * 生成打印内容的bitmap
	 */
	private Bitmap generatePrintBitmap(){
		View printView = fillPrintData();
		// The template has no parent, so measuring UNSPECIFIED on both axes gives its natural
		// size, and layout() must run before getWidth()/getHeight() are non-zero.
		printView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		printView.layout(0,0,printView.getMeasuredWidth(),printView.getMeasuredHeight());
		Bitmap printBitmap= Bitmap.createBitmap(printView.getWidth(), printView.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(printBitmap);
		printView.draw(canvas);
		// Each axis is scaled on its own to reach 795 by 660; e.g. a 530x440 view scales by 1.5 on
		// both, while 600x440 gets 1.325 wide and 1.5 high.
		printBitmap=zoomBitmap(printBitmap, 795, 660);
		return printBitmap;
	}

	/***
	 * 把界面数据填充到打印视图中
	 */
	private View fillPrintData(){
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so its size comes only from the measure call in
		// generatePrintBitmap.
		FrameLayout v = (FrameLayout) inflater.inflate(R.layout.print_label_template, null);
		TextView flightDateTv = (TextView) v.findViewById(R.id.flightDateTv);
		TextView flightNoTv = (TextView) v.findViewById(R.id.flightNoTv);
		TextView destinationTv = (TextView) v.findViewById(R.id.destinationTv);
		TextView piecesTv = (TextView) v.findViewById(R.id.piecesTv);
		TextView weightTv = (TextView) v.findViewById(R.id.weightTv);
		TextView uldTv = (TextView) v.findViewById(R.id.uldTv);
		TextView priorityTv = (TextView) v.findViewById(R.id.priorityTv);
		TextView departmentTv = (TextView) v.findViewById(R.id.departmentTv);
		TextView remarksTv = (TextView) v.findViewById(R.id.remarksTv);
		TextView printDateTv = (TextView) v.findViewById(R.id.printDateTv);
		ImageView qrcodeIv = (ImageView) v.findViewById(R.id.qrcodeIv);
		//获取intent传递过来的数据
		Intent intent = getIntent();
		String flightDate=intent.getStringExtra(FLIGHT_DATE);
		String flight = intent.getStringExtra(FLIGHT);
		String destination = intent.getStringExtra(DESTINATION);
		String pieces = intent.getStringExtra(PIECES);
		String weight = intent.getStringExtra(WEIGHT);
		String uld = intent.getStringExtra(ULD);
		String priority = intent.getStringExtra(PRIORITY);
		String department = intent.getStringExtra(DEPARTMENT);
		String remarks = intent.getStringExtra(REMARKS);
		// A missing QRCODE extra yields null here.
		Bitmap qrcodeBitmap = intent.getParcelableExtra(QRCODE);

		flightDateTv.setText(flightDate);
		flightNoTv.setText(flight);
		destinationTv.setText(destination);
		piecesTv.setText(pieces);
		weightTv.setText(weight);
		uldTv.setText(uld);
		priorityTv.setText(priority);
		departmentTv.setText(department);
		remarksTv.setText(remarks);
		//打印时间
		printDateTv.setText(DateUtil.format(new Date(), "yyyy/MM/dd HH:mm:ss"));
		qrcodeIv.setImageBitmap(qrcodeBitmap);
		return v;
	}

	/** 图片缩放 */
	private Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Width and height factors are computed independently, so the aspect ratio is kept only if
		// the source already has the 795:660 shape.
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	public void btnCancel_click(View view) {
		// Cancel and back both return RESULT_CANCELED; this screen never sets any other result.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void btnPrint_click(View view) {
		// Taps are ignored until a print attempt ends; the finally block in printPhoto clears the
		// flag on every path.
		if (!isPrinting) {
			isPrinting = true;
			mainDialog = DialogUtil.getProgressDialog(this, "正在连接打印机", false, false);
			mainDialog.show();
			// A previous print rebuilds the bitmap when it ends; it is rebuilt here only if missing.
			if (printBitmap == null || printBitmap.isRecycled()) {
				printBitmap = generatePrintBitmap();
			}
			printPhoto(printBitmap);
		}
	}

	/** 得到已找到的蓝牙打印机的连接 */
	private Connection getZebraPrinterConn() {
		// Builds, without opening, a connection to the address that printPhoto stored just before
		// calling this.
		return new BluetoothConnection(MAC_ADDRESS);
	}

	private void closeMainDialog() {
		if (mainDialog != null) {
			mainDialog.dismiss();
			mainDialog = null;
		}
	}

	private void printPhoto(final Bitmap bitmap) {
		// The job runs on AsyncTask's shared executor, and every dialog change is posted back with
		// runOnUiThread.
		AsyncTask.execute(new Runnable() {
			// progressDialog is the "preparing data" dialog, created only after the printer
			// reports ready.
			private Dialog progressDialog;
			private Connection connection;

			private void closeProgressDialog() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			// Close errors are ignored so the remaining cleanup in finally still runs.
			private void closeConnection() {
				if (connection != null) {
					try {
						connection.close();
					} catch (ConnectionException e) {
					}
					connection = null;
				}
			}

			@Override
			public void run() {
				try {
					// The worker thread is given a Looper if it has none; the finally block quits
					// it.
					Looper loop = Looper.myLooper();
					if (loop == null) {
						Looper.prepare();
					}
					// With Bluetooth off, dialogs are closed, the flag is reset and a settings
					// prompt is shown; the early return still passes through finally.
					if (!BluetoothUtil.checkBluetoothState(QRCodePrintReviewActivity.this)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeMainDialog();
								closeProgressDialog();
								isPrinting = false;
								BluetoothUtil.showBluetoothSettingDialog(QRCodePrintReviewActivity.this);
							}
						});
						return;
					}
					// 判断是否有配对设备，打印机是否已与本设备配对
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

					// 判断是否有配对设備
					Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
					// With no bonded devices, an alert whose button opens the system Bluetooth
					// settings is shown.
					if (pairedDevices == null || pairedDevices.size() <= 0) {
						isPrinting = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeMainDialog();
								closeProgressDialog();
								DialogUtil.showSimpleAlertDialog(QRCodePrintReviewActivity.this,
										R.string.not_match_bluetooth_device_yet,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
												startActivity(intent);
											}
										});
							}
						});
						return;
					}
					boolean hasFound = false;
					// 查找配对设备
					for (BluetoothDevice device : pairedDevices) {
						System.out.println("设备：" + device.getName() + " " + device.getAddress());
						// The first bonded device in set iteration order whose upper-cased name
						// contains "ZEBRA" is used, e.g. one named "zebra-01"; devices with null
						// names are skipped.
						if (device.getName() != null && device.getName().toUpperCase().contains("ZEBRA")) {
							MAC_ADDRESS = device.getAddress().trim().toUpperCase();
							hasFound = true;
							break;
						}
					}
					// With no matching name among paired devices, the same settings-link alert is
					// shown with a different message.
					if (!hasFound) {
						isPrinting = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeMainDialog();
								closeProgressDialog();
								DialogUtil.showSimpleAlertDialog(QRCodePrintReviewActivity.this,
										R.string.not_match_printer_yet, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
												startActivity(intent);
											}
										});
							}
						});
						return;
					}
					// 得到打印机到连接，执行打印
					connection = getZebraPrinterConn();
					// 打开连接
					connection.open();
					// If the connection opens but reports not connected, nothing prints and
					// control goes straight to finally.
					if (connection != null && connection.isConnected()) {
						ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
						ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(printer);
						// 判断打印机状态
						PrinterStatus printerStatus = (linkOsPrinter != null) ? linkOsPrinter.getCurrentStatus()
								: printer.getCurrentStatus();
						if (printerStatus.isReadyToPrint) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeMainDialog();
									closeProgressDialog();
									progressDialog = DialogUtil.getProgressDialog(QRCodePrintReviewActivity.this,
											"正在准备打印数据", false, false);
									progressDialog.show();
								}
							});
							// 开始打印,结束后关闭连接
							printer.printImage(new ZebraImageAndroid(bitmap), 0, 0, 0, 0, false);
							closeConnection();
							closeMainDialog();
							closeProgressDialog();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeMainDialog();
									closeProgressDialog();
									isPrinting = false;
								}
							});
						} else {
							// A not-ready printer is raised as a ConnectionException so it reaches
							// the same error dialog as connection failures.
							throw new ConnectionException("打印机不是准备状态，请重试。");
						}
					}
				} catch (ConnectionException e) {
					// Connection and unknown-language failures both show the not-ready message.
					showPrintErrorDialog("打印机不是准备状态，请重试。");
				} catch (ZebraPrinterLanguageUnknownException e) {
					showPrintErrorDialog("打印机不是准备状态，请重试。");
				} finally {
					// This runs on every path, including the early returns. On the UI thread it
					// recycles the printed bitmap, clears the field and shows a rebuilt preview.
					closeConnection();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bitmap.recycle();
							printBitmap = null;
							initImage();
						}
					});
					// Reached after early returns too, so dialogs and the flag are always cleared
					// here.
					closeMainDialog();
					closeProgressDialog();
					isPrinting = false;
					Looper.myLooper().quit();
				}
			}
		});
	}

	/**显示打印错误信息 */
	private void showPrintErrorDialog(final String text) {
		// Posted to the UI thread because it is called from the print worker; OK only dismisses
		// the dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog alertDialog = DialogUtil.getAlertDialog(QRCodePrintReviewActivity.this, "error", text, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}
		});
	}

}
