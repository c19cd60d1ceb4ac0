/*
 * Shows a list of Bean entries as video rows from the same "item" layout, with each thumbnail
 * loaded by MyVideoThumbLoader from the bean's local path. Rows switch between play mode, where
 * the play label shows, and selection mode, where a checkbox shows instead and its state is kept
 * in conIsCheck by position. setShow and update reset every check to false through initData before
 * calling notifyDataSetChanged. Tapping the play label opens the file in an external player, and a
 * long press on it enters selection mode and notifies the registered OnAdapterEventListener.
 */
package com.nordatra.odm.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter {
	private Context context;
	private List<Bean> mList;
	/**
	 * A single loader instance serves every row of this adapter.
	 */
	private MyVideoThumbLoader mVideoThumbLoader;
	private boolean isShow = false;
	private LayoutInflater mInflater;
	private Resources resource;
	private String packageName;
	/**
	 * Check state per position: initData fills it with false and the checkbox listeners update it.
	 */
	private Map<Integer, Boolean> conIsCheck;

	VideoAdapter(Context context, List<Bean> mList, boolean isShow) {
		this.context = context;
		this.mList = mList;
		this.isShow = isShow;
		packageName = context.getPackageName();
		resource = context.getResources();
		mVideoThumbLoader = new MyVideoThumbLoader();
		conIsCheck = new HashMap<Integer, Boolean>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initData();
	}

	/**
	 * Needs a non-null mList, and marks each position of the current list unchecked.
	 */
	public void initData() {
		for (int i = 0; i < mList.size(); i++)
			conIsCheck.put(i, false);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of zero.
		if (mList != null && mList.size() > 0) {
			return mList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated, then cached in a ViewHolder on
		// the tag for recycled rows.
		if (contentView == null) {
			contentView = mInflater.inflate(resource.getIdentifier("item",
					"layout", packageName), null);
			holder = new ViewHolder();

			holder.item_Relatlayout = (RelativeLayout) contentView
					.findViewById(resource.getIdentifier("item_Relatlayout",
							"id", packageName));

			holder.imageView = (ImageView) contentView
					.findViewById(resource.getIdentifier("imageView", "id",
							packageName));
			holder.playBtn = (TextView) contentView
					.findViewById(resource.getIdentifier("play_tub", "id",
							packageName));
			holder.del_box = (CheckBox) contentView
					.findViewById(resource.getIdentifier("del_ckBox", "id",
							packageName));
			int pxWidth = Util.getScreanWith(context);
			Util.dp2px(context, 0.1f);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			// The thumbnail is a third of the screen width and half as high. The integer division
			// runs first, so a 1000 px screen gives 333 by 166.
			params.width = pxWidth / 3;
			params.height = (int) (pxWidth / 3 * 0.5);
			holder.imageView.setLayoutParams(params);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		final Bean bean = mList.get(position);
		// Runs on every bind, recycled rows included, with this row's ImageView as the target.
		mVideoThumbLoader.showThumbByAsynctack(context, bean
				.getLocationPath(), holder.imageView);

		if (isShow) {
			// Selection mode hides the play label, so its tap and long press cannot fire until
			// setShow(false).
			holder.playBtn.setVisibility(View.GONE);
			holder.del_box.setVisibility(View.VISIBLE);
			// A recycled row still holds its previous position's listener; drop it before
			// setChecked so that position's state is not overwritten.
			holder.del_box.setOnCheckedChangeListener(null);
			// The stored Boolean is unboxed, so the map needs an entry for this position, and
			// initData supplies one per row.
			holder.del_box.setChecked(conIsCheck.get(position));
			holder.del_box
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton,
								boolean isChecked) {
							if (isChecked) {
								// The key is the position captured at bind time, and the next bind
								// of this view replaces the listener.
								conIsCheck.put(position, true);
							} else {
								conIsCheck.put(position, false);
							}

						}
					});

		} else {
			// In play mode the play label is visible and carries the tap and long-press handlers
			// set below.
			holder.playBtn.setVisibility(View.VISIBLE);
			holder.del_box.setVisibility(View.GONE);
		}

		/************************* 播放视频 ********************************/
		holder.playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "position=" + bean.getLocationPath(),
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Asks any installed player that handles mp4 to open the file.
				intent.setDataAndType(Uri.fromFile(new File(bean.getLocationPath())),
						"video/mp4");
				context.startActivity(intent);
			}
		});

		holder.playBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press enters selection mode and reports Bean.VIDEO_BEAN. A listener must
				// already have been added through addOnAdapterEventListener.
				setShow(true);
				adapterEventListener.onItemLongClickListener(null, position,
						Bean.VIDEO_BEAN);
				return true;
			}
		});

		return contentView;
	}

	/**
	 * 是否显示CheckBox
	 */
	public void setShow(boolean show) {
		// Checks are cleared before the mode changes, so a selection always starts empty.
		initData();
		this.isShow = show;
		notifyDataSetChanged();
	}

	/** 刷新 */
	public void update(List<Bean> mList) {
		// The list is swapped before initData, so checks are reset for the new size, and the list
		// must not be null.
		this.mList = mList;
		initData();
		notifyDataSetChanged();
	}

	public Map<Integer, Boolean> getConIsCheck() {
		return conIsCheck;
	}

	public void setConIsCheck(Map<Integer, Boolean> conIsCheck) {
		// Replaces the map that getView reads. While isShow is true, it needs a Boolean for each
		// shown position.
		this.conIsCheck = conIsCheck;
	}

	private OnAdapterEventListener adapterEventListener;

	public void addOnAdapterEventListener(OnAdapterEventListener listener) {
		// Only one listener is held, and a later call replaces it.
		adapterEventListener = listener;
	}

	class ViewHolder {
		RelativeLayout item_Relatlayout;
		ImageView imageView = null;
		TextView playBtn = null;
		CheckBox del_box = null;

	}

	public void showLog(String l) {
		Log.i("ABC", "-" + l);
	}

}
