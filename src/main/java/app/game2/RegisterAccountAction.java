package app.game2;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.model.Action;
import app.model.GameUtil;
import game.ChatSession;

final class RegisterAccountAction implements Action {
 	private AccountEntry[] accounts = null;
	private final String storageKey = TextConstants.staffTexts[0];

	@Override
	public final void perform() {
		String text = ChatSession.getInstance().usernameField.getText();
		String text2 = ChatSession.getInstance().passwordField.getText();
		if (text.equals("") || text2.equals("")) {
			GameView.showMessage("Nhập tài khoản và mật khẩu!");
			return;
		}

		String string = GameUtil.readTextFile(storageKey, GameMidlet.instance);
		if (string != null && string.length() > 0) {
			String[] array = MenuBuilder.split(string, "\n");
			accounts = new AccountEntry[array.length];
            for (int i = 0; i < accounts.length; i++) {
                String[] fields = MenuBuilder.split(array[i], "|");
                if (text.equals(fields[0])) {
                    GameView.showMessage("Tài khoản đã tồn tại!");
                    return;
                }
                accounts[i] = new AccountEntry(fields[0], array[i].substring(array[i].indexOf("|") + 1));
            }
		}

		String string2 = "";
		if (accounts != null && accounts.length > 0) {
			for (int i = 0; i < accounts.length; i++) {
				string2 = new StringBuilder(String.valueOf(string2)).append(accounts[i].username).append("|").append(accounts[i].password).append("\n").toString();
			}
		}
		string2 = new StringBuilder(String.valueOf(string2)).append(text).append("|").append(text2).toString();
		GameUtil.writeTextFile(storageKey, string2, GameMidlet.instance);
		GameView.showMessage("Thêm tài khoản thành công!");
	}
}
