package app.graphics;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

@SuppressLint("NewApi") final class EditorActionHandler implements TextView.OnEditorActionListener {
    
    EditorActionHandler(KeyboardInputView parent){
        mInputView = parent;
    }
    
    private KeyboardInputView mInputView;

    @Override
    final public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        KeyboardInputView view = mInputView;
        
        // IME_NULL covers Enter from a hardware keyboard, so it finishes input like Done and Next.
        if(actionId==EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_NEXT || actionId==EditorInfo.IME_NULL)
        {               
            if(GameMidlet.getInputMode() == 1)
            {
                view.hideKeyboard();
                // The active field is handled: the others are skipped, and the break ends the loop.
                for(int i=0;i<GameMidlet.inputFields.size();i++)
                {   
                    if(InputField.activeField != GameMidlet.inputFields.elementAt(i))
                        continue;
                    
                    InputField.activeField.setText(view.getInputText());
                    
                    // A prompt's callback is cleared before running, so it fires at most once and a
                    // prompt that it opens (SpinAction's count, then angle) keeps its own; a box's
                    // (the inbox's reply) stays, so that it sends again the next time.
                    if(((InputField) GameMidlet.inputFields.elementAt(i)).callback != null)
                    {
                        app.model.Action submitted = ((InputField) GameMidlet.inputFields.elementAt(i)).callback;
                        // The input dialog is done with, as its OK leaves it: OK would send again.
                        if(GameView.dialog == GameView.inputDialog) {
                            GameView.dialog = null;
                            ((InputField) GameMidlet.inputFields.elementAt(i)).callback = null;
                        }
                        submitted.perform();
                    }
                    
                    ((InputField) GameMidlet.inputFields.elementAt(i)).enabled = false;
                    ((GameMidlet)GameView.activity).handleInputView(2,view);
                    
                    if(GameMidlet.getInputMode() == 1)
                        GameMidlet.finishInput();
                    
                    InputField.activeField = null;

                    break;
                }
                
                view.setVisible(false);
                return true;
            }
            else if(InputField.activeField != null)
            {
                InputField.activeField.setText(view.getInputText());
                if(InputField.activeField.callback != null)
                {                
                    InputField.activeField.callback.perform();
                    // The active field is cleared only when it had a callback.
                    InputField.activeField = null;
                }
            }
            
            return true;
        }
        
        // Every action is reported handled, so the editor's own default action never runs.
        return true;
    }
}
