/* Stand-in for the camera maker's device SDK (not served by any registry): only the members the project calls. */
package com.dalvafen.listener;

public interface SearchRecDataListener {
	void OnSearchRecDataListener(int starttime, int endtime, int rectype, int index, int end);
}
