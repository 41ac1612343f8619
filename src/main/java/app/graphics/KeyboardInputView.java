/*
 * An EditText laid over the game view that collects text for the static InputField.activeField,
 * copying it there when the text changes during drawing, on Enter, on Back and on commit. Closing
 * calls hide it with setVisible(false), and most report code 2 with this view to the activity's
 * handleInputView. GameMidlet's input mode steers behaviour: the soft keyboard is only hidden
 * outside mode 0, and in mode 0 Back is swallowed before the IME gets it.
 */
package app.graphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.InputPanel;

public class KeyboardInputView extends EditText {

	public int tag;

	private String lastText = "";

	/**
	 * Set true by the constructor; while false, updateKeyboardOffset counts the keyboard height as
	 * 0.
	 */
	public static boolean enabled = false;

	private static int defaultWidth = (100 * GameView.scale);

	private static int defaultHeight = (35 * GameView.scale);

	private RelativeLayout.LayoutParams layoutParams;

	public static int keyboardOffset = 0;

	private static int pendingMode = 0;

	private static int pendingState = 0;

	public KeyboardInputView(final Context context, int width, int height) {
		super(context);
		enabled = true;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setupLayout(width, height);
	}

	// Setup
	@SuppressLint("NewApi")
	private void setupLayout(int width, int height) {
		// Outside simple input mode, the IME skips its full-screen extract editor and Done, Next
		// or Enter actions go to EditorActionHandler.
		if (!GameMidlet.simpleInputMode) {
			this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			this.setOnEditorActionListener(new EditorActionHandler(this));
		}
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		setLayoutParams(layoutParams);
		setWidth(width);
		setHeight(height);
		setBackgroundColor((android.graphics.Color.TRANSPARENT));
		setTextColor(android.graphics.Color.BLACK);
		setSingleLine(true);

		if (GameView.screenHeight < 400) {
			setTextSize(((15 * GameView.scale) - (2 * GameView.scale)));
		} else {
			setTextSize(((12 * GameView.scale) - (2 * GameView.scale)));
		}

		// On API 11 and later this overrides the size picked above, so the screen-height rule only
		// matters on older systems.
		if (Build.VERSION.SDK_INT >= 11) {
			setTextSize((20 * GameView.scale));
		}

	}

	public final void dismiss() {

		InputField.activeField = null;
		hideKeyboard();
		setVisible(false);
		InputField.inputView = null;
		((GameMidlet) GameView.activity).handleInputView(2, this);
	}

	public final String getInputText() {
		return getText().toString();
	}

	public final void clearText() {
		setText("",  TextView.BufferType.EDITABLE);
	}

	/**
	 * With no entries in inputFields, nothing is copied or reported and the view is only hidden.
	 */
	public final void commitText() {
		for (int i = 0; i < GameMidlet.inputFields.size(); i++) {

			if (InputField.activeField != null) {

				InputField.activeField.setText(getInputText());

				((GameMidlet) GameView.activity).handleInputView(2, this);
			}
		}

		setVisible(false);
	}

	@SuppressLint("NewApi")
	public final void hideKeyboard() {
		if (GameMidlet.getInputMode() != 0) {
			InputMethodManager imm = (InputMethodManager) GameView.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}

	/**
	 * Measures, in game units, how much of the root view the visible frame leaves out: root 1920
	 * px, frame 1200 px and scale 2 give 360, so with GameView.height 640 keyboardOffset becomes
	 * 280 and the layout updates. A negative result or a disabled view counts as 0.
	 */
	@SuppressLint("NewApi")
	public void updateKeyboardOffset() {
		Rect r = new Rect();
		getWindowVisibleDisplayFrame(r);
		int offset = (getRootView().getHeight() - (r.bottom - r.top)) / GameView.scale;
		offset = offset < 0 || !enabled ? 0 : offset;
		keyboardOffset = GameView.height - offset;
		if (keyboardOffset != 0)
			GameMidlet.updateLayout();

	}

	/**
	 * Runs on each redraw but acts only when the text differs from lastText. With no active field,
	 * input mode 0, a state other than 8 and non-empty text, the InputPanel's field becomes active
	 * and sendPending is set.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		updateKeyboardOffset();

		if (lastText.compareTo(getInputText()) != 0) {
			lastText = getInputText();

			if (InputField.activeField != null)
				InputField.activeField.setText(getInputText());
			else {

				if (GameMidlet.getInputMode() == 0) {
					if (GameMidlet.state != 8) {
						if (!getInputText().equals("")) {
							InputPanel.sendPending = true;
							InputField.activeField = InputPanel.getInstance().inputField;
							InputField.activeField.setText(getInputText());

						}
					}
				}
			}
		}
	}

	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {

		// Enter does not return, so the key still reaches the EditText's own handling; Back below
		// is consumed.
		if (KeyEvent.KEYCODE_ENTER == keyCode) {
			hideKeyboard();
			for (int i = 0; i < GameMidlet.inputFields.size(); i++) {

				if (InputField.activeField != null) {
					InputField.activeField.setText(getInputText());
					((InputField) GameMidlet.inputFields.elementAt(i)).enabled = false;
					((GameMidlet) GameView.activity).handleInputView(2, this);
				}
			}

			setVisible(false);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard();
			for (int i = 0; i < GameMidlet.inputFields.size(); i++) {
				if (InputField.activeField != null) {

					InputField.activeField.setText(getInputText());
					((InputField) GameMidlet.inputFields.elementAt(i)).setText(getInputText());
					((InputField) GameMidlet.inputFields.elementAt(i)).enabled = false;

					((GameMidlet) GameView.activity).handleInputView(2, this);
				}
			}

			setVisible(false);
			return true;
		}

		return super.onKeyDown(keyCode, paramKeyEvent);
	}

	/**
	 * Back in mode 0 is consumed and does nothing; in other modes it commits, finishes input and
	 * returns false so the event continues. Other keys go through dispatchKeyEvent.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (GameMidlet.getInputMode() == 0) {
				result = true;
			} else {

				commitText();
				GameMidlet.finishInput();
				InputField.activeField = null;
				setVisible(false);
			}
		} else
			result = super.dispatchKeyEvent(event);

		return result;
	}

	/**
	 * Replaces any existing filters with this single length limit.
	 */
	public  void setMaxTextInput(int max) {
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(max);
		setFilters(FilterArray);
	}

	/**
	 * Updating lastText keeps onDraw from treating text set by code as an edit.
	 */
	public void setText(String newText) {
		setText(newText, TextView.BufferType.EDITABLE);
		lastText = newText;
	}

	/**
	 * INVISIBLE keeps the view's layout space; hiding also calls GameView.resetReleased.
	 */
	public void setVisible(boolean state) {
		if (state) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
			GameView.resetReleased();
		}
	}

	/**
	 * Types 0 and 3 give plain text, 1 digits and 2 masked text; other values leave the type
	 * unchanged.
	 */
	@SuppressLint("NewApi")
	public void setmyInputType(int type) {

		switch (type) {
		case 0:
			setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 1:
			setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2:
			setInputType(InputType.TYPE_CLASS_TEXT);
			setTransformationMethod(PasswordTransformationMethod.getInstance());
			break;
		case 3:
			setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		default:
			break;
		}
	}
}
