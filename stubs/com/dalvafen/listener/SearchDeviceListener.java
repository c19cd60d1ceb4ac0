/* Stand-in for the camera maker's device SDK (not served by any registry): only the members the project calls. */
package com.dalvafen.listener;

public interface SearchDeviceListener {
	void OnSearchDevice(String arg0, String arg1, int arg2, int arg3, String arg4);
}
