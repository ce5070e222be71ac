/*
 * Multi-tap keypad entry for an EditText. onKey ignores system keys, moves focus down on Enter,
 * and sends key-down presses of digits and period from keyboard sources to optInput. optInput uses
 * the previous key code and timestamp to choose between appendStr, which inserts a new string at
 * the cursor, and replaceStr, which swaps the character before the cursor for the next string in
 * that key's row. index, previousKeyCode and previousTime persist across calls, so one instance
 * should serve one field.
 */
package com.zaldara.pda.listener;

import android.text.InputFilter;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

public class KeyListener4T9 implements View.OnKeyListener {

	/**
	 * Only text allows multi-tap replacement; with number or ints, optInput resets index on every
	 * press, so each press appends the row's first string.
	 */
	public static final int text = 0;
	public static final int number = 1;
	public static final int ints = 2;

	private long previousTime;
	private int previousKeyCode;
	/**
	 * Counts presses in the current multi-tap run and is taken modulo the row length. For a
	 * three-entry row, four quick presses pick entries 0, 1, 2, then 0 again.
	 */
	private int index;
	/**
	 * Rows are indexed 0 to 9 for the digit keys and 10 for period. Each row that is used must be
	 * non-empty, because its length is used as a modulus.
	 */
	private String[][] keyStr;
	private int inputType;

	public KeyListener4T9(String[][] keyStr, int inputType) {
		this.keyStr = keyStr;
		this.inputType = inputType;
	}

	private static final long timePeriod = 300;// 两次多点输入的间隔时间为300ms

	/**
	 * 多次点击同一按键时使用此方法，将前次的字符替换掉，如单击7时显示字符“A” 再次单击显示字符“B”
	 */
	private void replaceStr(View v, int key) {
		// The character just before the cursor is overwritten and the cursor stays put. When the
		// text has 0 or 1 characters, the whole text is replaced instead.
		int curIndex = ((EditText) v).getSelectionStart();// 获得当前光标的位置

		String str = ((EditText) v).getText().toString();

		if (str.length() == 0 || str.length() == 1) {
			str = keyStr[key][index++ % keyStr[key].length];
		} else
			str = str.substring(0, curIndex - 1) + keyStr[key][index++ % keyStr[key].length] + str.substring(curIndex);

		((EditText) v).setText(str);// 显示字符
		((EditText) v).setSelection(curIndex);// 设置光标位置
	}

	/**
	 * 点击一次或单击不同按键时调用，此方法将字符在光标位置插入到文本框中，如单击7时显示字符“A”
	 * 下次单击其他按键或300毫秒之后再次单击显示字符将追加显示而不会替换以前的字符
	 */
	private void appendStr(View v, int key) {
		int curIndex = ((EditText) v).getSelectionStart(); // 获得当前光标的位置

		String tmpStr = ((EditText) v).getText().toString();

		// 若文字长度已达到EditText设置的最大长度
		int maxLength = getMaxLength((EditText) v);
		// A result of 0 means no length filter was found, so no limit is applied.
		if (maxLength > 0 && tmpStr.length() >= maxLength)
			return;

		// 将数组中的字符插入到字符串中
		
		String str = tmpStr.substring(0, curIndex) + keyStr[key][index++ % keyStr[key].length]
				+ tmpStr.substring(curIndex);
		
		((EditText) v).setText(str);// 显示字符
		((EditText) v).setSelection(curIndex + 1);// 设置光标位置
	}

	// 通过反射得到控件中输入的字符串最大长度
	public int getMaxLength(EditText view) {
		// Looks for a LengthFilter by class name and reads its private mMax field through
		// reflection. It returns 0 when there is no such filter or the reflection fails.
		int maxLength = 0;
		try {
			Field field;
			InputFilter[] filters = view.getFilters();

			for (InputFilter filter : filters) {
				Class<?> clazz = filter.getClass();

				if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
					Field[] fields = clazz.getDeclaredFields();
					for (Field f : fields) {
						if (f.getName().equals("mMax")) {
							field = f;
							field.setAccessible(true);
							maxLength = (Integer) field.get(filter);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxLength;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 系统功能键不处理
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_F4) {
			// Returning false leaves these keys to the system.
			return false;
		} 
		// 回车键
		else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Focus moves only on key down, but both down and up return true, so Enter is
				// never passed on to the field.
				View view = v.focusSearch(View.FOCUS_DOWN);
				if (view != null)
					view.requestFocus();
			}
			return true;
		} 
		// 只需响应字符键盘输入
		else if (event.getSource() == InputDevice.SOURCE_KEYBOARD) {

			// 非按下事件直接消费
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				// Consuming the non-down events keeps the default handler from also inserting the
				// digit.
				return true;
			}

			// 当前时间
			long currentTime = System.currentTimeMillis();
			boolean b = false;

			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				b = optInput(v, keyCode, currentTime, 0);
				break;
			case KeyEvent.KEYCODE_1:
				b = optInput(v, keyCode, currentTime, 1);
				break;
			case KeyEvent.KEYCODE_2:
				b = optInput(v, keyCode, currentTime, 2);
				break;
			case KeyEvent.KEYCODE_3:
				b = optInput(v, keyCode, currentTime, 3);
				break;
			case KeyEvent.KEYCODE_4:
				b = optInput(v, keyCode, currentTime, 4);
				break;
			case KeyEvent.KEYCODE_5:
				b = optInput(v, keyCode, currentTime, 5);
				break;
			case KeyEvent.KEYCODE_6:
				b = optInput(v, keyCode, currentTime, 6);
				break;
			case KeyEvent.KEYCODE_7:
				b = optInput(v, keyCode, currentTime, 7);
				break;
			case KeyEvent.KEYCODE_8:
				b = optInput(v, keyCode, currentTime, 8);
				break;
			case KeyEvent.KEYCODE_9:
				b = optInput(v, keyCode, currentTime, 9);
				break;
			case KeyEvent.KEYCODE_PERIOD:
				b = optInput(v, keyCode, currentTime, 10);
				break;
			}
			// Keyboard keys not listed leave b false, so default handling proceeds for them.
			return b;
		}

		return false;
	}

	private boolean optInput(View v, int keyCode, long currentTime, int key) {
		// 当两次按键不同、间隔超过timePeriod或非文本输入时追加字符，否则替换前一字符
		if (previousKeyCode != keyCode || currentTime - previousTime >= timePeriod || inputType != text) {
			index = 0;
			appendStr(v, key);
		} else {
			replaceStr(v, key);
		}
		// Both branches update the key and time, so each press is measured against the press just
		// before it.
		previousTime = currentTime;
		previousKeyCode = keyCode;
		return true;
	}

}
