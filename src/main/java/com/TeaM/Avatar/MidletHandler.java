/*
 * A Handler that ignores each message's contents and the constructor's argument, forwarding every
 * delivery to GameMidlet.handleUiMessage.
 */
package com.TeaM.Avatar;

import android.os.Handler;
import android.os.Message;

final class MidletHandler extends Handler {
	MidletHandler(GameMidlet midlet) {
	}
	@Override
	public final void handleMessage(Message msg) {
		GameMidlet.handleUiMessage();
	}
}
