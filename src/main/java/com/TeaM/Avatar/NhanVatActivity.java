/*
 * Manages a saved list of game accounts kept as one text record under storageKey, one
 * "username|password" line per account, read and written through GameUtil. refreshAccountList
 * parses the record into the static accounts array and shows it as a list. A tap logs in with that
 * account, a long press opens an edit/delete menu, and the add button swaps in a form. Every add,
 * edit or delete rebuilds the whole text from accounts, rewrites the record, then calls
 * refreshAccountList again so the array and the list rows stay in step.
 */
package com.TeaM.Avatar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.game2.AccountEntry;
import app.game2.MenuBuilder;
import app.game2.TextConstants;
import app.model.GameUtil;
import app.net.App;

import game.ChatSession;
import game.GameData;
import game.Hud;

import gamehub.avatar.q.R;

@SuppressLint("NewApi")
public class NhanVatActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PopupMenu.OnMenuItemClickListener {
	/**
	 * Decides what the confirm button does: true replaces the entry at selectedIndex, false
	 * appends a new one after a duplicate check; set by the add button or the edit menu item
	 * before the form is shown.
	 */
	private static boolean editingAccount;
	/**
	 * Index into accounts used by edit and delete; set by a long press, and by refreshAccountList
	 * to the row whose name matches ChatSession's username field.
	 */
	private static int selectedIndex;
	/**
	 * Key lưu danh sách nhân vật
	 */
	private String storageKey;
	/**
	 * Parsed entries in the same order as the list rows, so a row position indexes straight into
	 * this array.
	 */
	private static AccountEntry[] accounts;
	private ListView accountListView;
	private Button addAccountButton;
	private Button exitButton;
	private Button confirmButton;
	private Button cancelButton;
	private EditText accountInput;
	private EditText passwordInput;
	/**
	 * Nạp lại danh sách nhân vật
	 */
	private void refreshAccountList() {
		String[] entries;
		String data = GameUtil.readTextFile(storageKey, GameMidlet.instance);
		if (data != null && data.length() > 0) {
			String[] lines = MenuBuilder.split(data, "\n");
			accounts = new AccountEntry[lines.length];
			entries = new String[accounts.length];
			for (int i = 0; i < accounts.length; i++) {
				String[] parts = MenuBuilder.split(lines[i], "|");
				// The password is everything after the first "|", so a password containing "|"
				// stays whole while the username is only the first field; a line with no "|" gets
				// the entire line as its password.
				accounts[i] = new AccountEntry(parts[0], lines[i].substring(lines[i].indexOf("|") + 1));
				entries[i] = parts[0];
				if (parts[0].equals(ChatSession.getInstance().usernameField.getText())) {
					selectedIndex = i;
				}
			}
		} else {
			entries = new String[0];
		}
		setContentView(R.layout.nv);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(GameMidlet.instance, android.R.layout.simple_list_item_1, entries);
		accountListView = (ListView)findViewById(R.id.nvlist);
		accountListView.setAdapter(adapter);
		accountListView.setOnItemClickListener(this);
		accountListView.setOnItemLongClickListener(this);
		addAccountButton = (Button)findViewById(R.id.thennv);
		exitButton = (Button)findViewById(R.id.outnv);
		addAccountButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		if (v == addAccountButton) {
			editingAccount = false;
			setTitle("Avatar - Thêm Nhân Vật");
			setContentView(R.layout.addnv);
			accountInput = (EditText)findViewById(R.id.addAcc);
			passwordInput = (EditText)findViewById(R.id.addPass);
			confirmButton = (Button)findViewById(R.id.addnv);
			cancelButton = (Button)findViewById(R.id.outaddnv);
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		} else if (v == confirmButton) {
			String username = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			// Both fields must be non-empty after trimming, otherwise a toast is shown and nothing
			// is saved.
			if (!username.equals("") && !password.equals("")) {
				String newData = "";
				// Entries are joined with "\n" with none after the last; for example a|1 and b|2
				// plus a new C/3 become "a|1\nb|2\nc|3", since usernames are stored in lower case.
				if (accounts != null && accounts.length > 0) {
					for (int i = 0; i < accounts.length; i++) {
						if (editingAccount) {
							if (selectedIndex == i) {
								accounts[i].username = username.toLowerCase();
								accounts[i].password = password;
							}
						} else if (username.toLowerCase().equals(accounts[i].username)) {
							Toast.makeText(GameMidlet.instance, "Tài khoản đã tồn tại!", Toast.LENGTH_SHORT).show();
							return;
						}
						newData = new StringBuilder(newData).append(accounts[i].username).append("|").append(accounts[i].password).toString();
						if (i < accounts.length - 1) {
							newData = new StringBuilder(newData).append("\n").toString();
						}
					}
					if (!editingAccount) {
						newData = new StringBuilder(newData).append("\n").append(username.toLowerCase()).append("|").append(password).toString();
					}
				} else {
					// With no accounts loaded the new entry becomes the whole record.
					newData = new StringBuilder(username.toLowerCase()).append("|").append(password).toString();
				}
				GameUtil.writeTextFile(storageKey, newData, GameMidlet.instance);
				refreshAccountList();
			} else {
				Toast.makeText(this, "Bạn chưa nhập tài khoản hoặc mật khẩu!", Toast.LENGTH_SHORT).show();
			}
		} else if (v == cancelButton) {
			refreshAccountList();
		} else {
			// Any other clicked view, such as the exit button, closes the activity.
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record key must be set here before refreshAccountList first reads it.
        storageKey = TextConstants.staffTexts[0];
		refreshAccountList();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// Drops the current session via onTimeout and resets the HUD, writes the chosen
		// credentials into ChatSession's fields, and only then invokes its pointer release, so
		// those fields already hold the new account when it runs.
		App.getInstance().onTimeout();
		Hud.reset();
		ChatSession.getInstance().usernameField.setText(accounts[position].username);
		ChatSession.getInstance().passwordField.setText(accounts[position].password);
		ChatSession.getInstance().onPointerRelease(51, 0);
		GameView.showWaiting("Đang chuyển tài khoản");
		finish();
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
		selectedIndex = position;
		PopupMenu menu = new PopupMenu(GameMidlet.instance, view);
		menu.getMenuInflater().inflate(R.menu.nvaction, menu.getMenu());
		menu.setOnMenuItemClickListener(this);
		menu.show();
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Edit reuses the add form with editingAccount set and the fields prefilled from
		// accounts[selectedIndex].
		if (item.getItemId() == R.id.suanv) {
			editingAccount = true;
			setTitle("Avatar - Sửa Nhân Vật");
			setContentView(R.layout.addnv);
			accountInput = (EditText)findViewById(R.id.addAcc);
			passwordInput = (EditText)findViewById(R.id.addPass);
			confirmButton = (Button)findViewById(R.id.addnv);
			cancelButton = (Button)findViewById(R.id.outaddnv);
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			accountInput.setText(accounts[selectedIndex].username);
			passwordInput.setText(accounts[selectedIndex].password);
		} else if (item.getItemId() == R.id.xoanv) {
			String newData = "";
			// Delete rebuilds the record skipping selectedIndex; removing index 1 from a|1, b|2,
			// c|3 gives "a|1\nc|3".
			for (int i = 0; i < accounts.length; i++) {
				if (selectedIndex != i) {
					newData = new StringBuilder(newData).append(accounts[i].username).append("|").append(accounts[i].password).toString();
					if (i < accounts.length - 1) {
						newData = new StringBuilder(newData).append("\n").toString();
					}
				}
			}
			// If nothing remains the record is deleted and accounts set to null, so the next add
			// takes the empty-list branch.
			if (newData.length() > 0) {
				GameUtil.writeTextFile(storageKey, newData, GameMidlet.instance);
			} else {
				accounts = null;
				GameData.deleteRecord(storageKey);
			}
			// Reset to 0 before the refresh, which may set it again to the logged-in account's
			// row.
			selectedIndex = 0;
			refreshAccountList();
		}
		return true;
	}

}
