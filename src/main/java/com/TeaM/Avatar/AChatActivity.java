/*
 * Lets the user edit the automatic chat message kept under PeriodicMessenger.commandKey. onCreate
 * loads the stored text, or a default if there is none, into the input box. Send stores the
 * trimmed text with newlines flattened, then opens the game's input dialog with a NameInputAction
 * and the current delay filled in. Either button closes the screen.
 */
package com.TeaM.Avatar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.action.NameInputAction;
import app.action.PeriodicMessenger;
import app.game2.MenuBuilder;
import app.game2.TextConstants;
import app.model.GameUtil;

import gamehub.avatar.q.R;

public class AChatActivity extends Activity implements View.OnClickListener {

    private EditText chatInput;
    private Button sendButton;
    private Button closeButton;
    private String chatText;

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            // Trimming makes input of only whitespace count as empty, so nothing is stored and no
            // dialog opens.
            chatText = chatInput.getText().toString().trim();
            if (chatText.length() > 0) {
                // Each newline becomes the two characters "/n", so "hi\nall" is stored as
                // "hi/nall".
                chatText = MenuBuilder.replaceAll(chatText, "\n", "/n");
                GameUtil.writeTextFile(PeriodicMessenger.commandKey,
                        chatText, GameMidlet.instance);
                GameView.inputDialog.showMessage(TextConstants.autoChatTexts[0][8],
                        new NameInputAction((byte) 3), 1);
                // Fills the dialog's panel with the current delay as decimal text, such as "30",
                // for the user to edit.
                GameView.inputDialog.panel
                        .setText(Integer.toString(PeriodicMessenger.delaySeconds));
            }
        }
        // Runs for both buttons, so close dismisses the screen without saving.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setTitle("Avatar - " + TextConstants.autoChatTexts[0][1]);
        setContentView(R.layout.achat);

        chatInput = (EditText) this.findViewById(R.id.achatnd);
        sendButton = (Button) this.findViewById(R.id.achatsave);
        closeButton = (Button) this.findViewById(R.id.outachat);

        chatText = GameUtil.readTextFile(PeriodicMessenger.commandKey, GameMidlet.instance);

        // A missing or empty stored value falls back to the default chat text.
        if (chatText == null || chatText.length() == 0)

            chatText = TextConstants.autoChatTexts[0][5];

        chatInput.setText(chatText);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

}
