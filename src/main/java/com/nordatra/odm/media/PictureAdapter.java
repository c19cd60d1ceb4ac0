/*
 * Shows a list of Bean entries as picture rows, each built from the "item" layout that is looked
 * up by name at runtime, with a thumbnail that Universal Image Loader reads from the bean's local
 * path. A checkbox per row appears only while isShow is true, and its checked state lives in
 * conIsCheck, keyed by row position. setShow and update both reset every check to false through
 * initData, then call notifyDataSetChanged so the list redraws. Tapping a thumbnail hands the file
 * to an external viewer, and a long press turns on selection mode and notifies the registered
 * OnAdapterEventListener.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureAdapter extends BaseAdapter{

	private Context context;
	private List<Bean> mList;
	private boolean isShow = false;
	private LayoutInflater mInflater;
	private Resources resources;
	/**
	 * Check state per position: initData writes false for positions 0 to size minus one, the
	 * checkbox listeners update it, and callers read it through getConIsCheck.
	 */
	private Map<Integer, Boolean> conIsCheck;
	private String packageName;

	/**
	 * mList must not be null, because initData calls size() on it here.
	 */
	PictureAdapter(Context context, List<Bean> mList, boolean isShow) {
		this.context = context;
		this.mList = mList;
		this.isShow = isShow;
		resources = context.getResources();
		packageName = context.getPackageName();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conIsCheck = new HashMap<Integer, Boolean>();
		initData();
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
		// the view's tag, so a recycled row goes straight to the tag.
		if (contentView == null) {
			contentView = mInflater.inflate(resources.getIdentifier("item",
					"layout", packageName), null);
			holder = new ViewHolder();
			holder.item_Relatlayout = (RelativeLayout) contentView
					.findViewById(resources.getIdentifier("item_Relatlayout",
							"id", packageName));

			holder.imageView = (ImageView) contentView
					.findViewById(resources.getIdentifier("imageView", "id",
							packageName));

			holder.playBtn = (TextView) contentView
					.findViewById(resources.getIdentifier("play_tub", "id",
							packageName));

			holder.del_box = (CheckBox) contentView
					.findViewById(resources.getIdentifier("del_ckBox", "id",
							packageName));

			// Picture rows never show the play label from the shared layout.
			holder.playBtn.setVisibility(View.GONE);
			int pxWidth = Util.getScreanWith(context);
			Util.dp2px(context, 1.0f);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			// The thumbnail is a square a quarter of the screen width, so a 1080 px screen gives
			// 270 by 270.
			params.width = pxWidth / 4;
			params.height = pxWidth / 4 * 1;
			holder.imageView.setLayoutParams(params);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		final Bean bean = mList.get(position);

		ImageLoader.getInstance().displayImage(
				"file:///" + bean.getLocationPath(), holder.imageView,
				Util.getUserLogoImageOption(context));

		if (isShow) {
			holder.del_box.setVisibility(View.VISIBLE);
			// A recycled row still holds its previous position's listener; drop it before
			// setChecked so that position's state is not overwritten.
			holder.del_box.setOnCheckedChangeListener(null);
			// The stored Boolean is unboxed, so the map needs an entry for this position, and
			// initData supplies one for each row of the current list.
			holder.del_box.setChecked(conIsCheck.get(position));
			holder.del_box
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton,
								boolean isChecked) {
							if (isChecked) {
								conIsCheck.put(position, true);
							} else {
								conIsCheck.put(position, false);
							}

						}
					});

		} else {
			holder.del_box.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind, so the captured bean matches the row this
		// recycled view now shows.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "position=" + bean.getLocationPath(),
						Toast.LENGTH_SHORT).show();
				File imgFile = new File(bean.getLocationPath());
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(imgFile), "image/*");
				context.startActivity(intent);
			}
		});

		holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press switches on selection mode, which clears every check first. It then
				// reports Bean.PICTURE_BEAN to the listener, where VideoAdapter reports
				// Bean.VIDEO_BEAN.
				setShow(true);
				adapterEventListener.onItemLongClickListener(null, position,
						Bean.PICTURE_BEAN);
				return true;
			}
		});

		return contentView;
	}

	class ViewHolder {
		RelativeLayout item_Relatlayout;
		ImageView imageView = null;
		TextView playBtn = null;
		CheckBox del_box = null;
	}

	/**
	 * Marks every position of the current list unchecked. It runs on construction, in setShow and
	 * in update.
	 */
	public void initData() {
		for (int i = 0; i < mList.size(); i++)
			conIsCheck.put(i, false);
	}

	public void setDrawable() {

	}

	/**
	 * 设置是否显示CheckBox
	 * 
	 * @param show
	 */
	public void setShow(boolean show) {
		// Checks are cleared before the mode changes, so a selection always starts empty, also
		// when selection mode is switched off.
		initData();
		this.isShow = show;
		notifyDataSetChanged();
	}

	public Map<Integer, Boolean> getConIsCheck() {
		return conIsCheck;
	}

	/**
	 * Replaces the map that getView reads. While isShow is true, it needs a Boolean for each shown
	 * position.
	 */
	public void setConIsCheck(Map<Integer, Boolean> conIsCheck) {
		this.conIsCheck = conIsCheck;
	}

	/** 刷新 */
	public void update(List<Bean> mList) {
		// The list is swapped first, so initData resets checks for the new size before the redraw,
		// and the new list must not be null.
		this.mList = mList;
		initData();
		notifyDataSetChanged();
	}

	private OnAdapterEventListener adapterEventListener;

	/**
	 * Only one listener is held, and a second call replaces the first.
	 */
	public void addOnAdapterEventListener(OnAdapterEventListener listener) {
		adapterEventListener = listener;
	}

	public void showLog(String l) {
		Log.i("ABC", "-" + l);
	}

}
