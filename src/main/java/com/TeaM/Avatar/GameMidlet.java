package com.TeaM.Avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import app.auto.AutoController;
import app.game.BillingManager;
import app.game.Margin;
import app.game.Player;
import app.game2.MenuBuilder;
import app.game2.TextConstants;
import app.graphics.InputField;
import app.graphics.KeyboardInputView;
import app.graphics.SoundManager;
import app.model.GameUtil;
import app.net.App;
import app.net.NetClient;
import game.InputPanel;
import game.LoadScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * The launcher activity. Its content is the game view with the text input views laid over it,
 * and it holds the game's shared state: the local player, the app state, the server lists and the
 * music tables.
 */
public class GameMidlet extends Activity {
	public static GameMidlet instance;
	// The logged-in player; null until the login record arrives.
	public static Player player;
	public static Margin profile = new Margin();
	public static Vector friends = new Vector();
	// App state set by GameController.changeState (3, 8, 9, 10, 11, 12).
	public static byte state;
	// A height that overrides the screen height for the lists; -1 when unset.
	public static int fixedHeight = -1;

	// Server lists by data set (SettingsMenu toggles[4]): the raw texts named in listSources are
	// parsed by ReadingPage into section titles and rows, hosts and ports.
	public static String[][] listSources = {{"provider"}, {"agent"}};
	public static String[][][] listTitles = new String[2][][];
	public static String[][][] listValues = new String[2][][];
	public static int[][][] listNumbers = new int[2][][];

	// Music by data set, area and room.
	public static String[][][] musicFiles = new String[2][0][];
	public static int[][][] musicVolumes = new int[2][0][];
	public static int[][][] areaSounds = new int[2][0][];
	public static int soundId;
	public static byte dataVersion;
	public static String dataName;

	public static String deviceModel;
	public static boolean tablet;
	public static int platform;
	// When set, input views get no editor-action listener.
	public static boolean simpleInputMode;
	public static Vector inputFields = new Vector();
	private static int inputCount;

	private static MidletHandler handler;
	private static RelativeLayout layout;
	// Input views waiting for the UI thread: {op, view} pairs, op 1 adds and 2 removes.
	private static Vector pendingViews = new Vector();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game view reads instance, deviceModel and tablet while it is built.
		instance = this;
		handler = new MidletHandler(this);
		deviceModel = Build.MODEL;
		tablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		SoundManager.init(this);
		layout = new RelativeLayout(this);
		layout.addView(new GameView(this));
		// The first screen: the splash, whose ticks read the saved login and open the login.
		LoadScreen.getInstance().show();
		setContentView(layout);
		// Every packet from the server goes to App, which hands it to the handler of the current state.
		NetClient.getInstance().listener = App.getInstance();
		// The tools' loop runs for the whole session; unconnected at first, it checks the version.
		new Thread(AutoController.getInstance()).start();
		// The game speed kept by "Chỉnh tốc độ", "sp" and the Speed-and-Light screen.
		String speed = GameUtil.readTextFile(TextConstants.speedLightTexts[0], this);
		if (speed != null) {
			MenuBuilder.savedValue = Long.parseLong(speed);
		}
		BillingManager.getInstance().bind(this);
	}

	// A turn keeps the activity, set in the manifest, and the game takes the new size.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GameView.instance.requestResize();
	}

	// The render thread stops with the surface; only the background music has to stop here.
	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.stopBgMusic();
	}

	@Override
	protected void onDestroy() {
		BillingManager.getInstance().unbind(this);
		NetClient.getInstance().disconnect();
		SoundManager.release();
		super.onDestroy();
	}

	public static int nextInputId() {
		return ++inputCount;
	}

	/**
	 * 0 while the chat bar's field or no field takes the typing, 1 while another field (a dialog
	 * field) does.
	 */
	public static int getInputMode() {
		InputField chatField = InputPanel.instance != null ? InputPanel.instance.inputField : null;
		return InputField.activeField != null && InputField.activeField != chatField ? 1 : 0;
	}

	// After a field is committed: no input view is left and the keyboard height counts as 0.
	public static void finishInput() {
		InputField.inputView = null;
		KeyboardInputView.enabled = false;
	}

	// Keeps the input view over the field it types into; the field follows the keyboard.
	public static void updateLayout() {
		KeyboardInputView view = InputField.inputView;
		InputField field = InputField.activeField;
		if (view != null && field != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			if (params.leftMargin != field.posX * GameView.zoom || params.topMargin != field.posY * GameView.zoom) {
				params.leftMargin = field.posX * GameView.zoom;
				params.topMargin = field.posY * GameView.zoom;
				view.setLayoutParams(params);
			}
		}
	}

	// Views are added and removed on the UI thread: op 1 adds the view, op 2 removes it.
	public void handleInputView(int op, View view) {
		synchronized (pendingViews) {
			pendingViews.addElement(new Object[] {Integer.valueOf(op), view});
		}
		handler.sendEmptyMessage(0);
	}

	public static void handleUiMessage() {
		while (true) {
			Object[] entry;
			synchronized (pendingViews) {
				if (pendingViews.isEmpty()) {
					return;
				}
				entry = (Object[]) pendingViews.elementAt(0);
				pendingViews.removeElementAt(0);
			}
			View view = (View) entry[1];
			if (view == null) {
				continue;
			}
			if (((Integer) entry[0]).intValue() == 1) {
				if (view.getParent() == null) {
					layout.addView(view);
				}
				view.requestFocus();
				((InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
			} else {
				layout.removeView(view);
			}
		}
	}

	public static void openUrl(String url) {
		instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// label titles the chooser of apps that can open the link.
	public static void openUrl(String url, String label) {
		instance.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), label));
	}

	// A notice without a link: an SMS of text value to number hint.
	public static void runAction(String hint, String value) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + hint));
		intent.putExtra("sms_body", value);
		instance.startActivity(intent);
	}

	// HTTP GET; the body as bytes.
	public static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	// A raw resource of the game's data by name, or null when there is none.
	public static byte[] loadResource(String name) {
		try {
			return readAll(instance.getResources().openRawResource(GameView.getDrawableId(name)));
		} catch (Exception e) {
			return null;
		}
	}

	public static String loadText(String name) {
		byte[] data = loadResource(name);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
