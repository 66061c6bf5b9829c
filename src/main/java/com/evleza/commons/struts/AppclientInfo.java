/*
 * Device description for app clients that travels as a cookie value. toCookieValue writes ten
 * pipe-separated fields, and the String constructor parses them back, marking the object invalid
 * when the value has the wrong shape. The device name is Base64 encoded in the cookie, so a pipe
 * inside the name cannot add extra fields.
 */
package com.evleza.commons.struts;

import org.apache.commons.codec.binary.Base64;

public class AppclientInfo {

	private String platform;// 设备类型
	private String platform_version;// 设备系统版本
	private String deviceId;// 设备id 手机或者其他设备的唯一id
	private int screenwidth;// 屏幕宽
	private int screenheight;// 屏幕高
	private String imei;// 手机imei号
	private String macAddress;// 设备MAC地址
	private String idfa;// 苹果唯一标识
	private String uuid;// 设备uuid
	private String deviceName;// 设备名称
	/**
	 * Only the parsing constructor clears this flag. A null or empty cookie value leaves every
	 * field unset and the object still valid.
	 */
	private boolean valid = true;

	public AppclientInfo() {

	}

	public AppclientInfo(String platform, String platform_version, String deviceId, int screenwidth, int screenheight, String imei, String macAddress, String idfa,
			String uuid, String deviceName) {
		this.platform = platform;
		this.platform_version = platform_version;
		this.deviceId = deviceId;
		this.screenwidth = screenwidth;
		this.screenheight = screenheight;
		this.imei = imei;
		this.macAddress = macAddress;
		this.idfa = idfa;
		this.uuid = uuid;
		this.deviceName = deviceName;
	}

	public String toCookieValue() {
		StringBuffer sb = new StringBuffer();
		// Null fields are written as the text null. The separator after uuid is always written, so
		// the value has a tenth field even when the device name is empty.
		sb.append(platform).append("|").append(platform_version).append("|").append(deviceId).append("|").append(screenwidth).append("|").append(screenheight)
				.append("|").append(imei).append("|").append(macAddress).append("|").append(idfa).append("|").append(uuid).append("|");
		String deviceNameBase64 = "";
		if (deviceName != null) {
			// The bytes come from the platform default charset, and the parsing constructor
			// decodes with the same default.
			deviceNameBase64 = Base64.encodeBase64String(deviceName.getBytes());
		}
		sb.append(deviceNameBase64);
		return sb.toString();
	}

	public AppclientInfo(String value) {
		System.out.println("value:" + value);
		if (value == null || value.length() <= 0) {
			return;
		}
		// keep trailing empty fields so an empty device name still yields 10 parts
		String arr[] = value.split("\\|", -1);
		// Example: "a|b|c|10|20|d|e|f|g|" yields ten parts with an empty last part, giving an
		// empty device name. Nine parts, or a non-numeric width such as "x", set valid to false
		// instead.
		if (arr.length == 10) {
			try {
				this.platform = arr[0];
				this.platform_version = arr[1];
				this.deviceId = arr[2];
				this.screenwidth = Integer.parseInt(arr[3]);
				this.screenheight = Integer.parseInt(arr[4]);
				this.imei = arr[5];
				this.macAddress = arr[6];
				this.idfa = arr[7];
				this.uuid = arr[8];
				String _deviceName = "";
				if (arr[9] != null && arr[9].length() > 0) {
					try {
						// A decoding exception is swallowed, which leaves the name empty and
						// validity unchanged.
						_deviceName = new String(Base64.decodeBase64(arr[9]));
					} catch (Exception e) {
					}
				}
				this.deviceName = _deviceName;
			} catch (Exception e) {
				this.valid = false;
			}
		} else {
			this.valid = false;
		}

	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlatform_version() {
		return platform_version;
	}

	public void setPlatform_version(String platform_version) {
		this.platform_version = platform_version;
	}

	public int getScreenheight() {
		return screenheight;
	}

	public void setScreenheight(int screenheight) {
		this.screenheight = screenheight;
	}

	public int getScreenwidth() {
		return screenwidth;
	}

	public void setScreenwidth(int screenwidth) {
		this.screenwidth = screenwidth;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
