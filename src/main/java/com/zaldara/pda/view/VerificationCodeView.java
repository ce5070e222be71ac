/*
 * Draws the captcha text set by setCheckNum on a light grey background, with random coloured dots
 * beneath and random lines on top, and checks user input against it with verCheckNum. Each onDraw
 * picks new random positions and colours, so every redraw looks different while the text stays the
 * same.
 */
package com.zaldara.pda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 验证码控件：按Config的设置画出setCheckNum给出的字符，并加干扰点和干扰线
 */
public class VerificationCodeView extends View {

	private String checkNum = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public VerificationCodeView(Context context) {
		super(context);
	}

	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerificationCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getCheckNum() {
		return checkNum;
	}

	/**
	 * 设置并重画验证码
	 */
	public void setCheckNum(String checkNum) {
		this.checkNum = checkNum == null ? "" : checkNum;
		invalidate();
	}

	/**
	 * 输入是否与验证码一致（不区分大小写，忽略首尾空格）；没有验证码时为false
	 */
	public boolean verCheckNum(String input) {
		// For example, code "aB3x" accepts " AB3X "; an empty code never matches anything, not
		// even an empty input.
		return checkNum.length() > 0 && input != null && checkNum.equalsIgnoreCase(input.trim());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is one text size per character wide and one and a half text sizes high,
		// plus padding; resolveSize lets the parent's spec cap or override it.
		int width = Config.TEXT_SIZE * Config.TEXT_LENGTH + getPaddingLeft() + getPaddingRight();
		int height = Config.TEXT_SIZE * 3 / 2 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawColor(Color.rgb(235, 235, 235));
		// The background is painted before this guard, so a zero-sized view is still cleared;
		// random.nextInt would throw on a zero bound.
		if (width <= 0 || height <= 0) {
			return;
		}

		// 干扰点
		paint.setStrokeWidth(3);
		for (int i = 0; i < Config.POINT_NUM; i++) {
			paint.setColor(randomColor());
			canvas.drawPoint(random.nextInt(width), random.nextInt(height), paint);
		}

		// 验证码字符
		paint.setColor(Config.COLOR);
		paint.setTextSize(Config.TEXT_SIZE);
		paint.setFakeBoldText(true);
		int length = checkNum.length();
		if (length > 0) {
			// Characters are centred on equal steps across the width, e.g. width 200 with four
			// characters gives step 40 and centres at 40, 80, 120 and 160.
			float step = (float) width / (length + 1);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// ascent is negative, so this baseline centres the glyph box vertically in the view.
			float baseline = (height - fm.ascent - fm.descent) / 2;
			int shift = Math.max(1, Config.TEXT_SIZE / 5);
			for (int i = 0; i < length; i++) {
				String ch = String.valueOf(checkNum.charAt(i));
				float x = step * (i + 1) - paint.measureText(ch) / 2;
				// Each character jitters up or down by up to shift pixels, e.g. text size 30 gives
				// shift 6 and offsets from -6 to 6.
				float y = baseline + random.nextInt(2 * shift + 1) - shift;
				canvas.drawText(ch, x, y, paint);
			}
		}

		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < Config.LINE_NUM; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
	}

	private int randomColor() {
		// Each component stays below 200, which keeps the noise darker than the 235 grey
		// background.
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}
