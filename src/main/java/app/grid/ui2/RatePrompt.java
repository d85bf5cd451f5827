/*
 * Asks the player to rate the app in one of two ways. showRateDialog is a non-cancelable
 * AlertDialog whose three buttons each end by opening the arcade screen. showRatePrompt is a
 * hand-built Dialog whose buttons only close it. In both, the rate button tries the store app URI
 * first and falls back to the web page. The rate and no buttons store a "dontshowagain" flag
 * through the given editor when it is not null, while later stores nothing.
 */
package app.grid.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaro.android.subiku.R;
import com.aldaro.android.subiku.activity.ArcadeActivity;

public class RatePrompt {
	
	/**
	 * Only ArcadeActivity is started, carrying arcadeLevel.
	 */
	private static void openArcade(Context context, String nextLevelMessage, int selectedLevel, int arcadeLevel ){
		// The extra key, spelled FIINISH as it stands, must match the key the arcade screen reads.
		Intent intentArcade = new Intent(context, ArcadeActivity.class);
		intentArcade.putExtra("com.aldaro.android.subiku.ARCADE_LVL_FIINISH_MESSAGE", arcadeLevel);
		
		// A failure to start the arcade is only printed; the dialog is already closing.
		try{
		        
			context.startActivity(intentArcade);
		        
		    }catch(Exception e){e.printStackTrace();}
	}

	// Dialogue natif (AlertDialog)
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor, final String nextLevelMessage, final int selectedLevel, final int arcadeLevel ) {

	    
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.Apprater_rate) + " Subiku");
	    // Back cannot dismiss this dialog, so the player must press a button, and each one leads
	    // to openArcade.
	    builder.setMessage(context.getString(R.string.Apprater_message2))
	           .setCancelable(false)
	           .setPositiveButton(context.getString(R.string.Apprater_rate) + " Subiku", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	               try{
	            	   	// The store app URI is tried first, then the web page. The flag is stored
	            	   	// after either launch.
	            	   	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.android.subiku")));
	            	} catch (ActivityNotFoundException e) {
	                		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.android.subiku")));
	            	}
	               // commit writes the flag to storage before returning; a null editor skips
	               // storing it.
	               if(editor!=null){
	               	editor.putBoolean("dontshowagain" , true);
	               	editor.commit();}
	            	
	            	  openArcade(context, nextLevelMessage, selectedLevel, arcadeLevel);
	               	
	           }
	       }).setNeutralButton(R.string.Apprater_later, new DialogInterface.OnClickListener() {
	           public void onClick(final DialogInterface dialog, final int id) {
	        	   	  // Later stores no flag and goes straight to the arcade.
	        	   	  openArcade(context, nextLevelMessage, selectedLevel, arcadeLevel);
	           	}
	       }).setNegativeButton(context.getString(R.string.Apprater_no), new DialogInterface.OnClickListener() {
	           public void onClick(final DialogInterface dialog, final int id) {
	        	   	if(editor!=null){
	        	   		editor.putBoolean("dontshowagain" , true);
	        	   		editor.commit();}
	        	   		
	        	   		openArcade(context, nextLevelMessage, selectedLevel, arcadeLevel);
	           	}
	       });
	    builder.create().show();
	}
			
	
	// Dialogue personnalisé
	public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
	    // A plain Dialog can be cancelled by default, so back closes it without storing anything.
	    final Dialog dialog = new Dialog(context);
	    dialog.setTitle(context.getString(R.string.Apprater_rate) + " Subiku");
	    LinearLayout linearLayout = new LinearLayout(context);
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    TextView tv = new TextView(context);
	    tv.setText(context.getString(R.string.Apprater_message));
	    tv.setPadding(10, 10, 10, 10);
	    linearLayout.addView(tv);
	        
	    Button b1 = new Button(context);
	    b1.setText(context.getString(R.string.Apprater_rate) + " Subiku");
	    b1.setOnClickListener(new View.OnClickListener() {
	        @Override
		        public void onClick(View v) {
	            try {
	                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.android.subiku")));
	            } catch (ActivityNotFoundException e) {
	                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.android.subiku")));
	            }
	            // The flag is stored after the store launch returns, the same way as in
	            // showRateDialog.
	            if(editor!=null){
	            	editor.putBoolean("dontshowagain" , true);
	            	editor.commit();
	            }
	            dialog.dismiss();
	        }
	    });        
	    linearLayout.addView(b1);
	
	    Button b2 = new Button(context);
	    b2.setText(context.getString(R.string.Apprater_later));
	    b2.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Later only closes the prompt and leaves the flag unset.
	            dialog.dismiss();
	        }
	    });
	    linearLayout.addView(b2);
	
	    Button b3 = new Button(context);
	    b3.setText(context.getString(R.string.Apprater_no));
	    b3.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // No stores the flag without opening the store.
	            if(editor!=null){
	            	editor.putBoolean("dontshowagain" , true);
	            	editor.commit();
	            }
	            dialog.dismiss();
	        }
	    });
	    linearLayout.addView(b3);
	
	    dialog.setContentView(linearLayout);
	    dialog.show();
	}    
	    

 }
