/*
 * Runs a payment on a background HandlerThread: it resolves server addresses, fetches the offered
 * pay types, posts the order parameters to get a pay channel, opens the payment screen and queries
 * the order status. Public calls (setPayParam, getPayType, pay, getPayStatus) store their inputs
 * in payParams, payState and the listener fields, then post numbered steps that PayHandler runs
 * one at a time on the worker looper. The server list is cached encrypted in shared preferences
 * under SERVER_DATA_KEY, along with a count and a current index for the api list and for the order
 * list. loadServerConfig reads that cache and either applies it to ServerConfig or first fetches a
 * fresh list. Failed requests move ServerConfig to the next cached server via advanceApiServer or
 * advanceOrderServer, so the next call uses a different host.
 */
package sdk.pay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.pay.constant.PayConstant;
import sdk.pay.constant.PayExceptionType;
import sdk.pay.constant.ServerConfig;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import sdk.pay.utils.AppInstallChecker;
import sdk.pay.utils.ErrorReporter;
import sdk.pay.utils.NetworkUtil;
import sdk.pay.utils.PayAESUtil;
import sdk.pay.utils.PayLogger;
import com.torvenix.sdk.utils.ToastUtils;

/**
 * 支付工作流程
 */
final class PayWorkflow extends BasePayTask {
	/**
	 * Builds the worker thread before anything can post a step. If the app id, key and vector
	 * are all non-empty, it applies them at once through setPayParam; otherwise the caller must
	 * call setPayParam before starting a payment.
	 */
	PayWorkflow(Activity activity, String payAppId, String key, String vector, PayUtilCallBack payUtilCallBack,
				boolean autoGetPayStatus) {
		super(activity, payUtilCallBack, autoGetPayStatus);
		PayLogger.info("version code = 3.1.1.1");
		// One HandlerThread gives every step a single looper, so steps never overlap and run in
		// the order they were posted.
		handlerThread = new HandlerThread(PayWorkflow.class.getSimpleName());
		handlerThread.start();
		handler = new PayHandler(handlerThread.getLooper());
		if (!TextUtils.isEmpty(payAppId) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(vector)) {
			setPayParam(payAppId, key, vector);
		}
	}

	/**
	 * Maps message codes to workflow steps on the worker looper. For codes 1 and 128, arg1 == 1
	 * means forceLoad, which tells loadServerConfig to apply the cached server list instead of
	 * checking whether it has expired. Unknown codes are ignored.
	 */
	private class PayHandler extends Handler {
		PayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					startGetType(msg.arg1 == 1);
					break;
				case 2:
					requestPayParam();
					break;
				case 4:
					launchPayActivity();
					break;
				case 8:
					showPayTypes();
					break;
				case 32:
					queryPayStatus();
					break;
				case 128:
					runNextStep(msg.arg1 == 1);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取指定接口地址
	 */
	@Override
	protected void requestServices(final int action, String apiUrl) {
		// Every failure path, whether a network error, an empty body, a non-2xx status, a flag
		// other than "1" or a parse exception, falls back to applyServicesAndDispatch. The flow
		// therefore continues with the built-in servers and is never left waiting.
		sendRequest("GetServices", apiUrl, new PayRequestCallback() {
			@Override
			public void onFailure() {
				applyServicesAndDispatch(action);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					if (response.body() != null) {
						String result = response.body().string();
						PayLogger.info("getServices onResponse result = " + result);
						if (response.isSuccessful()) {
							JSONObject object = new JSONObject(result);
							if (object.getString("flag").equals("1")) {
								PayLogger.notice("getServices onResponse Success");
								// msg is stored exactly as received, still encrypted and URL-safe
								// encoded; loadServerConfig and the advance methods decode it each
								// time they read it.
								String msg = object.getString("msg");
								SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
								editor.putString(PayConstant.SERVER_DATA_KEY, msg);
								// apply() writes to disk asynchronously, but the in-memory
								// preferences change immediately, so the forced reload started by
								// dispatchStep already sees the new list.
								editor.apply();
								dispatchStep(action);
							} else {
								PayLogger.warn("getServices onResponse result = " + object.toString());
								applyServicesAndDispatch(action);
							}
						} else {
							applyServicesAndDispatch(action);
						}
					} else {
						applyServicesAndDispatch(action);
					}
				} catch (Exception e) {
					e.printStackTrace();
					PayLogger.error("getServices onResponse Exception = " + e.getMessage());
					applyServicesAndDispatch(action);
					ErrorReporter.getInstance().report("getServices onResponse Exception = " + e.getMessage());
				}
			}
		});
	}

	/**
	 * 加载服务器配置后请求支付参数
	 */
	@Override
	protected void runNextStep(boolean forceLoad) {
		PayLogger.debug("doStep flag = " + forceLoad);
		// nextAction 2 means that if a server refresh is started, its completion goes through
		// dispatchStep(2), then message 128 with arg1 1, then back here with forceLoad true, and
		// that time requestPayParam runs.
		if (loadServerConfig("doStep", forceLoad, 2)) {
			requestPayParam();
		}
	}

