/*
 * A form for entering up to SpinAction.spinLimit spin angles and launching a spin on
 * quaySoSettings.slot. onCreate builds one labelled input per allowed spin and refills them from
 * the static angles array, so the last accepted list reappears next time. OK keeps only the
 * non-negative numbers, stores them in angles and runs a SpinRunner; the third button runs a
 * SpinMenuAction instead.
 */
package com.TeaM.Avatar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.game2.SpinAction;
import app.game2.SpinMenuAction;
import app.game2.SpinRunner;

import gamehub.avatar.q.R;

public class QuaySoActivity extends Activity implements View.OnClickListener {
	public static int[] angles = new int[0];
	/**
	 * Must be assigned before OK or the third button is pressed, since both read its slot.
	 */
	public static SpinAction quaySoSettings;
	private Button okButton;
	private Button resetButton;
	private Button hbButton;
	private EditText[] angleInputs;
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		if (v == resetButton) {
			for (int i = 0; i < angleInputs.length; i++) {
				angleInputs[i].setText("");
			}
		} else if (v == okButton) {
			// Empty, non-numeric and negative entries are all dropped and the rest keep their
			// order: inputs "30", "", "x", "90" give angles {30, 90}.
			int[] realAngles = new int[angleInputs.length];
			int validCount = 0;
			for (int i = 0; i < angleInputs.length; i++) {
				String valueStr = angleInputs[i].getText().toString().trim();
				try {
					if (valueStr.length() > 0) {
						realAngles[i] = Integer.parseInt(valueStr);
					} else {
						realAngles[i] = -1;
					}
				} catch (NumberFormatException e) {
					realAngles[i] = -1;
				}
				if (realAngles[i] >= 0) {
					validCount++;
				}
			}
			if (validCount > 0) {
				angles = new int[validCount];
				int index = 0;
				for (int i = 0; i < realAngles.length; i++) {
					if (realAngles[i] >= 0) {
						angles[index] = realAngles[i];
						index++;
					}
				}
				SpinRunner runner = new SpinRunner(quaySoSettings.slot, angles);
				runner.perform();
			} else {
				// With no usable angle the method returns before finish, leaving the form open and
				// angles unchanged.
				Toast.makeText(this, "Bạn chưa nhập bất kỳ góc quay nào hoặc góc quay nhập vào không hợp lệ!", Toast.LENGTH_SHORT).show();
				return;
			}
			finish();
		} else {
			// Any view other than OK and reset, in practice the third button, lands here.
			new SpinMenuAction(quaySoSettings.slot).perform();
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quayso);
        okButton = (Button) findViewById(R.id.quaysook);
        resetButton = (Button) findViewById(R.id.quaysolm);
        hbButton = (Button)findViewById(R.id.quaysohb);
        okButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        hbButton.setOnClickListener(this);
        final int spinCount = SpinAction.spinLimit;
        LinearLayout layout = (LinearLayout)findViewById(R.id.quaysoct);
        angleInputs = new EditText[spinCount];
        for (int i = 0; i < spinCount; i++) {
        	TextView textView = new TextView(this);
        	textView.setText("Góc quay " + (i + 1) + ": ");
        	layout.addView(textView);
        	angleInputs[i] = new EditText(this);
        	layout.addView(angleInputs[i]);
        }
        final int[] savedAngles = angles;
        if (savedAngles != null && savedAngles.length > 0) {
        	// Bounded by spinCount so a longer saved array cannot overrun the inputs.
        	for (int i = 0; i < savedAngles.length && i < spinCount; i++) {
        		angleInputs[i].setText(String.valueOf(savedAngles[i]));
        	}
        }
	}
}
