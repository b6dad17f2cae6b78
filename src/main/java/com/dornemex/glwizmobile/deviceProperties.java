/*
 * A plain holder for device identifiers that Common.getDeviceProperties fills. Every field
 * defaults to an empty string.
 */
package com.dornemex.glwizmobile;

public class deviceProperties {
	public String deviceFirmware = "";
	public String deviceInfo = "";
	public String deviceModel = "";
	public String macAddress = "";
	public String serialNumber = "";
}
