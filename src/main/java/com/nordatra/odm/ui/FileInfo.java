/*
 * Holds one recorded segment's type and its start and end times, which TimeBar turns into a bar
 * between those positions on its axis.
 */
package com.nordatra.odm.ui;

import java.util.Calendar;

/**
 * One recorded segment on the time bar.
 */
public class FileInfo {

	private int type;
	private Calendar start;
	private Calendar end;

	public FileInfo(int type, Calendar start, Calendar end) {
		this.type = type;
		this.start = start;
		this.end = end;
	}

	public int getType() {
		return type;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}
}
