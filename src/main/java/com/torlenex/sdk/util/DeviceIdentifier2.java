/*
 * Resolves one identifier per device and holds it in a static field that getDeviceId returns, so
 * getDeviceId gives null until initDeviceId has run. initDeviceId first asks loadDeviceId for a
 * stored value. If none is found, it derives an id by MD5-hashing the phone number, then the IMEI,
 * then a random UUID, and stores the result with saveDeviceId. Load and save make the same
 * permission test, so both pick the same place: a file under external storage when both storage
 * permissions are granted, otherwise private SharedPreferences.
 */
package com.torlenex.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 此类获得设备标识,并使用MD5加密
 */
public class DeviceIdentifier2 {

	static private String deviceId = null;
	/**
	 * Serves as both the file name under the external "Android" directory and the
	 * SharedPreferences key, so one name finds the stored id in either place.
	 */
	static private String uuidKey = "key_uuid";

	/**
	 * 获得设备标识,并使用MD5加密
	 */
	public static String getDeviceId() {
		return deviceId;
	}

	/**
	 * 获得设备标识,并使用MD5加密
	 *
     */
	public static void initDeviceId(Context context) {

		String uuid=loadDeviceId(context);

		// A null or empty stored value, including the "" default that the preferences branch
		// returns, falls through to deriving a new id. Any non-empty loaded text is used as it is,
		// without hashing it again.
		if (!(uuid==null || uuid.length()<=0)){
            DeviceIdentifier2.deviceId =uuid ;
		} else {
			String phoneNum = getPhoneNumber(context);

            // A number made only of whitespace counts as missing. Only the MD5 hex of the number
            // is stored, never the raw number.
            if (!(phoneNum==null || phoneNum.trim().length()==0)) {

				DeviceIdentifier2.deviceId = md5(phoneNum);
				saveDeviceId(context,deviceId);
			} else {

				String imeistr = getImei(context);

                if (!(imeistr==null || imeistr.trim().length()==0)) {
                    DeviceIdentifier2.deviceId = md5(imeistr);
					saveDeviceId(context,deviceId);
				} else {
					// 在实在没办法获取设备唯一码时，生成一个唯一的设备识别码
					UUID deviceUuid = UUID.randomUUID();
					// Each derived id is saved at once so the next initDeviceId loads it instead
					// of deriving it again. In this branch saving is the only thing that keeps the
					// id the same across runs, because a new random UUID would differ.
					DeviceIdentifier2.deviceId = md5(deviceUuid.toString());
                    saveDeviceId(context,deviceId);
                }
			}
		}

	}

	/**
	 * 读取phoneNum
	 */
	public static String getPhoneNumber(Context context) {
		// Either READ_SMS or READ_PHONE_STATE is enough to read the line number. With neither,
		// null is returned and initDeviceId moves on to the IMEI.
		TelephonyManager tm = ((TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE));
		// 获得手机号码
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			return tm.getLine1Number();
        } else {
            return null;
        }
	}

	/**
	 * 读取imei
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = ((TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE));
        // Returns null without READ_PHONE_STATE. From API 26 getImei is used; older versions use
        // getDeviceId on the same manager.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				return tm.getImei();
			} else {
				return tm.getDeviceId();
			}
        } else {
            return null;
        }
	}

	//保存到SD卡或是sharepfreance
	public static void saveDeviceId(Context context,String deviceId) {
		// The file is used only when both storage permissions are granted, otherwise the "dcp.xml"
		// preferences are used. A failed file write is printed only, so the id then stays in
		// memory but is not stored.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			FileOutputStream fos;
			try {
				File file = new File(Environment.getExternalStorageDirectory().toString() + "/Android", uuidKey);
				fos = new FileOutputStream(file);
				fos.write(deviceId.getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			SharedPreferences preferences = context.getSharedPreferences("dcp.xml", Context.MODE_PRIVATE);
			preferences.edit().putString(uuidKey, deviceId).apply();

		}
	}

	public static String loadDeviceId(Context context) {
		String jsonString = null;
		FileInputStream fis;
		// Both storage permissions are required here, as in saveDeviceId, so the id is read
		// from the same place it was written.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			try {
				File file = new File(Environment .getExternalStorageDirectory().toString() + "/Android", uuidKey);
				fis = new FileInputStream(file);
				// available() sizes the buffer to the whole file. The bytes are decoded with the
				// platform default charset, the same one getBytes used when writing. A missing
				// file throws, the exception is printed, and null is returned, so initDeviceId
				// derives a new id.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
				jsonString = new String(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			SharedPreferences preferences = context.getSharedPreferences("dcp.xml", Context.MODE_PRIVATE);
			return preferences.getString(uuidKey,"");
		}

		return jsonString;
	}


	/**
	 * MD5加密(32位小写)
	 */
	public static String md5(String s) {
		try {
			// Produces 32 lowercase hex characters. Each digest byte is masked to 0–255 and values
			// below 16 get a leading zero, so byte 0x0a becomes "0a" and byte -1 becomes "ff".
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes("UTF-8"));

			byte[] messageDigest = digest.digest();
			// Create Hex String
			StringBuilder sb = new StringBuilder();
			for (byte b : messageDigest) {
				int i = b & 0xff;
				if (Integer.toHexString(i).length() == 1) {
					sb.append("0");
					sb.append(Integer.toHexString(i));
				} else {
					sb.append(Integer.toHexString(i));
				}
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, falls back to the string's hashCode and length
			// joined by "_", so "abc" gives "96354_3".
			int h = s.hashCode();
			int l = s.length();
			return h + "_" + l;
		}
	}
}