	/**
	 * 切换到下一个接口服务器地址
	 */
	@Override
	protected void advanceApiServer() {
		PayLogger.notice("setNextApi start");
		// The count and index are written by loadServerConfig and by this method. For example,
		// with count 3 and index 1, 1 < 2, so entry 2 becomes the api server and index 2 is
		// stored. A later call finds 2 < 2 false and clears the api list.
		int apiCount = prefs.sharedPreferences.getInt(PayConstant.API_COUNT_KEY, 0);
		int apiIndex = prefs.sharedPreferences.getInt(PayConstant.API_INDEX_KEY, 0);
		if (apiIndex < apiCount - 1) {
			String serverData = prefs.sharedPreferences.getString(PayConstant.SERVER_DATA_KEY, null);
			try {
				if (!TextUtils.isEmpty(serverData)) {
					// These substitutions undo the URL-safe alphabet used when data is encoded
					// ('+' as '-', '/' as '_', '=' as '~'), so the standard Base64 decoder can
					// read the cached text.
					byte[] decryptData = PayAESUtil.decrypt(Base64.decode(serverData.replace("-", "+").replace("_", "/").replace("~", "="), Base64.DEFAULT), payState.getAesKey(), payState.getAesIv());
					if (null == decryptData) {
						showError(PayExceptionType.DECRYPT_EXCEPTION.getMessage());
						return;
					}
					String info = new String(decryptData, "UTF-8");
					if (!TextUtils.isEmpty(info)) {
						if (isValidJson(info)) {
							JSONObject msgObject = new JSONObject(info);
							PayLogger.debug("setNextApi msgObject = " + msgObject.toString());
							JSONArray apiServers = msgObject.getJSONArray("apiServices");
							apiIndex = apiIndex + 1;
							// Only the server and the stored index change here; the failed request
							// is not retried, so the new host is used from the next request
							// onward.
							ServerConfig.setApiServer((String) apiServers.get(apiIndex));
							SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
							editor.putInt(PayConstant.API_INDEX_KEY, apiIndex);
							editor.apply();
						} else {
							prefs.clearApiServers();
						}
					} else {
						prefs.clearApiServers();
					}
				}
			} catch (JSONException e) {
				PayLogger.error("setNextApi JSONException = " + e.getMessage());
				e.printStackTrace();
				ErrorReporter.getInstance().report("setNextApi JSONException = " + e.getMessage());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			prefs.clearApiServers();
		}
	}

	/**
	 * 加载服务器配置后请求支付方式
	 */
	@Override
	protected void startGetType(boolean forceLoad) {
		// nextAction 1 means a refresh triggered here completes through dispatchStep(1), then
		// message 1 with arg1 1, then back here with forceLoad true, and then requestPayType runs.
		if (loadServerConfig("doGetType", forceLoad, 1)) {
			requestPayType();
		}
	}

	/**
	 * 切换到下一个订单服务器地址
	 */
	@Override
	protected void advanceOrderServer() {
		PayLogger.notice("setNextOrderServer start");
		// Same rotation as advanceApiServer, applied to the order list,
		// ORDER_COUNT_KEY/ORDER_INDEX_KEY and ServerConfig.setOrderServer.
		int orderCount = prefs.sharedPreferences.getInt(PayConstant.ORDER_COUNT_KEY, 0);
		int orderIndex = prefs.sharedPreferences.getInt(PayConstant.ORDER_INDEX_KEY, 0);
		if (orderIndex < orderCount - 1) {
			String serverData = prefs.sharedPreferences.getString(PayConstant.SERVER_DATA_KEY, null);
			try {
				if (!TextUtils.isEmpty(serverData)) {
					byte[] decryptData = PayAESUtil.decrypt(Base64.decode(serverData.replace("-", "+").replace("_", "/").replace("~", "="), Base64.DEFAULT), payState.getAesKey(), payState.getAesIv());
					if (null == decryptData) {
						showError(PayExceptionType.DECRYPT_EXCEPTION.getMessage());
						return;
					}
					String info = new String(decryptData, "UTF-8");
					if (!TextUtils.isEmpty(info)) {
						if (isValidJson(info)) {
							JSONObject msgObject = new JSONObject(info);
							PayLogger.debug("setNextOrderServer msgObject = " + msgObject.toString());
							JSONArray orderServers = msgObject.getJSONArray("orderServices");
							orderIndex = orderIndex + 1;
							ServerConfig.setOrderServer((String) orderServers.get(orderIndex));
							SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
							editor.putInt(PayConstant.ORDER_INDEX_KEY, orderIndex);
							editor.apply();
						} else {
							prefs.clearOrderServers();
						}
					} else {
						prefs.clearOrderServers();
					}
				}
			} catch (JSONException e) {
				PayLogger.error("setNextOrderServer JSONException = " + e.getMessage());
				e.printStackTrace();
				ErrorReporter.getInstance().report("setNextOrderServer JSONException = " + e.getMessage());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			prefs.clearOrderServers();
		}
	}

	/**
	 * 获取接口地址
	 */
	@Override
	protected void prepareServicesRequest(int serviceType) {
		PayLogger.notice("doGetServices start");
		// Both cached lists are cleared before the request, so a stale list is not reused while a
		// new one is being fetched.
		prefs.clearApiServers();
		prefs.clearOrderServers();
		JSONObject object = new JSONObject();
		try {
			// The request body is a single field holding the upper-cased system name, which
			// setPayParam must already have placed in payState.
			object.put("sysFlag", payState.getSystemName().toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
			PayLogger.error("doGetServices JSONException = " + e.getMessage());
			showError(PayExceptionType.DATA_EXCEPTION.getMessage());
			ErrorReporter.getInstance().report("doGetServices JSONException = " + e.getMessage());
		}
		byte[] data = PayAESUtil.encrypt(object.toString(), payState.getAesKey(), payState.getAesIv());
		if (null == data) {
			showError(PayExceptionType.ENCRYPT_EXCEPTION.getMessage());
			return;
		}
		// Base64.DEFAULT wraps its output with line breaks, so these are stripped, and the three
		// substitutions make the text safe to use as a single URL path segment.
		String urlPart = Base64.encodeToString(data, Base64.DEFAULT).replace("+", "-").replace("/", "_").replace("=", "~").replace("\r", "").replace("\n", "");
		// Final URL is the system's route, then "/" + method, then "/" + encoded body. serviceType
		// is passed through so the response handler knows which step to resume.
		requestServices(serviceType, applyChannelUrlBySystemName(payState.getSystemName()) + "/" + payState.getMethod() + "/" + urlPart);
	}

	/**
	 * 检查网络并获取支付方式
	 */
	@Override
	protected void checkNetworkAndGetType() {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// sendEmptyMessage leaves arg1 at 0, so startGetType runs with forceLoad false and
			// first checks whether the cached server list has expired.
			handler.sendEmptyMessage(1);
		} else {
			PayLogger.notice("getType network not available");
			showError(PayExceptionType.NET_WORK_NOT_AVAILABLE.getMessage());
		}
	}

	/**
	 * 设置接口地址与订单通道服务器地址并发出对应地址获取成功的任务
	 */
	@Override
	protected void applyServicesAndDispatch(int action) {
		// Uses the fallback servers that applySystemConfig chose for the current system name. Both
		// can be null if the name matched no known system.
		ServerConfig.setApiServer(ServerConfig.payType);
		ServerConfig.setOrderServer(ServerConfig.payPath);
		dispatchStep(action);
	}

	/**
	 * 请求支付方式列表
	 */
	@Override
	protected void requestPayType() {
		PayLogger.notice("doGetPayType start");
		StringBuilder payTypeUrl = new StringBuilder();
		// URL is payTypeUrl + "/" + method + "/" followed by the encoded token parameters.
		payTypeUrl.append(ServerConfig.payTypeUrl).append("/").append(payState.getMethod()).append("/");
		JSONObject object = composeTokenJson();
		if (null == object) {
			return;
		}
		// org.json escapes '/' as "\/" when serialising, so this undoes it and the encoded text
		// carries plain slashes.
		String orderTokenParam = object.toString().replace("\\/", "/");
		PayLogger.info("GetPayType object = " + orderTokenParam);
		payTypeUrl.append(encodeRequest("getPayTypes", orderTokenParam));
		requestPayTypes(payTypeUrl.toString());
	}

	/**
	 * 根据系统标识获取域名
	 */
	private String applyChannelUrlBySystemName(String sysName) {
		String sysParam = sysName.toLowerCase();
		if (sysParam.equals("jft")) {
			return PayConstant.ROUTE_JFT;
		} else if (sysParam.equals("cft")) {
			return PayConstant.ROUTE_CFT;
		} else if (sysParam.equals("jftcs")) {
			return PayConstant.ROUTE_JFT_CS;
		} else if (sysParam.equals("cftcs")) {
			return PayConstant.ROUTE_CFT_CS;
		} else if (sysParam.equals("yft")) {
			return PayConstant.ROUTE_YFT;
		} else if (sysParam.equals("jftzl")) {
			return PayConstant.ROUTE_JFT_ZL;
		}
		return null;
	}

	/**
	 * Resumes the step that requested the servers, always with arg1 1 so loadServerConfig applies
	 * the new list instead of fetching again. Action 1 resumes getting pay types; action 2 resumes
	 * getting pay parameters through runNextStep. Other values do nothing.
	 */
	private void dispatchStep(int action) {
		switch (action) {
			case 1:
				sendStepWithArg(1, 1);
				break;
			case 2:
				sendStepWithArg(128, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * 请求服务器获取支付方式列表
	 *
	 * @param url
	 */
	@Override
	protected void requestPayTypes(String url) {
		sendRequest("getPayTypes", url, new PayRequestCallback() {
			@Override
			public void onFailure() {
				showError(PayExceptionType.GET_PAY_METHOD_FAILED.getMessage());
				// Transport failures, non-2xx replies, empty bodies and parse errors all rotate
				// the api server, but a well-formed reply with a flag other than "1" does not.
				advanceApiServer();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.body() != null) {
					String result = response.body().string();
					PayLogger.info("getPayTypes onResponse result = " + result);
					if (response.isSuccessful()) {
						try {
							JSONObject jo = new JSONObject(result);
							if (jo.getString("flag").equals("1")) {
								ArrayList<PayTypeModel> payTypeModels = new ArrayList<>();
								String info = decodeResponse("getPayTypes", jo.getString("msg"));
								if (!TextUtils.isEmpty(info)) {
									PayLogger.info("getPayTypes decrypt info = " + info);
									if (isValidJsonArray(info)) {
										JSONArray typesArray = new JSONArray(info);
										for (int i = 0; i < typesArray.length(); i++) {
											JSONObject payType = typesArray.getJSONObject(i);
											String productTypeCode = payType.getString("productTypeCode");
											// Product codes are reduced to their family prefix,
											// for example "WXH5" becomes "WX". Codes with any
											// other prefix are kept unchanged.
											if(productTypeCode.startsWith("WX")){
												productTypeCode = "WX";
											}else if(productTypeCode.startsWith("ZFB")){
												productTypeCode = "ZFB";
											}else if(productTypeCode.startsWith("QQ")){
												productTypeCode = "QQ";
											}else if(productTypeCode.startsWith("JD")){
												productTypeCode = "JD";
											}
											PayTypeModel payTypeModel = new PayTypeModel(payType.getString("payTypeName"),
													productTypeCode, payType.getString("remark"));
											payTypeModels.add(payTypeModel);
										}
										// The list is stored before message 8 is posted, so
										// showPayTypes and getPayTypeModels read the complete
										// list.
										payState.setPayTypeModels(payTypeModels);
										sendStep(8);
									} else {
										showError(PayExceptionType.DEFAULT_ERROR.getMessage());
										// Toasts have to be shown on the main thread, so the
										// decoded text is posted through runOnUiThread.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ToastUtils.show(activity, info);
											}
										});
									}
								}
							} else {
								PayLogger.warn("getPayTypes onResponse response = " + jo.toString());
								final String msg = jo.getString("msg");
								// When the rejection message contains this fixed marker text, the
								// server's own message is shown to the user; any other rejection
								// only reports a generic failure.
								if (msg.contains("\u975e\u6cd5\u4ea4\u6613")) {
									showError(PayExceptionType.DEFAULT_ERROR.getMessage());
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastUtils.show(activity, msg);
										}
									});
								} else {
									showError(PayExceptionType.GET_PAY_METHOD_FAILED.getMessage());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							PayLogger.error("getPayTypes onResponse exception = " + e.getMessage());
							showError(PayExceptionType.RETURN_ERROR_DATA.getMessage());
							advanceApiServer();
							ErrorReporter.getInstance().report("getPayTypes onResponse exception = " + e.getMessage());
						}
					} else {
						showError(PayExceptionType.SERVER_CONNECTION_EXCEPTION.getMessage());
						advanceApiServer();
					}
				} else {
					showError(PayExceptionType.SERVER_CONNECTION_EXCEPTION.getMessage());
					advanceApiServer();
				}
			}
		});
	}

