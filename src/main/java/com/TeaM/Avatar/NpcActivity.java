/*
 * A settings form for AutoController's static fields: onCreate copies the current values into
 * three number fields, a name field and two radio groups, and the save button writes the edited
 * values back. The attack group maps by child position: 0 turns NPC attacks off, while 1, 2 and 3
 * turn them on with attackDelay 1, 100 and 500. In the area group the first child means areaLocked
 * 0 and any other selection 1.
 */
package com.TeaM.Avatar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.auto.AutoController;

import gamehub.avatar.q.R;

public class NpcActivity extends Activity implements View.OnClickListener {
	private Button saveButton;
	private Button closeButton;
	private EditText nameInput;
	private EditText timeInput;
	private EditText startZoneInput;
	private EditText endZoneInput;
	private RadioGroup hitTypeGroup;
	private RadioGroup pvGroup;
	@Override
	public void onClick(View v) {
		// All three numbers are parsed before any field is touched, so bad input shows a toast and
		// returns with the form still open and AutoController unchanged.
		if (v == saveButton) {
			int newIdleDelay;
			int newResetCount;
			int newMaxPoll;
			try {
				newIdleDelay = Integer.parseInt(timeInput.getText().toString());
				newResetCount = Integer.parseInt(startZoneInput.getText().toString());
				newMaxPoll = Integer.parseInt(endZoneInput.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "Thời gian hoặc khu nhập vào không hợp lệ!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pvGroup.getCheckedRadioButtonId() == R.id.npcpv_all) {
				AutoController.areaLocked = 0;
			} else {
				AutoController.areaLocked = 1;
			}
			// The checked button's position in the group, not its id, picks the attack mode; a
			// position outside 0 to 3 still enables attacking but leaves attackDelay as it was.
			int selectedId = hitTypeGroup.getCheckedRadioButtonId();
			View selectedView = hitTypeGroup.findViewById(selectedId);
			int index = hitTypeGroup.indexOfChild(selectedView);
			if (index == 0) {
				AutoController.attackNpc = false;
			} else {
				AutoController.attackNpc = true;
				if (index == 1) {
					AutoController.attackDelay = 1;
				} else if (index == 2) {
					AutoController.attackDelay = 100;
				} else if (index == 3) {
					AutoController.attackDelay = 500;
				}
			}
			try {
				AutoController.blockedNamesSource = nameInput.getText().toString();
				// blockedNamesSource keeps the raw text for redisplay, while blockedNames holds it
				// split on ";". If this throws, the stack trace is printed and the number fields
				// below are not updated, though the radio settings above already are.
				AutoController.blockedNames = AutoController.splitList(AutoController.blockedNamesSource, ";");
				AutoController.idleDelay = newIdleDelay;
				// The start-zone value sets both resetCount and pollCount.
				AutoController.pollCount = (AutoController.resetCount = newResetCount);
				AutoController.maxPoll = newMaxPoll;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A successful save and the close button both finish the activity.
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npc);
        nameInput = (EditText)findViewById(R.id.npcname);
        hitTypeGroup = (RadioGroup)findViewById(R.id.npchit);
        timeInput = (EditText)findViewById(R.id.npctime);
        startZoneInput = (EditText)findViewById(R.id.npcstartzone);
        endZoneInput = (EditText)findViewById(R.id.npcendzone);
        pvGroup = (RadioGroup)findViewById(R.id.npcpv);
        saveButton = (Button)findViewById(R.id.npcsv);
        closeButton = (Button)findViewById(R.id.outnpc);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        nameInput.setText(AutoController.blockedNamesSource);
        timeInput.setText("" + AutoController.idleDelay);
        startZoneInput.setText("" + AutoController.resetCount);
        endZoneInput.setText("" + AutoController.maxPoll);
        // If attackNpc is on but attackDelay is not 1, 100 or 500, no attack button is checked;
        // likewise no area button when areaLocked is neither 0 nor 1.
        if (!AutoController.attackNpc) {
        	RadioButton rb = (RadioButton)hitTypeGroup.getChildAt(0);
        	rb.setChecked(true);
        } else if (AutoController.attackDelay == 1) {
        	RadioButton rb = (RadioButton)hitTypeGroup.getChildAt(1);
        	rb.setChecked(true);
        } else if (AutoController.attackDelay == 100) {
        	RadioButton rb = (RadioButton)hitTypeGroup.getChildAt(2);
        	rb.setChecked(true);
        } else if (AutoController.attackDelay == 500) {
        	RadioButton rb = (RadioButton)hitTypeGroup.getChildAt(3);
        	rb.setChecked(true);
        }
        if (AutoController.areaLocked == 0) {
        	RadioButton rb = (RadioButton)pvGroup.getChildAt(0);
        	rb.setChecked(true);
        }
        if (AutoController.areaLocked == 1) {
        	RadioButton rb = (RadioButton)pvGroup.getChildAt(1);
        	rb.setChecked(true);
        }
	}
}
