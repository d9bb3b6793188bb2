/*
 * Bridges the Cocos2d-x native side to Java by exposing static calls for the login state, the
 * nickname, the user id, role reporting and opening a web page. Login state and the session token
 * come from the TelvaTo SDK, and the nickname is a static field that the login flow fills in.
 * Opening a page hops threads: the GL thread queues the request, the handler posts it as a
 * message, and the handler then starts WebViewActivity from the dragonball application.
 */
package com.telvato.platformJniHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvato.sdk.TelvaToSDK;
import com.telvato.sdk.TelvaToSDKPlay;
import com.ss.longzhu.WebViewActivity;
import com.ss.longzhu.dragonball;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * java与C++的JNI帮助类
 *
 */
public class PlatformSDKJniHelper {

 	public static final int EXIT_GAME = 1;
	private static final int OPEN_WEB_PAGE = 2;
	private static String nickName = "";
	public static int count = 0;
	/**
	 * A no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * doOpenWebpage runs on that thread.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_WEB_PAGE:
				Map<String,Object> param = (Map<String,Object>) msg.obj;
				String url = param.get("url").toString();
				doOpenWebpage(url);
				break;
			}
		};
	};

	public static void openWebPage(final String url){
		// The Runnable runs on the GL thread, and it only posts a message, so the activity launch
		// itself happens in mHandler.handleMessage.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Map<String,Object> param = new HashMap <String,Object>();
				param.put("url", url);
				mHandler.obtainMessage(OPEN_WEB_PAGE, param).sendToTarget();
			}
		});

	}

	public static String getUDID() {
		return "";
	}
    
    /**
     * 获取昵称
     * @return
     */
    public static String getNickName() {
		// The stored nickname is returned only while the SDK reports a login, and the empty string
		// is returned otherwise.
		if(TelvaToSDK.getSDK().isLogin()) {
            return nickName;
        }
        return "";
    }
    
    /**
     * 设置昵称
     * @param nickName
     */
    public static void setNickName(String nickName) {
        PlatformSDKJniHelper.nickName = nickName;
    }

    /**
     * 获取用户id
     * @return
     */
    public static String getUid() {
		if(TelvaToSDK.getSDK().isLogin()) {
            return TelvaToSDK.getSDK().getSessionTokenId();
        }
        return "";
    }

    public static void event(String info) {
		Log.i("fbevent","fbevent:"+info);
		// The info string must hold at least seven '|'-separated fields in the order uid, name,
		// level, server id, server name, vip, ingot, or indexing throws
		// ArrayIndexOutOfBoundsException.
		String[] fields = info.split("\\|");
		TelvaToSDKPlay.getInstance().setUserInfo(fields[0],fields[1],fields[2],fields[3],fields[4],fields[5],fields[6]);

	}

    public static void doOpenWebpage(String url) {
    	Intent newIntent = new Intent();
        Bundle myBund = new Bundle();
        myBund.putString("url",url);
        newIntent.putExtras(myBund);
        // The application is used as the context, and WebViewActivity reads the page address from
        // the "url" extra.
        dragonball app = dragonball.getInstance();
        newIntent.setClass(app, WebViewActivity.class);
        app.startActivity(newIntent);
    }
    
    public static void login() {
    }
    
    public static boolean isLogin() {
		return TelvaToSDK.getSDK().isLogin();
    }
    
    public static void exitGame() {
        
    }
    
}
