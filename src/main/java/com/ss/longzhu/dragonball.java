/*
 * Main Cocos2d-x activity that loads the cocos2djs native library and connects two SDKs to the
 * activity lifecycle. onCreate sets up a wake lock, the TelvaTo SDK and its script wrapper, then
 * registers the QuickSDK notifiers before calling Sdk.init. Later lifecycle callbacks are passed
 * to Sdk, TelvaTo or both. The wake lock is held only between onResume and onPause. Account
 * switch, logout and exit successes all show a dialog and then restart the application. onDestroy
 * ends with killing the process.
 */
package com.ss.longzhu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.telvato.callback.CallbackListener;
import com.telvato.sdk.TelvaToSDK;
import com.telvato.utils.GameUtils;
import com.telvato.wrapper.TelvaToScriptWrapper;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class dragonball extends Cocos2dxActivity{
	static{
		// Runs once when the class loads, so the native library is present before any activity
		// instance uses it.
		System.loadLibrary("cocos2djs");
		
	}
    /**
     * Set only by the first instance created; later instances do not replace it.
     */
    private static dragonball instance=null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The lock is only created here; onResume acquires it and onPause releases it, so it is
		// held only while the activity is in the foreground.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
		}
        
        if (instance == null) {
            instance = this;
        }
        
        try {
        	// Class.forName loads and initializes the helper class by name; if it is absent, the
        	// failure is only logged and startup continues.
        	Class.forName ("com.telvato.platformJniHelper.PlatformSDKJniHelper");
        } catch (ClassNotFoundException e) {
        	Log.e("dragonball", "ClassNotFoundException " + e.getMessage());
        }

		//TelvaTo sdk
        TelvaToSDK telvaToSDK = TelvaToSDK.getSDK(this);
        // The wrapper gets the SDK instance created from this activity before its onCreate runs.
        TelvaToScriptWrapper.initWrapper(telvaToSDK);
        TelvaToSDK.getSDK().onCreate();

            // Must come before Sdk.init, because SdkAdapter reads the init notifier when it
            // reports the init result.
            initQkNotifiers();
            QuickSDK.getInstance().setIsLandScape(false);
            String productCode = "QUICKSDK_PRODUCT_CODE_PLACEHOLDER";
            String productKey = "QUICKSDK_PRODUCT_KEY_PLACEHOLDER";
            // Passes the two strings set above as the second and third init arguments.
            Sdk.getInstance().init(this, productCode, productKey);
       
        // Forwarded only after init has been started.
        Sdk.getInstance().onCreate(this);
        
	}

	@Override
	protected void onStart() {
		super.onStart();
	
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Both SDKs are shut down before the process is killed; nothing runs after killProcess.
	    Sdk.getInstance().onDestroy( this );
	    TelvaToSDK.getSDK().onDestroy();
	    TelvaToSDK.getSDK().dispose();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both SDKs see the resume before the wake lock is taken again.
		Sdk.getInstance().onResume(this);
		TelvaToSDK.getSDK().onResume();
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(this);
		TelvaToSDK.getSDK().onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both SDKs see the pause before the wake lock is released.
		Sdk.getInstance().onPause(this);
		TelvaToSDK.getSDK().onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}
	
	 @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        // Only Sdk receives new intents.
	        Sdk.getInstance().onNewIntent(intent);
	    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only TelvaTo receives activity results.
    	TelvaToSDK.getSDK().onActivityResult(requestCode, resultCode, data);
    }
    
	public static dragonball getInstance() {
		return instance;
	}
    
	private PowerManager.WakeLock mWakeLock;
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
        // Returning JSGLSurfaceView makes its double-back-press handling the activity's back
        // behavior.
        return new JSGLSurfaceView(this);
    }
	
	/**
	 * Each setter returns QuickSDK, so the five notifiers are registered in one chain.
	 */
	private void initQkNotifiers() {

        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {

                    @Override
                    public void onSuccess() {
                        System.out.println("初始化成功..x..");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("初始化失败xx:" + message);
                    }
                })
                .setSwitchAccountNotifier(
                        new SwitchAccountNotifier() {

                            @Override
                            public void onSuccess(UserInfo info) {
								// A null user is ignored, so no dialog or restart follows.
								if (info != null)
                                {
                                   GameUtils.showExitDialog("账号切换成功，正在重新进入游戏", new CallbackListener<String>() {

									@Override
									public void callback(int code, String value) {
										
										// Casts the context returned by
										// Cocos2dxActivity.getContext to restart the application
										// once the dialog callback fires.
										GameUtils.restartApplication((Cocos2dxActivity)dragonball.getContext());
									}
									
								   });
                                	System.out.println( "切换账号成功\n\r" + "UserID:  "
                                    + info.getUID() + "\n\r" + "UserName:  "
                                    + info.getUserName() + "\n\r" + "Token:  "
                                    + info.getToken() );
                                }

                            }

                            @Override
                            public void onFailed(String message, String trace) {
                            	System.out.println( "切换账号失败:" + message );
                            }

                            @Override
                            public void onCancel() {
                            	System.out.println( "取消切换账号" );
                            }
                        })
                .setPayNotifier(new PayNotifier() {

                    @Override
                    public void onSuccess(String sdkOrderId,
                            String cpOrderId,String ext) {
                    	
                    	
                    	System.out.println( "支付成功，sdkOrderID:" + sdkOrderId
                                + ",cpOrderID:" + cpOrderId );

                    }

                    @Override
                    public void onFailed(String cpOrderId,
                            String message, String trace) {
                    	System.out.println( "支付失败:pay failed,cpOrderID:"
                                + cpOrderId + ",message:" + message );

                    }

                    @Override
                    public void onCancel(String cpOrderId) {
                    	
                    	System.out.println( "支付取消，cpOrderID:" +cpOrderId );
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {

                    @Override
                    public void onSuccess() {
                    	GameUtils.showExitDialog("注销成功，正在重新进入游戏", new CallbackListener<String>() {

							@Override
							public void callback(int code, String value) {
								
								GameUtils.restartApplication((Cocos2dxActivity)dragonball.getContext());
							}
     						
                    	 });

                    }

                    // A logout failure gets no handling and no log output.
                    @Override
                    public void onFailed(String message, String trace) {

                    }
                }).setExitNotifier(new ExitNotifier() {

					@Override
					public void onSuccess() {
						// An exit success restarts the game after the dialog instead of closing
						// it.
						GameUtils.showExitDialog("退出成功，正在重新进入游戏", new CallbackListener<String>() {

							@Override
							public void callback(int code, String value) {
								
								GameUtils.restartApplication((Cocos2dxActivity)dragonball.getContext());
							}
     						
                    	 });
						
					}

					@Override
					public void onFailed(String message, String trace) {
						System.out.println( "退出失败：" + message );
					}
                	
                }); 

    }
}
