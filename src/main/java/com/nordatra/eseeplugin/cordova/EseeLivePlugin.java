/*
 * A Cordova plugin that maps each action string from JavaScript to a device operation or to the
 * launch of an activity. Login builds a GLVideoDisplay manager, registers this object as its
 * listener and connects, either by device id or by ip and port. The credentials it keeps are then
 * put into the extras of the Live and PlayBack activities. Send_vcon sends an XML setting wrapped
 * in an HTTP request, and the reply comes back through the vcon callbacks, converted to JSON by
 * XmlUtil. Every asynchronous callback answers through the stored callbackContext, and all device
 * actions need a Login first, because only Login creates mEseeLive.
 */
package com.nordatra.eseeplugin.cordova;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nordatra.eseeplugin.utils.XmlUtil;
import com.nordatra.odm.media.ImageVideoActivity;
import com.nordatra.odm.qr.BarCodeActivity;
import com.nordatra.odm.qr.BarCodeResultHandler;
import com.nordatra.odm.qr.BarCodeResultListener;
import com.nordatra.odm.yiselie.MainActivity;
import com.nordatra.playback.PlaybackActivity;
import com.dalvafen.listener.ConnectStatusListener;
import com.dalvafen.listener.SearchDeviceListener;
import com.dalvafen.listener.SearchRecDataListener;
import com.dalvafen.listener.VconDataListener;
import com.dalvafen.video.GLVideoDisplay;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EseeLivePlugin extends CordovaPlugin implements BarCodeResultListener, VconDataListener, SearchDeviceListener, SearchRecDataListener, ConnectStatusListener {

	/**
	 * Replaced on every execute call, so status, vcon and barcode callbacks always report to the
	 * context of the most recent call, whatever action started them.
	 */
	private CallbackContext callbackContext;
	private JSONArray args;
	
	private static final String Action_QrCode = "ScanQrCode";
	private static final String Action_VconDestroy = "VconDestroy";
	private static final String Action_Image = "showImageAndVideo";
	
	

	/**
	 * Positions in the args array. In the four-argument ip login, position KEY_NAME holds the
	 * port, and the user and password sit at positions 2 and 3.
	 */
	private static final int KEY_DEVICE_ID = 0;
	private static final int KEY_NAME = 1;
	private static final int KEY_PWD = 2;
	private int mP2p_handle;

	private static final String ACTION_LOGIN = "Login";
	private static final String ACTION_LOGOFF = "LogOff";
	private static final String ACTION_LIVE = "Live";
	private static final String ACTION_PlayBack = "PlayBack";
	private static final String ACTION_CREATE_VCON = "Create_vcon";
	private static final String ACTION_VCON_SEND = "Send_vcon";
	private int vcon_handle;
	

	private GLVideoDisplay mEseeLive;

	private Intent mIntent;
	private static final int TYPE = 1;
	/**
	 * Filled by execLogin and read later by Live and PlayBack, so those actions reuse whatever the
	 * last Login supplied.
	 */
	private String mDeviceId = null;
	private String mUser = null;
	private String mPwd = null;
	/**
	 * Stays -1 for a device-id login; an ip login sets it to the port given.
	 */
	private int mPort = -1;
	/**
	 * The channel count that PlayBack reads from args[3]; an ip login resets it to 0.
	 */
	private int count;
	private boolean isVconSend = false;

	/**
	 * Each action is tested in its own if block, and true is returned for every action, known or
	 * not.
	 */
	@Override
	public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
	
		this.callbackContext = callbackContext;
		this.args = args;

		if (action.equals(ACTION_LOGIN)) {

			// A Login without LogOff first releases the previous connection.
			if (mEseeLive != null) {
				mEseeLive.DestroyManager();
			}
			// The listeners are registered on the new manager before execLogin calls ConnectVideo.
			mEseeLive = new GLVideoDisplay(cordova.getActivity());
			mEseeLive.InitManager("c3pCdCcTojwScj4Scz0Rdj4R");
			mEseeLive.SetSearchDeviceListener(this);
			mEseeLive.SetSearchRecDataListener(this);
			mEseeLive.SetConnectStatusListener(this);
			// Position 0 is the device id in the three-argument form and the ip in the
			// four-argument form.
			mDeviceId = args.getString(KEY_DEVICE_ID);
			int[] datas = new int[count];
			for (int i = 0; i < count; i++) {
				datas[i] = i;
			}

			// three arguments: device id login; four arguments: ip and port login
			if (args.length() == 3) {
				Log.d("id............................","...............................");
				execLogin(args, true);
			} else if (args.length() == 4) {
				Log.d("EseeLive","ip............................");
				count = 0;
				execLogin(args, false);
			}
		}

		if (action.equals(ACTION_LOGOFF)) {

			mEseeLive.DestroyManager();
		}

		if (action.equals(ACTION_LIVE)) {

			// For Live, position 0 carries the channel count, not a device id.
			int channelCount = args.getInt(KEY_DEVICE_ID);

			// The bundle holds the device id or ip, the port (-1 after an id login) and the
			// credentials from the last Login.
			mIntent = new Intent(cordova.getActivity(), MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("channelCount", channelCount);
			bundle.putString("devIdOrIp", mDeviceId);
			bundle.putInt("port", mPort);
			bundle.putString("user", mUser);
			bundle.putString("pwd", mPwd);

			mIntent.putExtras(bundle);
			cordova.getActivity().startActivity(mIntent);

		}
		
		if (action.equals(ACTION_CREATE_VCON)) {
			Log.i("EseeLive", "ACTION_CREATE_VCON");
		}
		if (action.equals(ACTION_VCON_SEND)) {
			isVconSend = true;
			Log.i("EseeLive", "ACTION_VCON_SEND");
			// Registering the listener here sends the device reply to OnVconDataListener. The
			// payload is args[0] as an HTTP POST built by xmlParserhttp.
			mEseeLive.SetVconDataListener(this);
			byte[] setting = XmlUtil.xmlParserhttp(args.getString(0));
			mEseeLive.SendData(setting, setting.length, 0);
		}
		if (action.equals(Action_VconDestroy)) {
			
		}
		
		if (action.equals(ACTION_PlayBack)) {

			count = args.getInt(3);
			Log.d("count", "count:" + count);
			Intent intent = new Intent(this.cordova.getActivity(), PlaybackActivity.class);
			// A single-element array holding channel 0.
			char[] c = new char[] { 0 };
			Calendar cStart = Calendar.getInstance();
			cStart.set(Calendar.HOUR_OF_DAY, 0);
			cStart.set(Calendar.MINUTE, 0);
			cStart.set(Calendar.SECOND, 0);
			// Start is today at 00:00:00 local time, shifted by the difference ZONE_OFFSET minus
			// DST_OFFSET. For example, with a zone offset of 3,600,000 ms and no DST it is
			// midnight minus one hour; with a DST offset of 3,600,000 too, the shift is zero.
			long startTime = cStart.getTimeInMillis()- (cStart.get(Calendar.ZONE_OFFSET) - cStart.get(Calendar.DST_OFFSET));
			Log.d("JA", "OFF:" + cStart.get(Calendar.ZONE_OFFSET) + "   off:"+ cStart.get(Calendar.DST_OFFSET));
			Calendar cEnd = Calendar.getInstance();
			// End is the current time, shifted by the same offsets, which are read from cStart.
			long endTime = cEnd.getTimeInMillis()- (cStart.get(Calendar.ZONE_OFFSET) - cStart.get(Calendar.DST_OFFSET));
			Bundle bundle = new Bundle();
			bundle.putString("user", mUser);
			bundle.putString("pwd", mPwd);
			bundle.putString("deviceId", mDeviceId);
			bundle.putInt("videoType", 15);
			bundle.putInt("port", mPort);
			bundle.putCharArray("channel", c); 
			bundle.putInt("channelCount", count); 
			bundle.putLong("startTime", startTime);
			bundle.putLong("endTime", endTime);
			intent.putExtras(bundle); 
			this.cordova.getActivity().startActivity(intent);

		}
		if(action.equals(Action_QrCode)){
			// The shared handler calls result() on this plugin once BarCodeActivity, started with
			// request code 1, produces a code.
			BarCodeResultHandler r = BarCodeResultHandler.getInstance();
			r.setListener(this);
			Intent intent = new Intent(this.cordova.getActivity() , BarCodeActivity.class);
			cordova.getActivity().startActivityForResult(intent,1);
			
		}
		
		if(action.equals(Action_Image)){
			Intent intent = new Intent(this.cordova.getActivity(),ImageVideoActivity.class);
			this.cordova.getActivity().startActivity(intent);
		}

		return true;
	}

	private void ConnectDevice(String deviceId, String user, String pwd) {
		// Credentials travel as one "user:pwd" string, for example "admin:1234".
		mEseeLive.ConnectVideo(deviceId, user + ":" + pwd, 0, TYPE, 0, false);
	}

	private void ConnectIp(String ip, int port, String user, String pwd) {
		// The ip target is joined as "ip:port", for example "host:34567".
		mEseeLive.ConnectVideo(ip + ":" + port, user + ":" + pwd, 0, TYPE, 0,
				false);
	}

	private void execLogin(JSONArray args, boolean isIdLogin)
			throws JSONException {
		 Log.d("test","mP2p_handle:"+ mP2p_handle);

		if (isIdLogin) {
			mPort = -1;
			mUser = args.getString(KEY_NAME);
			mPwd = args.getString(KEY_PWD);
			ConnectDevice(args.getString(KEY_DEVICE_ID),
					args.getString(KEY_NAME), args.getString(KEY_PWD));
		} else {
			mPort = args.getInt(KEY_NAME);
			mUser = args.getString(2);
			mPwd = args.getString(3);
			ConnectIp(args.getString(KEY_DEVICE_ID), args.getInt(KEY_NAME),
					args.getString(2), args.getString(3));
		}
	}
	
	/**
	 * Only XML that is neither empty nor "{}" is converted. If the conversion yields an empty
	 * object, nothing is sent and the callback stays open.
	 */
	public void onRecVconListener(String xml , int vcon_handle){
		Log.i("EseeLive", "xml = " +xml +"   vcon_handle = " + vcon_handle);
		Log.d("VconTrace", "action_create_vcon in callback=" + vcon_handle);
		if(!xml.equals("") && !xml.equals("{}")){
			try {
				Log.d("EseeLive","before_run_success"+xml);
				InputStream stream = new ByteArrayInputStream(xml.getBytes());
				JSONObject obj = new JSONObject(XmlUtil.xmlTojson(stream));
				if(obj.length() > 0){
					callbackContext.success(obj);
				}
				Log.d("EseeLive","run_success"+obj.toString());

			} catch (JSONException e) {
				Log.d("EseeLive","run JSONException");
				callbackContext.error(-1);
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				Log.d("EseeLive","run UnsupportedEncodingException");
				e.printStackTrace();
				callbackContext.error(-1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("EseeLive", "EseeLivePlugin");
	}
	@Override
	public void result(String result) {
		Log.d("Code...........................","code:"+result);
		// JSONObject.quote escapes the code, so a scan of ab"c answers {"barCode":"ab\"c"}.
		callbackContext.success("{\"barCode\":"+JSONObject.quote(result)+"}");
	}

	@Override
	public void OnVconDataListener(int index, byte[] data, String dev) {
		Log.i("EseeLive",
				"OnVconDataListener...........index = " + index + "  data = "
						+ data.toString() + "\n dev = " + dev);
		// Empty data or data that is exactly "{}" is ignored. Parse failures answer error -1, and
		// an empty converted object sends nothing.
		if(!new String(data).equals("") && !new String(data).equals("{}")){
			try {
				InputStream stream = new ByteArrayInputStream(data);
				JSONObject obj = new JSONObject(XmlUtil.xmlTojson(stream));
				if(obj.length() > 0){
					callbackContext.success(obj);
				}
				else{
					Log.i("EseeLive", "obj.length <= 0");
				}
				Log.d("EseeLive","run_success"+obj.toString());

			} catch (JSONException e) {
				Log.d("EseeLive","run JSONException");
				callbackContext.error(-1);
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				Log.d("EseeLive","run UnsupportedEncodingException");
				e.printStackTrace();
				callbackContext.error(-1);
			}
		}

	}
	@Override
	public void OnSearchDevice(String arg0, String arg1, int arg2, int arg3,
			String arg4) {
		Log.i("EseeLive", "OnSearchDevice...........");
	}
	@Override
	public void onStatus(int code, int index) {
		Log.i("EseeLive", "onStatus...........code = " + code + " index = " + index);
		// Code 6 reports success, and codes 2, 8, 10 and 11 report an error as a JSON string. For
		// example, code 10 sends {"error":2}, while codes 2 and 11 both send {"error":1}. Code 9
		// releases the manager, and any other code is only logged.
		switch(code){
		case 6:
			callbackContext.success();
			break;
		case 9:
			Log.i("EseeLive", "Close....");
			mEseeLive.DestroyManager();
			break;
		case 10:
			callbackContext.error("{\"error\":2}");
			break;
		case 11:
			callbackContext.error("{\"error\":1}");
			break;
		case 8:
			callbackContext.error("{\"error\":-1}");
			break;
		case 2:
			callbackContext.error("{\"error\":1}");
			break;
		}
	}
	@Override
	public void OnSearchRecDataListener(int arg0, int arg1, int arg2, int arg3,
			int arg4) {
		Log.i("EseeLive", "OnSearchRecDataListener...........");
	}

}
