/*
 * Shows one damage report passed in the "data" extra and, when the report names a file, fetches
 * and shows its pictures. onCreate fills the text views, then posts the file name to the file
 * lookup endpoint and reads the reply's "data" array as image URLs. Each URL is downloaded on its
 * own thread by sendGetResquest. Each result goes as a message to the handler, which appends an
 * ImageView and keeps the bitmap in one of four static slots. finish() empties the layout and
 * recycles those slots.
 */
package com.zaldara.pda.activity.feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.feedback.model.BagegeDamageResponse;
import com.zaldara.pda.activity.feedback.model.DownloadFileRequest;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.network.HandleNet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDetailActivity extends NewCommonActivity {
	private LinearLayout imageLayout;
	/**
	 * The slots exist so finish() can recycle the shown bitmaps; being static, they are shared by
	 * every instance and keep their values after it finishes.
	 */
	static Bitmap firstBitmap;
	static Bitmap secondBitmap;
	static Bitmap thirdBitmap;
	static Bitmap fourBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_detail);
		setMyTitle("异常报告");
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);

		final TextView exceptionType = (TextView) findViewById(R.id.exceptionType);
		final TextView person = (TextView) findViewById(R.id.person);
		final TextView flightNo = (TextView) findViewById(R.id.flightNo);
		final TextView flightDate = (TextView) findViewById(R.id.flightDate);
		final TextView containerCode = (TextView) findViewById(R.id.containerCode);
		final TextView no = (TextView) findViewById(R.id.no);
		final TextView detail = (TextView) findViewById(R.id.detail);

		try {
			// A missing extra gives null and nothing is filled; an extra of another type throws
			// ClassCastException, which the outer catch turns into a toast.
			final BagegeDamageResponse bagegeDamage = (BagegeDamageResponse) getIntent()
					.getSerializableExtra("data");

			if (bagegeDamage != null) {
				exceptionType
						.setText(bagegeDamage.getDAMAGE_RESON_() == null ? ""
								: bagegeDamage.getDAMAGE_RESON_());
				person.setText(bagegeDamage.getOP_ID_() == null ? ""
						: bagegeDamage.getOP_ID_());
				flightNo.setText(bagegeDamage.getFLIGHTNO_() == null ? ""
						: bagegeDamage.getFLIGHTNO_());
				if (bagegeDamage.getFLIGHTDATE_() == null) {
					flightDate.setText("");
				} else {
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					flightDate.setText(sf.format(bagegeDamage.getFLIGHTDATE_()));
				}
				containerCode
						.setText(bagegeDamage.getCONTAINERCODE_() == null ? ""
								: bagegeDamage.getCONTAINERCODE_());
				no.setText(bagegeDamage.getNUMBER_() == null ? ""
						: bagegeDamage.getNUMBER_());
				detail.setText(bagegeDamage.getDETAIL_() == null ? ""
						: bagegeDamage.getDETAIL_());

				if (bagegeDamage.getFILE_NAME_() != null
						&& !"".equals(bagegeDamage.getFILE_NAME_())) {
					this.pushAndStartHandle(new HandleNet() {

						@Override
						public void request() {
							JBaseRequest<DownloadFileRequest> jb = new JBaseRequest<DownloadFileRequest>();
							DownloadFileRequest df = new DownloadFileRequest();
							df.setFileName(bagegeDamage.getFILE_NAME_());
							jb.setBusinessData(df);
							FeedBackDetailActivity.this.post2J(
									Global.COCC_GET_FILE_BY_NAME, jb, "图片获取中");
						}

						@Override
						public void responseSuccess(int code,
								JSONObject response, String tag, int pos,
								Object data) {
							super.responseSuccess(code, response, tag, pos,
									data);

							try {
								// getJSONArray throws JSONException when "data" is absent or not
								// an array, so no download starts then.
								JSONArray jsonArray = response
										.getJSONArray("data");
								List<String> imgUrlList = new ArrayList<String>();

								if (jsonArray != null && jsonArray.length() > 0) {

									for (int i = 0; i < jsonArray.length(); i++) {
										imgUrlList.add(jsonArray.get(i)
												.toString());
									}

								}
								if (imgUrlList.size() > 0) {

									// A one-element array lets the anonymous Runnables share a
									// counter they can change; each thread increments it when it
									// runs, so three URLs get indexes 1, 2 and 3 in the order the
									// threads reach that line, not in list order.
									int[] index = new int[1];
									index[0] = 0;
									for (final String url : imgUrlList) {
										// Downloads run on their own threads because
										// sendGetResquest blocks on network I/O; its return value
										// is dropped and results arrive through handler.
										new Thread(new Runnable() {

											@Override
											public void run() {
												FeedBackDetailActivity.this
														.sendGetResquest(url,
																++index[0]);
											}
										}).start();

									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
				}
			}
		} catch (Exception e) {
			this.showToast("暂无数据传输");
		}

	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, which lets it
	 * add views for bitmaps sent from the download threads.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x01:// 图片下载完成
				Bundle bundle = msg.getData();
				if (bundle != null) {
					Bitmap bitmap = (Bitmap) bundle.getParcelable("photo");
					int index = bundle.getInt("index");
					if (bitmap != null) {
						ImageView imageView = new ImageView(
								FeedBackDetailActivity.this);
						imageView.setAdjustViewBounds(true);
						imageView.setImageBitmap(bitmap);
						imageLayout.addView(imageView);

						// Indexes 1 to 3 have their own slots; every other value, 4 and above
						// included, goes to fourBitmap, so of several such pictures only the last
						// to arrive stays there.
						if (index == 1) {
							firstBitmap = bitmap;
						} else if (index == 2) {
							secondBitmap = bitmap;
						} else if (index == 3) {
							thirdBitmap = bitmap;
						} else {
							fourBitmap = bitmap;
						}
					} else {
						// A null bitmap means a 200 reply whose body did not decode as an image.
						FeedBackDetailActivity.this.showToast("凭证已过期");
					}

				}
				break;
			}
		};
	};

	/**
	 * Blocking GET and decode; only a 200 reply posts a 0x01 message with the bitmap, possibly
	 * null, and its index. Other statuses and I/O errors send nothing, so that picture just stays
	 * absent.
	 */
	public Bitmap sendGetResquest(final String path, int index) {
		Bitmap bitmap = null;
		HttpGet httpGet = new HttpGet(path);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// Halves each side, e.g. a 2000×1500 image decodes as 1000×750, a quarter of the
				// pixels.
				options.inSampleSize = 2; // 宽高缩为原来的一半
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
				Message msg = new Message();
				msg.what = 0x01;
				Bundle bundle = new Bundle();
				bundle.putParcelable("photo", bitmap);
				bundle.putInt("index", index);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	public void finish() {
		// Views go first so no ImageView is left drawing a recycled bitmap.
		imageLayout.removeAllViews();
		// The isRecycled check stops a second recycle of a bitmap that an earlier instance already
		// recycled.
		if (firstBitmap != null && !firstBitmap.isRecycled()) {
			firstBitmap.recycle();
		}
		
		if (secondBitmap != null && !secondBitmap.isRecycled()) {
			secondBitmap.recycle();
		}
		
		if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
			thirdBitmap.recycle();
		}
		if (fourBitmap != null && !fourBitmap.isRecycled()) {
			fourBitmap.recycle();
		}
		super.finish();
	}
}
