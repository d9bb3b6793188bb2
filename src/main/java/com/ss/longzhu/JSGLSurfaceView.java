/*
 * Cocos2d-x GL view that requires two back presses within two seconds to leave the game.
 */
package com.ss.longzhu;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.Toast;

import com.VALRAREL.android.R;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class JSGLSurfaceView extends Cocos2dxGLSurfaceView{
	
	private long mkeyTime = 0;
	public JSGLSurfaceView(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With mkeyTime at 0, a press at 10000 ms differs by more than 2000, so it stores
			// 10000 and shows the toast. A second press at 11500 ms differs by 1500 and exits. A
			// press at 13000 ms instead would differ by 3000 and only show the toast again.
			if ((System.currentTimeMillis() - mkeyTime) > 2000)
		     {
				mkeyTime = System.currentTimeMillis();
		        Toast.makeText(getContext(),getContext().getResources().getString(R.string.press_again_exit_game), Toast.LENGTH_LONG).show();
		     }else{
		    	 // Uses the SDK exit flow when an exit dialog is wanted; otherwise it closes the
		    	 // activity directly.
		    	 if (QuickSDK.getInstance().isShowExitDialog()) {
			    	 Sdk.getInstance().exit((Cocos2dxActivity)getContext());
		    	 } else {
			    	 ((Cocos2dxActivity)getContext()).finish();
				}
		     }
		}
		// The superclass still receives every key event, back presses included.
		return super.onKeyDown(keyCode, event);
	 }
}
