package game;

import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.MenuItem;
import app.game2.MenuBuilder;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * The login screen: user name and password fields, the remember box, and the login, register and
 * forgot password keys. Register turns it into the registration form (compactMode), whose confirm
 * and e-mail fields the layouts (layoutChatSession) place under the two of the login. Logging in
 * goes through the server list page (ReadingPage.loadChapter), which sends FriendService.login.
 */
public final class ChatSession extends GameScreen {
    /** The instance; compared with the current screen. */
    public static ChatSession screen;
    /** Read from and saved to the "avlogin" store with the remembered login. */
    public static boolean sessionValid;
    public static int sessionId;
    /** Sum of the hash codes of the farm menu labels (GameUtil.computeChecksum). */
    public static int labelHashSum;

    private static final int LOGIN = 51;
    private static final int FORGOT_PASSWORD = 52;
    private static final int REGISTER = 53;
    private static final int SEND_REGISTER = 54;
    private static final int BACK = 55;

    public InputField usernameField = new InputField();
    public InputField passwordField = new InputField();
    public InputField confirmInput = new InputField();
    public InputField emailField = new InputField();
    /** Panel and field positions, set by GameView.layout.layoutChatSession. */
    public int panelLeft, panelTop, panelWidth, panelHeight, buttonY, labelX;
    public boolean compactMode;
    public boolean rememberLogin;
    public byte accountType;
    /** Key of this installation, kept in the store; its hash goes with the login. */
    public String userKey = "";

    public static ChatSession getInstance() {
        if (screen == null) {
            screen = new ChatSession();
        }
        return screen;
    }

    private ChatSession() {
        passwordField.inputType = 2;
        confirmInput.inputType = 2;
        setLoginItems();
    }

    private void setLoginItems() {
        leftItem = new MenuItem(GameStrings.forgotPasswordLabel, FORGOT_PASSWORD);
        middleItem = new MenuItem(GameStrings.registerLabel, REGISTER);
        rightItem = new MenuItem(GameStrings.loginLabel, LOGIN);
    }

    /** Places the panel and the fields for the current screen size. */
    public final void refresh() {
        GameView.layout.layoutChatSession(this, GameView.height / 2);
    }

    /** Shows the login form; a password that is not remembered is cleared. */
    public final void showLogin() {
        GameView.hideMessage();
        if (!rememberLogin) {
            passwordField.setText("");
        }
        compactMode = false;
        setLoginItems();
        refresh();
        show();
    }

    /** The menu key: the account book entries of the tools. */
    @Override
    public final void onPause() {
        Vector items = new Vector();
        MenuBuilder.addLoginItems(items);
        ScrollMenu.getInstance().setItems(items);
    }

    @Override
    public final void onPointerRelease(int command, int param) {
        switch (command) {
            case REGISTER:
                if (!compactMode) {
                    compactMode = true;
                    refresh();
                    leftItem = new MenuItem(GameStrings.alreadyLabel, BACK);
                    rightItem = middleItem;
                    middleItem = null;
                    break;
                }
                // The form's register key goes on to the checks that it shares with the login.
            case LOGIN:
                if (usernameField.getText().equals("")) {
                    GameView.showMessage(GameStrings.registerErrorMessages[0]);
                } else if (passwordField.getText().equals("")) {
                    GameView.showMessage(GameStrings.registerErrorMessages[1]);
                } else if (command == REGISTER && confirmInput.getText().equals("")) {
                    GameView.showMessage(GameStrings.registerErrorMessages[2]);
                } else if (command == REGISTER && !confirmInput.getText().equals(passwordField.getText())) {
                    GameView.showMessage(GameStrings.registerErrorMessages[3]);
                } else if (command == REGISTER) {
                    GameView.showConfirm(GameStrings.acceptTermsMessage, SEND_REGISTER);
                } else {
                    // The server list is read on first use, which logs in to its selected row.
                    if (GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]] == null) {
                        ReadingPage.getInstance().parseChapters();
                    } else {
                        ReadingPage.getInstance().show();
                        ReadingPage.loadChapter();
                    }
                }
                break;
            case FORGOT_PASSWORD:
                GameView.inputDialog.showMessage(GameStrings.accountNameLabel, new NameSubmitAction(this), 0);
                break;
            case SEND_REGISTER:
                new ConnectAction(this, null).perform();
                break;
            case BACK:
                showLogin();
                break;
            default:
                break;
        }
    }

    /** The account name typed for a forgotten password is sent once the player has read the notice. */
    public final void sendMessage(String name) {
        GameView.showMessage(GameStrings.passwordRecoveryMessage, new ConnectAction(this, name));
    }

    /** Keeps the login in the "avlogin" store; a first login also makes the installation key. */
    public final void prepareLogin() {
        if (userKey == null || userKey.equals("")) {
            userKey = String.valueOf(System.currentTimeMillis());
        }
        GameData.saveAll();
    }

    /** Public chat line (-25) and line without a sender (-52), kept in the chat panel. */
    public final void addChat(String sender, String text) {
        ChatPanel.getInstance().addMessage(sender, text);
    }

    public final void addMessage(String text) {
        ChatPanel.getInstance().addMessage("", text);
    }

    @Override
    public final void update() {
        usernameField.update();
        passwordField.update();
        if (compactMode) {
            confirmInput.update();
            emailField.update();
        } else if (GameView.pointerReleased && GameView.isPointerInside(labelX, buttonY, panelWidth / 2, 30 * scale)) {
            GameView.pointerReleased = false;
            rememberLogin = !rememberLogin;
        }
        super.update();
    }

    @Override
    public final void tick() {
    }

    @Override
    public final void paint(CanvasPainter g) {
        GameView.layout.drawFullBackground(g);
        ShopMenu.fillRect(panelLeft, panelTop, panelWidth, panelHeight, 0x80000000, g);
        TextRenderer.titleFont.drawString(g, compactMode ? GameStrings.registerLabel : GameStrings.loginLabel, GameView.centerX, panelTop - TextRenderer.lineHeight() - 4, 2);
        drawField(g, GameStrings.accountLabel, usernameField);
        drawField(g, GameStrings.passwordFieldLabel, passwordField);
        if (compactMode) {
            drawField(g, GameStrings.reenterLabel, confirmInput);
            drawField(g, "Email", emailField);
        } else {
            GameView.layout.drawCheckbox(g, labelX, buttonY, rememberLogin);
        }
        super.paint(g);
    }

    private void drawField(CanvasPainter g, String label, InputField field) {
        TextRenderer.labelFont.drawString(g, label, labelX, field.posY + field.height / 2 - TextRenderer.lineHeight() / 2, 0);
        field.draw(g);
    }
}
