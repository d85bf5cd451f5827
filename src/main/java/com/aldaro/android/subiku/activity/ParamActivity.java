/*
 * Shows a settings screen with a classic-mode switch and checkboxes for keeping the screen awake
 * and displaying errors, each stored as the int 0 or 1 in the private preferences file. onCreate
 * sets the custom font on the labels and the switch, reads the stored values to set each control's
 * initial state, and then wires the switch to saveClassicMode. onCheckboxClicked writes whichever
 * checkbox was clicked. TakuzuActivity also reads the classic and awake keys.
 */
package com.aldaro.android.subiku.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.aldaro.android.subiku.R;

public class ParamActivity extends AppCompatActivity
{
    /**
     * Classic mode save
     * @param view the classic mode switch
     */
    private void saveClassicMode(View view)
    {
        boolean checked = ((SwitchCompat) view).isChecked();
        // Preference keys are the decimal text of the resource id, made by String.valueOf on the
        // int, not the text of the string resource. Every reader has to build the key the same way
        // to find the value.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // mode starts at 0, and the checked branch pre-increments it, so 1 is stored. That gives 0
        // for off and 1 for on.
        int mode = 0;
        if (!checked)
            editor.putInt(String.valueOf(R.string.preference_key_classic), mode);
        else
            editor.putInt(String.valueOf(R.string.preference_key_classic), ++mode);
        // apply writes asynchronously, so the value is in memory at once but may reach disk later.
        editor.apply();
    }

    /**
     * To save parameters
     * @param view the clicked checkbox
     */
    public void onCheckboxClicked(View view)
    {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        boolean checked = ((CheckBox) view).isChecked();
        // Only the two known checkbox ids stage a value; any other id reaches apply with nothing
        // to write.
        switch (view.getId())
        {
            case R.id.stayAwake:
                if (!checked)
                    editor.putInt(String.valueOf(R.string.preference_key_awake), 0);
                else
                    editor.putInt(String.valueOf(R.string.preference_key_awake), 1);
                break;
            case R.id.displayErrors:
                if (!checked)
                    editor.putInt(String.valueOf(R.string.preference_key_errors), 0);
                else
                    editor.putInt(String.valueOf(R.string.preference_key_errors), 1);
                break;
        }
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param);
        CheckBox checkAwake = findViewById(R.id.stayAwake);
        CheckBox displayErrorsBox = findViewById(R.id.displayErrors);
        TextView textAwake = findViewById(R.id.stayAwakeText);
        TextView textSaveClassic = findViewById(R.id.textView7);
        TextView textDisplayErrors = findViewById(R.id.displayErrorsText);
        TextView textClassicMode = findViewById(R.id.textView8);
        SwitchCompat classicSwitch = findViewById(R.id.switchClassic);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

        textAwake.setTypeface(font);
        textSaveClassic.setTypeface(font);
        textDisplayErrors.setTypeface(font);
        textClassicMode.setTypeface(font);
        classicSwitch.setTypeface(font);
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // A missing key returns -1, which is not 0, so classic mode shows as on until the user
        // turns it off.
        int classic = sharedPref.getInt(String.valueOf(R.string.preference_key_classic), -1);
        if (classic != 0)
            classicSwitch.setChecked(true);
        else
            classicSwitch.setChecked(false);
        // A click listener is used rather than a change listener, so the setChecked calls above
        // never reach saveClassicMode and loading the stored state does not write it back.
        classicSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                saveClassicMode(v);
            }
        });

        // Stay awake defaults to off when unset, because -1 is not 1. Display errors below
        // defaults to on because its fallback is 1.
        if (sharedPref.getInt(String.valueOf(R.string.preference_key_awake), -1) == 1)
            checkAwake.setChecked(true);
        else
            checkAwake.setChecked(false);
        if (sharedPref.getInt(String.valueOf(R.string.preference_key_errors), 1) == 1)
            displayErrorsBox.setChecked(true);
        else
            displayErrorsBox.setChecked(false);
    }
}
