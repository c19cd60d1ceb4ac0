package com.dalvafen.util;

/**
 * Answers of DeviceApi.getDeviceChannelCount: the channel count, or the failing HTTP status.
 */
public interface DeviceApiListener {

	void onDeviceInfo(int count);

	void onFaile(int status);
}
