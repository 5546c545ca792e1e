/*
 * Handles named string messages from the Rdis general-purpose channel. recvData forwards each name
 * and value to onReceiveData, which either answers a request by sending a JSON reply through
 * Rdis.getRdis() or parses a JSON payload and reports it to the Listener. The MAC address and
 * nickname from the constructor are only read when building replies.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.os.Build;

import com.draratro.rdis.controller.Rdis;
import com.draratro.rdis.controller.RdisGeneralPurposeCommunicationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationHandler implements RdisGeneralPurposeCommunicationListener {
	private String mMacAddress = null;
	private String mNickname = null;
	private Listener mListener = null;

	public CommunicationHandler(Listener listener, String macAddress, String nickname) {
		super();
		mListener = listener;
		mMacAddress = macAddress;
		mNickname = nickname;
	}

	/**
	 * The client id is not used. The name must be non-null because equals is called on it, and
	 * unknown names are ignored.
	 */
	public void onReceiveData(int clinetId, String name, String value) {
		if (name.equals("REQUEST_CLIENT_INFO")) {
			sendClientInfo();
		} else if (name.equals("REQUEST_NICKNAME")) {
			sendNickname();
		} else if (name.equals("REQUEST_MAC_ADDRESS")) {
			sendMacAddress();
		} else if (name.equals("SET_USER_COLOR")) {
			parseUserColor(value);
		} else if (name.equals("SET_KEY_CONFIG")) {
			parseKeyConfig(value);
		} else if (name.equals("UNSET_KEY_CONFIG")) {
			if(null != mListener) {
				mListener.onKeyMapReverted();
			}
		} else if (name.equals("UNSET_USER_COLOR")) {
			if(null != mListener) {
				mListener.onUserColorReverted();
			}
		}
	}

	/**
	 * All nine JSON fields must be present with the right types. Any JSONException returns before
	 * the listener is called, so a partial configuration is never applied.
	 */
	private void parseKeyConfig(String value) {
		boolean direc_analog;
		int key_up, key_down, key_left, key_right, key_a, key_b, key_c, key_d;
		try {
			JSONObject jobj = new JSONObject(value);
			String keyMode = jobj.getString("DIRECTIONAL");
			// Only the exact string DIGITAL selects digital steering; any other value is treated
			// as analog.
			if (keyMode.equals("DIGITAL")) {
				direc_analog = false;
			} else {
				direc_analog = true;
			}
			key_up = jobj.getInt("DIRECTIONAL_KEY_UP");
			key_down = jobj.getInt("DIRECTIONAL_KEY_DOWN");
			key_left = jobj.getInt("DIRECTIONAL_KEY_LEFT");
			key_right = jobj.getInt("DIRECTIONAL_KEY_RIGHT");
			key_a = jobj.getInt("KEY_A");
			key_b = jobj.getInt("KEY_B");
			key_c = jobj.getInt("KEY_C");
			key_d = jobj.getInt("KEY_D");
		} catch (JSONException e) {
			return;
		}
		// The no-argument onKeyMapChanged call comes first, then per-slot updates, then the
		// steering mode. A value of -1 skips its slot. Slot numbers are left 0, up 1, right 2,
		// down 3, and A to D 4 to 7.
		if(null != mListener) {
			mListener.onKeyMapChanged();
			if (key_up != -1) {
				mListener.onKeyMapChanged(1, key_up);
			}
			if (key_down != -1) {
				mListener.onKeyMapChanged(3, key_down);
			}
			if (key_left != -1) {
				mListener.onKeyMapChanged(0, key_left);
			}
			if (key_right != -1) {
				mListener.onKeyMapChanged(2, key_right);
			}
			if (key_a != -1) {
				mListener.onKeyMapChanged(4, key_a);
			}
			if (key_b != -1) {
				mListener.onKeyMapChanged(5, key_b);
			}
			if (key_c != -1) {
				mListener.onKeyMapChanged(6, key_c);
			}
			if (key_d != -1) {
				mListener.onKeyMapChanged(7, key_d);
			}
			mListener.onSetAnalogMode(direc_analog);
		}
	}

	private void parseUserColor(String value) {
		try {
			JSONObject jobj = new JSONObject(value);
			String userColor = jobj.getString("USER_COLOR");
			try {
				// Long.decode accepts 0x, # or decimal forms that can exceed the int range, and
				// the int cast keeps the low 32 bits. For example, 0xFF00FF00 decodes to
				// 4278255360 and becomes -16711936.
				int color = (int) (Long.decode(userColor) & 0x00000000FFFFFFFF);
				if(null != mListener) {
					mListener.onUserColorChanged(color);
				}
			} catch (NumberFormatException e) {
				return;
			}
		} catch (JSONException e) {
			return;
		}
	}

	private void sendClientInfo() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("BRAND", Build.BRAND);
			obj.put("MODEL", Build.MODEL);
			obj.put("VERSION", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			return;
		}
		Rdis.getRdis().sendData("SEND_CLIENT_INFO", obj.toString());
	}

	/**
	 * The fixed fallback name is sent when no nickname was supplied.
	 */
	private void sendNickname() {
		String nickname = "John Doe";
		if (null != mNickname) {
			nickname = mNickname;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("NICKNAME", nickname);
		} catch (JSONException e) {
			return;
		}
		Rdis.getRdis().sendData("SEND_NICKNAME", obj.toString());
	}

	private void sendMacAddress() {
		// The string -1 is sent when no MAC address was supplied.
		String macAddress = "-1";
		if (null != mMacAddress) {
			macAddress = mMacAddress;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("MAC_ADDRESS", macAddress);
		} catch (JSONException e) {
			return;
		}
		Rdis.getRdis().sendData("SEND_MAC_ADDRESS", obj.toString());
	}

	@Override
	public void recvData(String name, String value) {
		onReceiveData(0, name, value);
	}

	public interface Listener {
		public void onKeyMapChanged(int keyIndex, int keyCode);
		public void onKeyMapChanged();
		public void onKeyMapReverted();
		public void onUserColorChanged(int color);
		public void onUserColorReverted();
		public void onSetAnalogMode(boolean isAnalog);
	}
}
