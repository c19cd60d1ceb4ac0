package com.nordatra.odm.media;

import android.view.View;

/**
 * ImageVideoActivity registers itself with both adapters and tells them apart by BEANID.
 */
public interface OnAdapterEventListener {
	/**
	 * 点击接口
	 * @param view
	 * @param position
	 * @param BEANID
	 */
	public void onItemClickListener(View view,int position,int BEANID);
	
	public void onItemLongClickListener(View view,int position,int BEANID);

}
