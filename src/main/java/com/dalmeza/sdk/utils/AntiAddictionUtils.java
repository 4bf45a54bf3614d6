/*
 * Sends play-time heartbeat POSTs to the online_v2 endpoint while reporting is on, and closes the
 * game activity when the server answers err_code 201. StartUpMessage stores the activity, sets
 * ISSTART and queues a Handler message. Each tick calls upmsg and queues the next tick upmsgtime
 * later, until StopAntiAddiction clears ISSTART and sends one last report. The liveid from each
 * successful reply is kept in mliveid and sent back with the next report, while upmsgone sends a
 * single report with a liveid the caller supplies and only logs the reply.
 */
package com.dalmeza.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.jxutils.HttpUtils;
import com.lidroid.jxutils.exception.HttpException;
import com.lidroid.jxutils.http.RequestParams;
import com.lidroid.jxutils.http.ResponseInfo;
import com.lidroid.jxutils.http.callback.RequestCallBack;
import com.lidroid.jxutils.http.client.HttpRequest;
import com.dalmeza.main.YYWMain;
import com.dalmeza.utils.DeviceUtil;
import com.dalmeza.utils.ViewConstants;
import com.dalmeza.utils.Yayalog;

import org.json.JSONObject;

public class AntiAddictionUtils { 
	/**
	 * The handler acts only on this what code.
	 */
	public static final int START_UP_MESSAGE = 110120119;
	public static Activity mActivity;
	/**
	 * Session id from the last successful reply; it is empty until the first reply and is left out
	 * of the request while empty.
	 */
	public static String mliveid="";
	/**
	 * Checked on each tick; once it is false, the tick that is already queued runs without queuing
	 * another, which ends the chain.
	 */
	public static boolean ISSTART = false;
	/**
	 * Milliseconds between reports: 4 * 60 * 1000 = 240000, which is four minutes.
	 */
	public static int upmsgtime = 4 * 60 * 1000;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first loads this
	 * class, so that thread must have a Looper, normally the main thread.
	 */
	private static Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_UP_MESSAGE:
				Yayalog.loger("正在上报信息");
				if(ISSTART){
					// The POST is asynchronous, so the next tick is queued without waiting for the
					// reply.
					upmsg();
					timerHandler.sendEmptyMessageDelayed(START_UP_MESSAGE, upmsgtime);
				}
				break;
			}

		}
	};

	/**
	 * 开始定时上报游戏时长（防沉迷）
	 * @param activity
	 */
	public static void StartUpMessage(Activity activity) {
		Yayalog.loger("正在上报游戏时长信息 StartUpMessage");
		// Kept statically because upmsg and the exit dialog both read it.
		mActivity = activity;
		ISSTART=true;
		// The first report goes out after 5 seconds; a pending tick is dropped first, so a
		// repeated start keeps a single message chain.
		timerHandler.removeMessages(START_UP_MESSAGE);
		timerHandler.sendEmptyMessageDelayed(START_UP_MESSAGE, 5000);
	}
	
	/**
	 * Stops further ticks and sends a final report at once.
	 */
	public static void StopAntiAddiction(){
		ISSTART=false;
		upmsg();
	}
	
	/**
	 * Builds a form POST with the app id, the user's uid and token, keeplive=1 and the stored
	 * liveid. It sends nothing until an activity has been stored, and it needs YYWMain.mUser to be
	 * set.
	 */
	public static void upmsg(){
		Yayalog.loger("正在上报游戏时长信息 upmsg");
		if (mActivity != null) {
			if (DeviceUtil.isDebug(mActivity))
				Yayalog.canlog = true;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("app_id",
					DeviceUtil.getAppid(mActivity));
			requestParams.addBodyParameter("uid", YYWMain.mUser.uid);
			requestParams.addBodyParameter("token", YYWMain.mUser.yywtoken);
			requestParams.addBodyParameter("keeplive", "1");
			// The liveid is added only after the server has assigned one.
			if(!TextUtils.isEmpty(mliveid)){
				requestParams.addBodyParameter("liveid", mliveid);
				Yayalog.loger("liveid", mliveid);
			}
			Yayalog.loger("url", ViewConstants.online_v2);
			Yayalog.loger("app_id", DeviceUtil.getAppid(mActivity));
			Yayalog.loger("uid", YYWMain.mUser.uid);
			httpUtils.send(HttpRequest.HttpMethod.POST, ViewConstants.online_v2,
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Yayalog.loger("联合渠道定时上报信息出错：");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Yayalog.loger("联合渠道定时上报信息："+responseInfo.result);
							// A reply that is not JSON, or that lacks a key, throws and is
							// swallowed here, so mliveid keeps its earlier value.
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								int errcode = json.getInt("err_code");
								// On code 201 the server's err_msg is shown in a dialog that
								// touches outside it cannot close; pressing the button finishes
								// the stored activity.
								if(errcode==201){
									String errmsg = json.getString("err_msg");
									if(mActivity!=null){
										Dialog dialog = new AlertDialog.Builder(mActivity)
										.setTitle("退出游戏提示").setMessage(errmsg)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												mActivity.finish();
											}
										}).create();
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									}

								}else{
									// Any other code must carry liveid, and that value is used in
									// the next report.
									mliveid = json.getString("liveid");
								}
							} catch (Exception e) {
							}
						}});
		}
	}
	/**
	 * A one-off report that reads the app id from the activity passed in and sends mUser.token. It
	 * still returns without sending when no activity has been stored by StartUpMessage.
	 */
	public static void upmsgone(Activity activity,String liveid){
		Yayalog.loger("schedule task");
		if (mActivity != null) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("app_id",
					DeviceUtil.getAppid(activity));
			requestParams.addBodyParameter("uid", YYWMain.mUser.uid);
			requestParams.addBodyParameter("token", YYWMain.mUser.token);
			requestParams.addBodyParameter("keeplive", "1");
			if(!TextUtils.isEmpty(liveid)){
				requestParams.addBodyParameter("liveid", liveid);
				Yayalog.loger("liveid", liveid);
			}
			Yayalog.loger("url", ViewConstants.online_v2);
			Yayalog.loger("app_id", DeviceUtil.getAppid(activity));
			Yayalog.loger("uid", YYWMain.mUser.uid);
			httpUtils.send(HttpRequest.HttpMethod.POST, ViewConstants.online_v2,
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Yayalog.loger("联合渠道定时上报信息出错：");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Yayalog.loger("停止定时上报信息："+responseInfo.result);
						}});
		}
	}
}
