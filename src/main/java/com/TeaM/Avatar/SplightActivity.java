/*
 * A settings screen with two sliders: the game-light slider is shown as 100 minus
 * MenuBuilder.savedValue, the value RenderThread uses as its frame time target, and saved through
 * SplashAction.storeValue. The brightness slider only shows a not-supported toast. Close finishes
 * without storing anything.
 */
package com.TeaM.Avatar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import app.game2.MenuBuilder;
import app.game2.SplashAction;

import gamehub.avatar.q.R;

public class SplightActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private Button saveButton;
	private Button closeButton;
	private SeekBar gameLightSeekBar;
	private SeekBar brightnessSeekBar;
	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// The slider is inverted both ways: savedValue 30 shows as 70, and moving it to 80
			// stores 20.
			SplashAction.storeValue(100 - gameLightSeekBar.getProgress());
		}
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splight);
        gameLightSeekBar = (SeekBar)findViewById(R.id.spgame);
        brightnessSeekBar = (SeekBar)findViewById(R.id.dosang);
        saveButton = (Button)findViewById(R.id.savespl);
        closeButton = (Button)findViewById(R.id.outspl);
        gameLightSeekBar.setProgress((int)(100 - MenuBuilder.savedValue));
        // The listener is attached after setProgress, so this initial setting raises no toast.
        brightnessSeekBar.setProgress(0);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
	}
	@SuppressLint("ShowToast")
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every change, from the user or not, shows the same toast; duration 0 is
		// Toast.LENGTH_SHORT.
		Toast.makeText(GameMidlet.instance, "Chưa hỗ trợ chỉnh sáng", 0).show();
	}
	/**
	 * The tracking callbacks are required by the listener interface and do nothing.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
