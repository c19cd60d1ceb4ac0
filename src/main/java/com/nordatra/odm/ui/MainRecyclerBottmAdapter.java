package com.nordatra.odm.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The live view's bottom bar: one button per icon, in the order given. A click goes to the
 * listener with the button's tag set to the row's item view, and the item view's tag set to the
 * button, whose icon the listener may swap.
 */
public class MainRecyclerBottmAdapter extends RecyclerView.Adapter<MainRecyclerBottmAdapter.Holder> {

	private Context context;
	private int[] icons;
	private android.view.View.OnClickListener listener;
	private int channelCount;

	public MainRecyclerBottmAdapter(Context context, int[] icons, android.view.View.OnClickListener listener,
			int channelCount) {
		this.context = context;
		this.icons = icons;
		this.listener = listener;
		this.channelCount = channelCount;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		int width = context.getResources().getDisplayMetrics().widthPixels / icons.length;
		FrameLayout item = new FrameLayout(context);
		item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView button = new ImageView(context);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		item.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		item.setTag(button);
		button.setTag(item);
		button.setOnClickListener(listener);
		return new Holder(item, button);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		holder.button.setImageResource(icons[position]);
	}

	@Override
	public int getItemCount() {
		return icons == null ? 0 : icons.length;
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView button;

		Holder(FrameLayout item, ImageView button) {
			super(item);
			this.button = button;
		}
	}
}