	/**
	 * 请求服务器查询订单支付状态
	 */
	@Override
	protected void requestPayStatus(String url) {
		sendRequest("getPayStatus", url, new PayRequestCallback() {
			@Override
			public void onFailure() {
				setPayStatus(2);
				showError(PayExceptionType.GET_PAY_STATUS_FAILED.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.body() != null) {
					String result = response.body().string();
					PayLogger.info("getPayStatus onResponse result = " + result);
					if (response.isSuccessful()) {
						try {
							// Unlike the other replies, the whole status body is encrypted, and it
							// is decoded with the same URL-safe reversal.
							byte[] data = Base64.decode(result.replace("-", "+").replace("_", "/").replace("~", "=").replace("", "\r").replace("", "\r"), Base64.DEFAULT);
							byte[] de = PayAESUtil.decrypt(data, null, null);
							if (null != de) {
								String info = new String(de, "UTF-8");
								JSONObject jo = new JSONObject(info);
								String flag = jo.getString("flag");
								String msg = jo.getString("msg");
								PayLogger.verbose("flag = " + flag + " msg = " + msg);
								// The status is the integer value of flag. A non-numeric flag
								// throws NumberFormatException, which the catch below turns into
								// status 2, the same value used for every failure path.
								setPayStatus(Integer.parseInt(flag));
								if (flag.equals("1")) {
									PayLogger.error("getPayStatus onResponse success");
								} else {
									PayLogger.notice("getPayStatus onResponse failure");
									PayLogger.error("getPayStatus onResponse failure response = " + msg);
								}
							} else {
								showError(PayExceptionType.DECRYPT_EXCEPTION.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
							PayLogger.error("getPayStatus onResponse failure with error = " + e.getMessage());
							setPayStatus(2);
							showError(PayExceptionType.RETURN_ERROR_DATA.getMessage());
							ErrorReporter.getInstance().report("getPayStatus onResponse failure with error = " + e.getMessage());
						}
					} else {
						setPayStatus(2);
						showError(PayExceptionType.SERVER_CONNECTION_EXCEPTION.getMessage());
					}
				} else {
					setPayStatus(2);
					showError(PayExceptionType.SERVER_CONNECTION_EXCEPTION.getMessage());
				}
			}
		});
	}

	@Override
	protected void requestPayParam() {
		// The fixed fields are always sent. Each optional field is added only when non-empty, so
		// the server never receives an empty optional value.
		FormBody.Builder fb = new FormBody.Builder();
		fb.add("p1_yingyongnum", payParams.getP1_appid());
		fb.add("p2_ordernumber", payParams.getP2_orderNumber());
		fb.add("p3_money", payParams.getP3_money());
		fb.add("p6_ordertime", payParams.getP6_orderTime());
		fb.add("p7_productcode", payParams.getP7_productCode());
		fb.add("p8_sign", payParams.getP8_sign());
		fb.add("p9_signtype", payParams.getP9_signType());
		fb.add("p14_customname", payParams.getP14_customName());
		fb.add("p22_sdkversion", payParams.getP22_sdkVersion());
		fb.add("p25_terminal", payParams.getP25_terminal());
		fb.add("packageName", activity.getPackageName());
		if (!TextUtils.isEmpty(payParams.getP10_bankCardCode())) {
			fb.add("p10_bank_card_code", payParams.getP10_bankCardCode());
		}
		if (!TextUtils.isEmpty(payParams.getP11_cardType())) {
			fb.add("p11_cardtype", payParams.getP11_cardType());
		}
		if (!TextUtils.isEmpty(payParams.getP12_channel())) {
			fb.add("p12_channel", payParams.getP12_channel());
		}
		if (!TextUtils.isEmpty(payParams.getP13_orderFailerTime())) {
			fb.add("p13_orderfailertime", payParams.getP13_orderFailerTime());
		}
		if (!TextUtils.isEmpty(payParams.getP15_customcontact())) {
			fb.add("p15_customcontact", payParams.getP15_customcontact());
		}
		if (!TextUtils.isEmpty(payParams.getP16_customip())) {
			fb.add("p16_customip", payParams.getP16_customip());
		}
		if (!TextUtils.isEmpty(payParams.getP17_product())) {
			fb.add("p17_product", payParams.getP17_product());
		}
		if (!TextUtils.isEmpty(payParams.getP18_productCat())) {
			fb.add("p18_productcat", payParams.getP18_productCat());
		}
		if (!TextUtils.isEmpty(payParams.getP19_productNum())) {
			fb.add("p19_productnum", payParams.getP19_productNum());
		}
		if (!TextUtils.isEmpty(payParams.getP20_pdesc())) {
			fb.add("p20_pdesc", payParams.getP20_pdesc());
		}
		if (!TextUtils.isEmpty(payParams.getP21_version())) {
			fb.add("p21_version", payParams.getP21_version());
		}
		if (!TextUtils.isEmpty(payParams.getP23_charset())) {
			fb.add("p23_charset", payParams.getP23_charset());
		}
		if (!TextUtils.isEmpty(payParams.getP24_remark())) {
			fb.add("p24_remark", payParams.getP24_remark());
		}
		FormBody formBody = fb.build();
		postForm(ServerConfig.payParamUrl, formBody, new PayRequestCallback() {
			@Override
			public void onFailure() {
				showError(PayExceptionType.GET_PAY_PARAM_FAILED.getMessage());
				advanceOrderServer();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.body() != null) {
					String result = response.body().string();
					PayLogger.info("getPayParam onResponse result = " + result);
					if (response.isSuccessful()) {
						try {
							JSONObject jo = new JSONObject(result);
							// This endpoint reports success in "state" rather than "flag". Only
							// "1" continues, and its "msg" must itself be a JSON object that
							// contains "info".
							String state = jo.getString("state");
							if ("1".equals(state)) {
								String msg = jo.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									if (isValidJson(msg)) {
										JSONObject msgObject = new JSONObject(msg);
										JSONObject info = msgObject.getJSONObject("info");
										// applyOrderInfo throws JSONException when a required key
										// is missing, and the catch below then reports bad data
										// and rotates the order server.
										applyOrderInfo(info);
										startPayFlow();
									} else {
										showError(PayExceptionType.RETURN_ERROR_DATA.getMessage());
									}
								} else {
									showError(PayExceptionType.RETURN_ERROR_DATA.getMessage());
									PayLogger.info("msg is null");
								}
							} else {
								String msg = jo.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									// The text is rewritten and Base64-decoded only for the log
									// line. showError receives the raw state string, not the
									// message.
									msg = msg.replace("*", "a").replace("&", "i");
									PayLogger.info("doGetParams state = " + state + " msg = " + new String(Base64.decode(msg.getBytes(), Base64.DEFAULT)));
									showError(state);
								} else {
									showError(PayExceptionType.RETURN_ERROR_DATA.getMessage());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							PayLogger.error("getPayParams onResponse exception = " + e.getMessage());
							showError(PayExceptionType.RETURN_ERROR_DATA.getMessage());
							// Network errors, non-2xx replies and exceptions move to the next
							// order server, but a parsed rejection keeps the current one.
							advanceOrderServer();
							ErrorReporter.getInstance().report("getPayParams onResponse exception = " + e.getMessage());
						}
					} else {
						showError(PayExceptionType.SERVER_CONNECTION_EXCEPTION.getMessage());
						advanceOrderServer();
					}
				} else {
					showError(PayExceptionType.SERVER_CONNECTION_EXCEPTION.getMessage());
					advanceOrderServer();
				}
			}
		});
	}

	/**
	 * 解析订单通道及额外信息
	 */
	private void applyOrderInfo(JSONObject info) throws JSONException {
		// All fields except action are required, and getString/getInt throw when one is missing.
		// action is copied only when present, so an earlier value stays in payState otherwise.
		payState.setOrderChannelCode(info.getString("order_channelcode"));
		payState.setCallType(info.getInt("callType"));
		payState.setMethod(info.getString("method"));
		payState.setUrl(info.getString("url"));
		payState.setUserAgent(info.getString("userAgent"));
		payState.setPostData(info.getString("postData"));
		payState.setOrderId(info.getString("orderId"));
		if (info.opt("action") != null) {
			payState.setAction(info.getString("action"));
		}
	}

	/**
	 * 读取缓存的服务器配置，缓存过期或无效时重新获取接口地址
	 *
	 * @param actionType
	 * @param forceLoad
	 * @param nextAction
	 * @return true finish load server config
	 */
	private boolean loadServerConfig(final String actionType, boolean forceLoad, int nextAction) {
		// A true result means the caller may go on now. A false result means either an error was
		// already reported or a server refresh was started that will resume the caller through
		// dispatchStep(nextAction).
		boolean setNextFlag = false;
		JSONArray servers = null;
		JSONArray orderServers = null;
		String nextSync = null;
		String serverData = prefs.sharedPreferences.getString(PayConstant.SERVER_DATA_KEY, null);
		try {
			if (!TextUtils.isEmpty(serverData)) {
				byte[] decryptData = PayAESUtil.decrypt(Base64.decode(serverData.replace("-", "+").replace("_", "/").replace("~", "="), Base64.DEFAULT), payState.getAesKey(), payState.getAesIv());
				if (null == decryptData) {
					showError(PayExceptionType.DECRYPT_EXCEPTION.getMessage());
					return false;
				}
				String info = new String(decryptData, "UTF-8");
				if (!TextUtils.isEmpty(info)) {
					if (isValidJson(info)) {
						JSONObject msgObject = new JSONObject(info);
						PayLogger.verbose(" msgObject = " + msgObject.toString());
						// The three keys are read together, so a non-empty nextSync implies that
						// both server arrays were parsed as well.
						nextSync = msgObject.getString("nextSync");
						servers = msgObject.getJSONArray("apiServices");
						orderServers = msgObject.getJSONArray("orderServices");
					} else {
						prefs.clearApiServers();
						prefs.clearOrderServers();
					}
				} else {
					prefs.clearApiServers();
					prefs.clearOrderServers();
					// With forceLoad, a cache that decrypts to nothing is an error. Without it,
					// nextSync stays null and the code below starts a refresh.
					if(forceLoad) {
						showError(PayExceptionType.RETURN_ERROR_DATA.getMessage());
						return false;
					}
				}
			}
			// The forced path follows a fresh fetch and never fetches again. It applies the stored
			// indexes to the new lists, or returns true with the fallback servers already set by
			// applyServicesAndDispatch when no list was cached.
			if (forceLoad) {
				if (null != servers && null != orderServers) {
					PayLogger.verbose(actionType + " servers = " + servers + " orderServers = " + orderServers);
					SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
					editor.putInt(PayConstant.API_COUNT_KEY, servers.length());
					int apiIndex = prefs.sharedPreferences.getInt(PayConstant.API_INDEX_KEY, 0);
					ServerConfig.setApiServer((String) servers.get(apiIndex));
					editor.putInt(PayConstant.API_INDEX_KEY, apiIndex);
					editor.putInt(PayConstant.ORDER_COUNT_KEY, orderServers.length());
					int orderIndex = prefs.sharedPreferences.getInt(PayConstant.ORDER_INDEX_KEY, 0);
					ServerConfig.setOrderServer((String) orderServers.get(orderIndex));
					editor.putInt(PayConstant.ORDER_INDEX_KEY, orderIndex);
					editor.apply();
					setNextFlag = true;
				} else {
					PayLogger.notice(actionType + " servers = null");
					setNextFlag = true;
				}
			} else {
				boolean runAction;
				if (!TextUtils.isEmpty(nextSync)) {
					// nextSync is compared with Date.getTime(), so it is treated as epoch
					// milliseconds. For example, nextSync 5000 and now 4999 keep the cache, while
					// now 5000 starts a refresh.
					long nextSyncTime = Long.parseLong(nextSync);
					runAction = new Date().getTime() >= nextSyncTime;
				} else {
					runAction = true;
				}
				if (runAction) {
					prepareServicesRequest(nextAction);
				} else {
					// This point is reached only with a non-empty nextSync, so both arrays are set
					// here. A refresh is forced only when both first entries are empty.
					if (TextUtils.isEmpty((String) servers.get(0)) && TextUtils.isEmpty((String) orderServers.get(0))) {
						prepareServicesRequest(nextAction);
					} else {
						// Servers are applied from the cache only when none are set yet; otherwise
						// the current, possibly rotated, servers are kept.
						if (TextUtils.isEmpty(ServerConfig.apiServer) && TextUtils.isEmpty(ServerConfig.payParamUrl)) {
							SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
							editor.putInt(PayConstant.API_COUNT_KEY, servers.length());
							int apiIndex = prefs.sharedPreferences.getInt(PayConstant.API_INDEX_KEY, 0);
							ServerConfig.setApiServer((String) servers.get(apiIndex));
							editor.putInt(PayConstant.API_INDEX_KEY, apiIndex);
							editor.putInt(PayConstant.ORDER_COUNT_KEY, orderServers.length());
							int orderIndex = prefs.sharedPreferences.getInt(PayConstant.ORDER_INDEX_KEY, 0);
							ServerConfig.setOrderServer((String) orderServers.get(orderIndex));
							editor.putInt(PayConstant.ORDER_INDEX_KEY, orderIndex);
							editor.apply();
						}
						setNextFlag = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PayLogger.error(actionType + " JSONParse failure = " + e.getMessage());
			showError(PayExceptionType.DATA_EXCEPTION.getMessage());
			ErrorReporter.getInstance().report(actionType + " JSONParse failure = " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return setNextFlag;
	}

	/**
	 * 启动支付Activity
	 */
	private void launchPayActivity() {
		// The url comes from applyOrderInfo, so this step requires a successful requestPayParam
		// first.
		if (TextUtils.isEmpty(payState.getUrl())) {
			showError(PayExceptionType.PAY_ERROR.getMessage());
		} else {
			PayExcessiveActivity.startActivityForResult(activity, this, payState, payCallBack, autoPay);
		}
	}

	/**
	 * 获取支付状态
	 */
	private void queryPayStatus() {
		// Queries only while a payment is in progress and autoPay is set. Without an order id
		// nothing is sent and the listener is not called.
		if (payState.isPaying() && autoPay) {
			PayLogger.notice("doPayStatus start");
			if (!TextUtils.isEmpty(payState.getOrderId())) {
				// The order id is encrypted with the key and IV passed as null, then made URL-safe
				// in the same way as the services request, and appended as the last path segment.
				byte[] data = PayAESUtil.encrypt(payState.getOrderId(), null, null);
				if (null == data) {
					showError(PayExceptionType.ENCRYPT_EXCEPTION.getMessage());
					return;
				}
				String urlPart = Base64.encodeToString(data, Base64.DEFAULT).replace("+", "-").replace("/", "_").replace("=", "~").replace("\r", "").replace("\n", "");
				String payStatusUrl = ServerConfig.payStatusUrl + "/" + urlPart;
				PayLogger.info("doPayStatus url = " + payStatusUrl);
				requestPayStatus(payStatusUrl);
			}
		}
	}

	/**
	 * 开始支付流程
	 */
	private void startPayFlow() {
		// The payment screen is opened from the worker looper through message 4, not directly from
		// the network callback.
		sendStep(4);
	}

	/**
	 * 检查第三方应用是否安装
	 */
	private boolean checkAppInstalled(String productCode) {
		// Only the first matching prefix is checked. Codes with any other prefix, or a family
		// whose app is installed, return true.
		if (productCode.startsWith("WX")
				&& !AppInstallChecker.isWeChatInstalled(activity)) {
			PayLogger.notice("getPayParam Find Not WeChat");
			showError(PayExceptionType.WECHAT_NOT_AVAILABLE.getMessage());
			return false;
		} else if (productCode.startsWith("ZFB")
				&& !AppInstallChecker.isAliPayInstalled(activity)) {
			PayLogger.notice("getPayParam Find Not AliPay");
			showError(PayExceptionType.ALIPAY_NOT_AVAILABLE.getMessage());
			return false;
		} else if (productCode.startsWith("QQ") && !AppInstallChecker.isQQInstalled(activity)) {
			PayLogger.notice("getPayParam Find Not QQPay");
			showError(PayExceptionType.QQPAY_NOT_AVAILABLE.getMessage());
			return false;
		}
		return true;
	}

	private JSONObject composeTokenJson() {
		JSONObject object = null;
		try {
			// On a JSON failure the error is reported and null is returned, and requestPayType
			// then stops.
			object = payParams.getTokenParams();
		} catch (JSONException e) {
			PayLogger.error("composeTokenJson JSONException = " + e.getMessage());
			showError(PayExceptionType.DATA_EXCEPTION.getMessage());
			e.printStackTrace();
			ErrorReporter.getInstance().report("composeTokenJson JSONException = " + e.getMessage());
		}
		return object;
	}

	/**
	 * 根据支付参数修改为对应运行环境及接口地址
	 */
	private void applySystemConfig() {
		// The comparison ignores case. Both fields are reset to null first, so a name that matches
		// none of the systems leaves no value from a previous system behind.
		String sysParam = payState.getSystemName().toLowerCase();
		ServerConfig.payType = null;
		if (sysParam.equals("jft")) {
			ServerConfig.payType = PayConstant.TYPE_JFT;
		} else if (sysParam.equals("cft")) {
			ServerConfig.payType = PayConstant.TYPE_CFT;
		} else if (sysParam.equals("jftcs")) {
			ServerConfig.payType = PayConstant.TYPE_JFT_CS;
		} else if (sysParam.equals("cftcs")) {
			ServerConfig.payType = PayConstant.TYPE_CFT_CS;
		} else if (sysParam.equals("yft")) {
			ServerConfig.payType = PayConstant.TYPE_YFT;
		} else if (sysParam.equals("jftzl")) {
			ServerConfig.payType = PayConstant.TYPE_JFT_ZL;
		}

		ServerConfig.payPath = null;
		if (sysParam.equals("jft")) {
			ServerConfig.payPath = PayConstant.PATH_JFT;
		} else if (sysParam.equals("cft")) {
			ServerConfig.payPath = PayConstant.PATH_CFT;
		} else if (sysParam.equals("jftcs")) {
			ServerConfig.payPath = PayConstant.PATH_JFT_CS;
		} else if (sysParam.equals("cftcs")) {
			ServerConfig.payPath = PayConstant.PATH_CFT_CS;
		} else if (sysParam.equals("yft")) {
			ServerConfig.payPath = PayConstant.PATH_YFT;
		} else if (sysParam.equals("jftzl")) {
			ServerConfig.payPath = PayConstant.PATH_JFT_ZL;
		}
	}

	@Override
	public void getPayStatus(PayGetPayStatusListener payStatusListener) {
		// The listener is stored before the step is posted, so the status reply can reach it.
		this.payStatusListener = payStatusListener;
		sendStep(32);
	}

	@Override
	public void getPayType(TokenParam tokenParam, PayGetPayTypeListener listener) {
		if (tokenParam == null) {
			PayLogger.verbose("getToken tokenParam is null");
			showError(PayExceptionType.DATA_EXCEPTION.getMessage());
		} else {
			// The parameters and listener are kept for later steps. Nothing is requested if the
			// network check fails.
			payParams = tokenParam;
			this.payTypeListener = listener;
			checkNetworkAndGetType();
		}
	}

	@Override
	public List<PayTypeModel> getPayTypeModels() {
		return payState.getPayTypeModels();
	}

	@Override
	public void pay(String productCode, TokenParam tokenParam) {
		if (tokenParam == null) {
			PayLogger.verbose("getToken tokenParam is null");
			showError(PayExceptionType.DATA_EXCEPTION.getMessage());
		} else {
			payParams = tokenParam;
			// The code is written both into the request parameters and into payState. An empty
			// code, or a family whose app is missing, stops here.
			payParams.setP7_productCode(productCode);
			payState.setProductCode(productCode);
			if (!TextUtils.isEmpty(productCode) && checkAppInstalled(productCode)) {
				// nextAction 2 means a needed refresh resumes through runNextStep and then
				// requestPayParam. Otherwise message 2 is posted directly. The "doGetType" label
				// only appears in logs.
				if (loadServerConfig("doGetType", false, 2)) {
					sendStep(2);
				}
			}
		}
	}

	@Override
	public void setPayParam(String... params) {
		// On valid input both cached server lists are cleared, so the next load fetches the lists
		// for this system. applySystemConfig runs last because it reads the system name that
		// payState.setParams has just stored.
		boolean paramsValid = checkParams(params);
		if (paramsValid) {
			prefs.clearApiServers();
			prefs.clearOrderServers();
			setParamsValid(paramsValid);
			payState.setParams(params);
			PayLogger.debug("setPayParam systemName = " + payState.getSystemName());
			applySystemConfig();
		}
	}
}
