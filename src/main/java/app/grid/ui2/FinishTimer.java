/*
 * Counts down and calls the target's onTimeUp when the time runs out. Ticks and reset do nothing,
 * so callers start it through CountDownTimer's start.
 */
package app.grid.ui2;

import android.os.CountDownTimer;

import app.grid.ui.GameTimerTarget;

public class FinishTimer extends CountDownTimer {

	private GameTimerTarget callback;  
	
    public FinishTimer(long millisInFuture, long countDownInterval, GameTimerTarget callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }
    
    public void reset(){
    	
    }

    @Override
    public void onFinish() {
        this.callback.onTimeUp();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    	
    }
    
	
}
