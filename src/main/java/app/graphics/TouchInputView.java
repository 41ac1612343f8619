package app.graphics;

import android.content.Context;
import android.view.MotionEvent;

import com.TeaM.Avatar.GameView;

// Input view that hands all of its touch events to the game view.
public class TouchInputView extends KeyboardInputView {

    public TouchInputView(Context context, int widthPt, int heightPt) {
        super(context, widthPt, heightPt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        // Returns the game view's result, so this view consumes exactly the events the game view
        // consumes.
        return GameView.instance.onTouchEvent(motion);
    }
}
