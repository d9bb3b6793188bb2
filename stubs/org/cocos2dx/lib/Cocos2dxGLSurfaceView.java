// Stands in for the Cocos2d-x GL view: keeps the live view, runs queued events at once (no GL thread) and takes the back key as the engine does.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private static Cocos2dxGLSurfaceView mInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mInstance = this;
		setFocusableInTouchMode(true);
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mInstance;
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}
}
