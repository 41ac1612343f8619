/*
 * Lets the user pick a multiplier from a spinner and stores the matching number in the shared
 * static ActionMenuCommand.gcThreshold. The labels built in onCreate and the values in onClick are
 * parallel arrays of 20 entries, joined only by spinner position. onCreate also maps the current
 * threshold back to a position, so the screen reopens showing the last saved choice. Cancel closes
 * without writing.
 */
package com.TeaM.Avatar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.action.ActionMenuCommand;

import gamehub.avatar.q.R;

public class JewelActivity extends Activity implements View.OnClickListener {

    private Spinner multiplierSpinner;
    private Button okButton;
    private Button cancelButton;

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            // This position indexes templateValues directly, so both arrays must keep the same
            // length and order.
            int selectedPosition = multiplierSpinner.getSelectedItemPosition();
            // After index 0, each value is 10000 times its label's multiplier, so "x3.5" at
            // position 6 gives 35000; "Gốc" at position 0 gives 100.
            int[] templateValues = { 100, 10000, 15000, 20000, 25000, 30000,
                    35000, 40000, 45000, 50000, 55000, 60000, 65000, 70000,
                    75000, 80000, 85000, 90000, 95000, 100000 };
            // Because the field is static, the new value outlives this activity, and onCreate
            // reads it back on the next opening.
            ActionMenuCommand.gcThreshold = templateValues[selectedPosition];
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.jewel);

        multiplierSpinner = (Spinner) this.findViewById(R.id.jewelsp);
        okButton = (Button) this.findViewById(R.id.jewelok);
        cancelButton = (Button) this.findViewById(R.id.jewelout);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // These labels pair by index with templateValues in onClick.
        String[] multiplierOptions = { "Gốc", "x1", "x1.5", "x2", "x2.5",
                "x3", "x3.5", "x4", "x4.5", "x5", "x5.5", "x6", "x6.5", "x7",
                "x7.5", "x8", "x8.5", "x9", "x9.5", "x10" };
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, multiplierOptions);
        // The open list uses a single-choice row layout, which marks the selected item.
        arrayAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        multiplierSpinner.setAdapter(arrayAdapter);
        // Each check below compares the threshold with one table value, and the values are
        // distinct, so at most one matches. A threshold outside the table triggers no
        // setSelection, and the spinner keeps its initial position. The adapter is set first, so
        // every position used here exists.
        int threshold = ActionMenuCommand.gcThreshold;
        if (threshold == 100) {
            multiplierSpinner.setSelection(0);
        }
        if (threshold == 10000) {
            multiplierSpinner.setSelection(1);
        }
        if (threshold == 15000) {
            multiplierSpinner.setSelection(2);
        }
        if (threshold == 20000) {
            multiplierSpinner.setSelection(3);
        }
        if (threshold == 25000) {
            multiplierSpinner.setSelection(4);
        }
        if (threshold == 30000) {
            multiplierSpinner.setSelection(5);
        }
        if (threshold == 35000) {
            multiplierSpinner.setSelection(6);
        }
        if (threshold == 40000) {
            multiplierSpinner.setSelection(7);
        }
        if (threshold == 45000) {
            multiplierSpinner.setSelection(8);
        }
        if (threshold == 50000) {
            multiplierSpinner.setSelection(9);
        }
        if (threshold == 55000) {
            multiplierSpinner.setSelection(10);
        }
        if (threshold == 60000) {
            multiplierSpinner.setSelection(11);
        }
        if (threshold == 65000) {
            multiplierSpinner.setSelection(12);
        }
        if (threshold == 70000) {
            multiplierSpinner.setSelection(13);
        }
        if (threshold == 75000) {
            multiplierSpinner.setSelection(14);
        }
        if (threshold == 80000) {
            multiplierSpinner.setSelection(15);
        }
        if (threshold == 85000) {
            multiplierSpinner.setSelection(16);
        }
        if (threshold == 90000) {
            multiplierSpinner.setSelection(17);
        }
        if (threshold == 95000) {
            multiplierSpinner.setSelection(18);
        }
        if (threshold == 100000) {
            multiplierSpinner.setSelection(19);
        }

    }

}
