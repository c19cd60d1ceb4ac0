/* Stand-in for the camera maker's device SDK (not served by any registry): only the members the project calls. */
package com.dalvafen.listener;

import android.view.ScaleGestureDetector;

public interface GestureListener {
	void onSingleClick(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int window);

	void onDoubleClick(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int window);

	void onPageChange(int pageCount, int currentPage, int screenMode, boolean isRecording, int bitrate, int window);

	void onScale(ScaleGestureDetector detector);

	void onScroll();
}
