/*
 * The menu screen wires each button to start one Intent, built once in onCreate. The continue and
 * how-to buttons carry a MESSAGE extra, "continue" or "HowTo"; the other buttons carry none.
 */
package com.aldaro.android.subiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.aldaro.android.subiku.R;

/**
 * The main menu: one button for each of the app's entry points.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * The same Intent object is started on every click of that button.
     */
    private void startOnClick(int buttonId, final Intent intent)
    {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before startOnClick; until the layout is set, findViewById returns null and
        // setOnClickListener would throw.
        setContentView(R.layout.activity_menu);
        startOnClick(R.id.arcade_button, new Intent(this, ArcadeActivity.class));
        startOnClick(R.id.free_play_button, new Intent(this, TakuzuSelectorActivity.class));
        startOnClick(R.id.continue_button, new Intent(this, TakuzuActivity.class).putExtra("com.aldaro.android.subiku.MESSAGE", "continue"));
        startOnClick(R.id.settings_button, new Intent(this, ParamActivity.class));
        startOnClick(R.id.how_to_button, new Intent(this, WelcomeActivity.class).putExtra("com.aldaro.android.subiku.MESSAGE", "HowTo"));
    }
}
