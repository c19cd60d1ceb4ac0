/*
 * Shows a popup holding a ListView of strings, where the caller supplies the strings with
 * setmStringList and gets click events through a MyRollPopuListListener. The inner adapter reads
 * the shared mStringList field directly, so replacing the list and calling notifyDataSetChanged is
 * what refreshes the rows. Each row is a TextView tagged with its position, and its click handler
 * reads that tag back to report the string and index.
 */
package com.nordatra.odm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordatra.eseeplugin.utils.MResource;

import java.util.ArrayList;

public class RollPopuWindows extends PopupWindow {

    private ListView mListView;
    private Context mContext;
    private ArrayList<String> mStringList;
    private MyAdapter mMyAdapter;
    private MyRollPopuListListener mRollPopuListListener;

    /**
     * The adapter is attached before any list exists; getCount returns 0 until setmStringList is
     * called.
     */
    public RollPopuWindows(Context context, int width, int height) {
        super(width, height);
        this.mContext = context;
        mListView = new ListView(context);
        mMyAdapter = new MyAdapter();
        mListView.setAdapter(mMyAdapter);
        mListView.setDividerHeight(1);
        setContentView(mListView);
    }

    public void setmStringList(ArrayList<String> mStringList) {
        // Stores the caller's list itself, so later changes made through that reference show up
        // only after another notify.
        this.mStringList = mStringList;
        mMyAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStringList == null ? 0 : mStringList.size();
        }

        @Override
        public Object getItem(int position) {

            // Assumes a list is set and the position is within it; otherwise the list call throws.
            return mStringList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {

            return true;
        }

        @Override
        public boolean isEnabled(int position) {

            return true;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The context passed to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            Activity activity = (Activity) mContext;
            LayoutInflater inflater = activity.getLayoutInflater();

            // A new row is inflated on every call and convertView is never reused.
            TextView textView = (TextView) inflater.inflate(MResource.getIdByName(mContext,
                    "layout", "roll_list_textview"), null);

            textView.setText(mStringList.get(position));
            // The position is stored as a boxed Integer, which mListItemClick unboxes to find the
            // clicked entry.
            textView.setTag(position);
            textView.setOnClickListener(mListItemClick);
            return textView;
        }

    }

    View.OnClickListener mListItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // With no listener set the click does nothing, and the popup stays open because
            // nothing here dismisses it.
            if (mRollPopuListListener != null)
                mRollPopuListListener.onRollPopuListListener(mStringList.get(position), position);
        }

    };

    public void setOnRollPopuListItemListener(MyRollPopuListListener rollPopuListListener) {
        this.mRollPopuListListener = rollPopuListListener;
    }

    public interface MyRollPopuListListener {
        public void onRollPopuListListener(String temp, int position);
    }

	AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Log.d("Lee", "\u6709\u53cd\u5e94\u5417\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f");
			if (mRollPopuListListener != null)
				mRollPopuListListener.onRollPopuListListener(
						mStringList.get(position), position);
		}
	};

}
