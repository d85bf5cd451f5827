package app.arcade.levels;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldaro.android.subiku.R;

public class WelcomePrefs {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Context context;
	int counter = 0;

	public WelcomePrefs(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences(
				"androidhive-welcome", Context.MODE_PRIVATE);
		// One editor is created here and reused by every setter.
		editor = prefs.edit();
	}

	public int getLastArcadeLevel(){
		// The key is the resource id as decimal text, not the string's value; defaults to level 1.
		// LevelFragment writes it to the preference_file_key file, so it is read there.
		return context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).getInt(String.valueOf(R.string.preference_key_last_arcade_lvl),1);
	}

	public boolean isFirstTimeLaunch() {
		return prefs.getBoolean("IsFirstTimeLaunch", true);
	}

	public void setFirstTimeLaunch(boolean isLaunch) {

		editor.putBoolean("IsFirstTimeLaunch", isLaunch);
		// commit writes synchronously, unlike apply.
		editor.commit();
	}

}
