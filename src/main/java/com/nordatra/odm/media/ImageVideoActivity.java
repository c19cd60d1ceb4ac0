/*
 * Shows two swipeable pages, images first and videos second, each holding a grid with a long-press
 * selection mode in which the user marks items and deletes their files after a confirmation
 * dialog. onCreate measures the window and builds the whole view tree in code. initVideoView and
 * initPictureView then wire each page's grid, count label, select-all box and delete button to
 * lists loaded through Util. Adapters report long presses back through OnAdapterEventListener,
 * which shows that page's selection bar and the shared Cancel label. The tab labels and the
 * ViewPager keep each other in step through MediaSwitchListener and ChangePagerListener.
 */
package com.nordatra.odm.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvafen.eseesdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the event listener of both grid adapters, so one callback serves pictures and
 * videos and tells them apart by the BEANID argument.
 */
public class ImageVideoActivity extends Activity implements OnAdapterEventListener{

	
	private RelativeLayout actionBar;
	private LinearLayout backLinearLayout;
	private LinearLayout cancelLinearLayout;
	private LinearLayout buttonBarLinearLayout;

	
	private TextView backBtn;
	private TextView cancel;
	private TextView buttonImage;
	private TextView buttonVideo;
	

	private LinearLayout imagePager;
	private LinearLayout videoPager;
	private ViewPager faceViewPager;
	private LinearLayout rootLinearLayout;
	/**
	 * Pages in display order: index 0 is the image page and index 1 the video page, matching the
	 * positions tested in ChangePagerListener and MediaSwitchListener.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private MediaPageAdapter viewPagerAdapter;

	
	/**
	 * Fixed view ids given to the two tab labels so MediaSwitchListener can switch on getId();
	 * they must stay compile-time constants to serve as case labels, and they must differ from
	 * each other.
	 */
	private static final int buttonImageId=0x01111111;
	private static final int buttonVideoId=0x01111112;

	
	/**
	 * Each list is replaced by a fresh scan after a delete, and the select-all and delete loops
	 * index the adapter's check map by positions in these lists.
	 */
	private List<Bean> videoList;
	private List<Bean> imageList;
	private PictureAdapter pictureAdapter;
	private VideoAdapter videoAdapter;
	private ViewGroup mImageGroup;// 选择数量的布局
	private ViewGroup mVideoGroup;// 选择数量的布局
	private TextView video_count;
	private TextView video_selected;
	private CheckBox videoAllSelect;// 全选按钮
	private TextView picture_count;
	private TextView picture_selected;
	private CheckBox imgAllSelect;// 全选按钮
	private ImageView videoDel;// 删除按钮
	private ImageView imgDel;// 删除按钮
	private GridView myVideoGridView;
	private GridView mypictureGridView;
	
	private Resources resources;
	private String packageName;
	/**
	 * Window size in pixels, filled by getPhoneSize; several views are sized as fractions of it,
	 * so it must be set before initRootView runs.
	 */
	private int width,height;
	private static Context context;
	/**
	 * Rebuilt on every delete-button press and shared by both pages.
	 */
	AlertDialog.Builder mAlertDialog;
	private static final String LCAT = "ImageVideoActivity";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageName = getPackageName();
		resources = getResources();

		// Sets up the shared image loader singleton before the view tree and its adapters are
		// built.
		ImageLoader.getInstance().init(Util.getImageConfiguration(this));
		
		// Must run before initRootView, which reads width and height; while they are still 0,
		// every fractional size below would also come out as 0.
		getPhoneSize();
		
		setContentView(initRootView()); 
	}
   
	
	 /** 
	  * 初始化视图
	  * @return rootview
	  */
	private View initRootView(){
		
		
		rootLinearLayout=ViewUtil.generateLinearLayout(ImageVideoActivity.this);
		rootLinearLayout.setBackgroundColor(Color.WHITE);
		
		
		
		// Fixed 47dp bar. Its three children are stacked inside the RelativeLayout and each fills
		// the bar width: the centred tab row, the back button on the left and the right-aligned
		// Cancel label.
		actionBar=ViewUtil.generateRelativeLayout(ImageVideoActivity.this, LayoutParams.MATCH_PARENT, Util.dp2px(ImageVideoActivity.this, 47), new int[4]);
		actionBar.setBackgroundColor(Color.rgb(32, 32, 32));
		buttonBarLinearLayout = ViewUtil.generateLinearLayout(ImageVideoActivity.this, LayoutParams.MATCH_PARENT, Util.dp2px(ImageVideoActivity.this, 47), LinearLayout.HORIZONTAL);
		buttonBarLinearLayout.setGravity(Gravity.CENTER);
		
		backLinearLayout=ViewUtil.generateLinearLayout(ImageVideoActivity.this, LayoutParams.MATCH_PARENT, Util.dp2px(ImageVideoActivity.this, 47), LinearLayout.HORIZONTAL);
		backLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		
		// For a 1080x1920 window this gives 75x82 pixels, since 1080*0.07=75.6 and
		// 1920*0.043=82.56 are truncated by the int cast.
		backBtn= ViewUtil.generateTextView(ImageVideoActivity.this, (int)( width * 0.07), (int)( height * 0.043), new int[]{1,10,1,1});
		backBtn.setBackgroundResource(R.drawable.back);
		cancelLinearLayout=ViewUtil.generateLinearLayout(ImageVideoActivity.this, LayoutParams.MATCH_PARENT, Util.dp2px(ImageVideoActivity.this, 47), LinearLayout.HORIZONTAL);
		cancelLinearLayout.setGravity(Gravity.RIGHT);
		
		cancel = ViewUtil.generateTextView(ImageVideoActivity.this, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, new int[]{1,1,1,20});
		cancel.setText("Cancel");
		cancel.setGravity(Gravity.CENTER_VERTICAL);
		cancel.setTextColor(Color.WHITE);
		// Hidden until a long press enters selection mode on either page.
		cancel.setVisibility(View.GONE);
		
		
		imagePager=ViewUtil.generateLinearLayout(ImageVideoActivity.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
		videoPager=ViewUtil.generateLinearLayout(ImageVideoActivity.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
		faceViewPager=ViewUtil.generateViewPage(ImageVideoActivity.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		
		
		// Each tab is a fifth of the window wide and 4% of it high, for example 216x76 pixels on a
		// 1080x1920 window.
		buttonImage= ViewUtil.generateTextView(ImageVideoActivity.this, (int)( width*0.2), (int)(0.04*height)) ;
		buttonVideo= ViewUtil.generateTextView(ImageVideoActivity.this, (int)( width*0.2), (int)(0.04*height)) ;
		buttonImage.setText("Image");
		buttonImage.setTextSize(18);
		buttonImage.setTextColor(Color.BLACK);
		buttonImage.setGravity(Gravity.CENTER);
		buttonVideo.setText("Video");
		buttonVideo.setTextSize(18);
		buttonVideo.setTextColor(Color.BLACK);
		buttonVideo.setGravity(Gravity.CENTER);
		buttonVideo.setId(buttonVideoId);
		buttonImage.setId(buttonImageId);
		
		// This initial pair matches page 0 being selected; onPageSelected and MediaSwitchListener
		// set the same pairs later.
		buttonImage.setBackgroundResource(R.drawable.tab1image1);
		buttonVideo.setBackgroundResource(R.drawable.tab2video);
		
		
		buttonImage.setOnClickListener(MediaSwitchListener);
		buttonVideo.setOnClickListener(MediaSwitchListener);
		
		
		// The same layout is inflated twice so that each page gets its own copy; initVideoView and
		// initPictureView then look up identical ids inside their own tree and get distinct views.
		View videoView = LayoutInflater.from(ImageVideoActivity.this).inflate(resources.getIdentifier("show_main", "layout", packageName), null);
		View imageView = LayoutInflater.from(ImageVideoActivity.this).inflate(resources.getIdentifier("show_main", "layout", packageName), null);
		
		videoPager.addView(videoView);
		imagePager.addView(imageView);
		
		// Insertion order decides page positions: image first, video second.
		viewList.add(imagePager);
		viewList.add(videoPager);
		
		backLinearLayout.addView(backBtn);
		
		cancelLinearLayout.addView(cancel);
		buttonBarLinearLayout.addView(buttonImage,0);
		buttonBarLinearLayout.addView(buttonVideo,1);
		
		actionBar.addView(buttonBarLinearLayout,0);
		actionBar.addView(backLinearLayout,1);
		actionBar.addView(cancelLinearLayout,2);
		
		
		rootLinearLayout.addView(actionBar,0);
		
		rootLinearLayout.addView(faceViewPager,1);
		
		
		
		viewPagerAdapter = new MediaPageAdapter(viewList);
		faceViewPager.setAdapter(viewPagerAdapter);
		faceViewPager.setCurrentItem(0);
		faceViewPager.setOnPageChangeListener(ChangePagerListener);
		
		// Runs after both pages are in the pager; these calls read width and height and fill the
		// grids.
		initVideoView(videoView);
		initPictureView(imageView);
	
		
		cancel.setOnClickListener(new OnClickListener() {
            
			@Override
			public void onClick(View view) {
				// 退出选择模式
				mImageGroup.setVisibility(View.GONE);
				pictureAdapter.setShow(false);
				mVideoGroup.setVisibility(View.GONE);
				videoAdapter.setShow(false);
				cancel.setVisibility(View.GONE);
				// Unchecking fires the select-all listener only when the box was checked, and in
				// that case the listener also clears every selection flag and restores the count
				// text.
				imgAllSelect.setChecked(false);
				videoAllSelect.setChecked(false);
			}
		});
		
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		
		return rootLinearLayout;
		
	}
	
	/**
	 * Binds the image page's controls found inside pictureView and sizes the hidden selection bar
	 * to the full width and 8% of the window height (153 pixels on a 1920-pixel window). It then
	 * loads imageList through Util.traverDir and attaches a PictureAdapter that reports back to
	 * this activity.
	 */
	public void initPictureView(View pictureView) {
		mImageGroup = (RelativeLayout) pictureView.findViewById(resources.getIdentifier("mgroup", "id", packageName));
		imgDel = (ImageView) pictureView.findViewById(resources.getIdentifier("del", "id", packageName));
		picture_count = (TextView) pictureView.findViewById(resources.getIdentifier("picture_count", "id", packageName));
		picture_count.setTextColor(Color.BLACK);
		picture_selected = (TextView) pictureView.findViewById(resources.getIdentifier("picture_selected", "id", packageName));
		imgAllSelect = (CheckBox) pictureView.findViewById(resources.getIdentifier("allselect", "id", packageName));
		ViewGroup.LayoutParams groupParams = mImageGroup.getLayoutParams();
		groupParams.height = (int) (height * 0.08);
		groupParams.width = width;
		mImageGroup.setLayoutParams(groupParams);
		mImageGroup.setVisibility(View.GONE);
		mImageGroup.setBackgroundColor(Color.WHITE);
		

		imageList = Util.traverDir(this);
		mypictureGridView = (GridView) pictureView.findViewById(resources.getIdentifier("mygridview", "id", packageName));  //图库对象

		pictureAdapter = new PictureAdapter(this, imageList, false);
		pictureAdapter.addOnAdapterEventListener(this);
		mypictureGridView.setAdapter(pictureAdapter);
		// The count text is the list size followed by a string resource looked up by name at run
		// time, so 12 images show as 12 plus the the_image text.
		picture_count.setText(imageList.size() + getString(resources.getIdentifier("the_image", "string", packageName)));
				
		imgDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mAlertDialog = new AlertDialog.Builder(ImageVideoActivity.this);

				mAlertDialog.setMessage("are you sure ?");
				// The confirming choice sits in the negative-button slot and the cancel choice in
				// the positive slot; only the negative one triggers delPictureData.
				mAlertDialog.setNegativeButton("yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delPictureData(); // 删除选中的图片
					}
				});
				mAlertDialog.setPositiveButton("cancel",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				mAlertDialog.show();// 显示对话框
			}
		});

		imgAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {  //全选
				// Sets or clears the flag for every position from 0 to size-1 in the adapter's
				// check map, then redraws the grid; with an empty list no flag is touched, but the
				// grid still refreshes.
				if (isChecked) {
					for (int i = 0; i < imageList.size(); i++) {
						pictureAdapter.getConIsCheck().put(i, true);
						picture_count.setText("all");
					}
				} else {
					for (int i = 0; i < imageList.size(); i++) {
						pictureAdapter.getConIsCheck().put(i, false);
						picture_count.setText(imageList.size() + getString(resources.getIdentifier("the_image", "string", packageName)));
					}
				}
				pictureAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	
	
			
    /**
     * Video counterpart of initPictureView, using a three-column grid. Here the selection bar only
     * has its height set to 8% of the window height and keeps the layout's own width.
     */
    public void initVideoView(View videoView) {
		mVideoGroup = (RelativeLayout) videoView.findViewById(resources.getIdentifier("mgroup", "id", packageName));
		videoDel = (ImageView) videoView.findViewById(resources.getIdentifier("del", "id", packageName));
		video_count = (TextView) videoView.findViewById(resources.getIdentifier("picture_count", "id", packageName));
		video_count.setTextColor(Color.rgb(23, 23, 23));
		video_selected = (TextView) videoView.findViewById(resources.getIdentifier("picture_selected", "id", packageName));
		videoAllSelect = (CheckBox) videoView.findViewById(resources.getIdentifier("allselect", "id", packageName));//多选框

		myVideoGridView = (GridView) videoView.findViewById(resources.getIdentifier("mygridview", "id", packageName));

		mVideoGroup.setVisibility(View.GONE);
		ViewGroup.LayoutParams groupParams = mVideoGroup.getLayoutParams();
		groupParams.height = (int) (height * 0.08);
		mVideoGroup.setLayoutParams(groupParams);
		mVideoGroup.setBackgroundColor(Color.WHITE);

		// Video entries come from Util.scanVidoSdCord, while images come from Util.traverDir.
		videoList = Util.scanVidoSdCord(this);
		Log.i("ABC", "mList.size=" + videoList.size());

		videoAdapter = new VideoAdapter(this, videoList, false);
		videoAdapter.addOnAdapterEventListener(this);
		myVideoGridView.setAdapter(videoAdapter);
		myVideoGridView.setNumColumns(3);
		video_count.setText(" " + videoList.size() + getString(resources.getIdentifier("the_video", "string", packageName)));//自定义视频数量
		videoDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mAlertDialog = new AlertDialog.Builder(ImageVideoActivity.this);

				mAlertDialog.setMessage("are you sure?");
				// As on the image page, the delete runs from the negative-button slot.
				mAlertDialog.setNegativeButton("ok",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delVideoData(); // 删除选中的视频
					}
				});
				mAlertDialog.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				mAlertDialog.show();// 显示对话框
			}
		});

		videoAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {  //全选
				if (isChecked) {
					for (int i = 0; i < videoList.size(); i++) {
						videoAdapter.getConIsCheck().put(i, true);
						video_count.setText("all");
					}
				} else {
					for (int i = 0; i < videoList.size(); i++) {
						videoAdapter.getConIsCheck().put(i, false);
						video_count.setText(" " + videoList.size() + getString(resources.getIdentifier("the_video", "string", packageName)));//自定义视频总数
					}
				}
				videoAdapter.notifyDataSetChanged();
			}
		});

	}
	
    

	/**
	 * Deletes the file of every image whose position is flagged true in the adapter's check map.
	 * If any was flagged, it rescans storage, hands the new list to the adapter and leaves
	 * selection mode; with nothing flagged it only shows the alert_no_choose toast. Every position
	 * up to imageList.size()-1 needs an entry in the check map, because the Boolean is unboxed.
	 */
	public void delPictureData() {
		boolean ischanged = false;
		for (int i = 0; i < imageList.size(); i++) {
			boolean ischecked = pictureAdapter.getConIsCheck().get(i);
			if (ischecked) {
				String path=imageList.get(i).getLocationPath();
				File mfile = new File(path);
				mfile.delete();  //删除照片
				// Set as soon as any entry is flagged, whatever File.delete returns, so a rescan
				// follows even when no file was actually removed.
				ischanged = true;
			}
		}

		if (ischanged) {
			// The list is rebuilt from storage rather than edited in place, so positions in the
			// new list start again from 0.
			imageList = Util.traverDir(this);
			pictureAdapter.update(imageList);
			mImageGroup.setVisibility(View.GONE);
			pictureAdapter.setShow(false);
			picture_count.setText(imageList.size() + getString(resources.getIdentifier("the_image", "string", packageName)));

			cancel.setVisibility(View.GONE);

		} else {
			Toast.makeText(ImageVideoActivity.this, getString(resources.getIdentifier("alert_no_choose", "string", packageName)), Toast.LENGTH_SHORT).show();//自定义选择提示
		}
	}

	/**
	 * Video counterpart of delPictureData; the same rules apply to videoList and the video check
	 * map.
	 */
	public void delVideoData() {
		boolean ischanged = false;
		for (int i = 0; i < videoList.size(); i++) {
			boolean ischecked = videoAdapter.getConIsCheck().get(i);
			if (ischecked) {
				String path=videoList.get(i).getLocationPath();
				File mfile = new File(path);
				mfile.delete();  //删除视频
				ischanged = true;
			}
		}

		if (ischanged) {
			// The count text set here has no leading space, unlike the text set in initVideoView.
			videoList = Util.scanVidoSdCord(this);
			videoAdapter.update(videoList);
			mVideoGroup.setVisibility(View.GONE);
			videoAdapter.setShow(false);
			video_count.setText(videoList.size() + getString(resources.getIdentifier("the_video", "string", packageName)));

			cancel.setVisibility(View.GONE);

		} else {
			Toast.makeText(ImageVideoActivity.this, getString(resources.getIdentifier("alert_no_choose", "string", packageName)), Toast.LENGTH_SHORT).show();//自定义选择提示
		}
	}
	
    /**
     * Pages are the views held in viewList and are reused rather than recreated. instantiateItem
     * adds the stored view to the container and returns that same view as the page key,
     * isViewFromObject compares by identity, and destroyItem removes the view. Each grid and its
     * selection state therefore survive paging away.
     */
    class MediaPageAdapter extends PagerAdapter {
    	
    	//两个放到集合里面的页卡
		private ArrayList<View> viewList;
		
		public MediaPageAdapter(ArrayList<View> viewList) {
			this.viewList = viewList;
		}
		@Override
		public int getCount() {
			return viewList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
    }
    
    /**
     * Runs when the pager settles on a page, whether by swipe or by setCurrentItem, and swaps the
     * tab backgrounds so the tab of the shown page gets its highlighted drawable.
     */
    OnPageChangeListener ChangePagerListener = new OnPageChangeListener() {
  		
  		@Override
  		public void onPageSelected(int position) {
  			if(position==0){
  				buttonImage.setBackgroundResource(R.drawable.tab1image1);
  				buttonVideo.setBackgroundResource(R.drawable.tab2video);
  			}
  			if(position==1){
  				buttonVideo.setBackgroundResource(R.drawable.tab2video2);
  				buttonImage.setBackgroundResource(R.drawable.tab1image);
  			}
  			
  		}
  		
  		@Override
  		public void onPageScrolled(int arg0, float arg1, int arg2) {
  		}
  		
  		@Override
  		public void onPageScrollStateChanged(int arg0) {
  		}
  	};
  	
  	/**
  	 * A tap on a tab sets the same background pair as onPageSelected, then scrolls the pager with
  	 * animation to that tab's page; any other view id is ignored.
  	 */
  	View.OnClickListener MediaSwitchListener= new OnClickListener() {
  		
  		@Override
  		public void onClick(View v) {
  			switch(v.getId()){
  			case buttonImageId:
  				buttonImage.setBackgroundResource(R.drawable.tab1image1);
  				buttonVideo.setBackgroundResource(R.drawable.tab2video);
  				faceViewPager.setCurrentItem(0, true);
  				break;
  			case buttonVideoId:
  				buttonVideo.setBackgroundResource(R.drawable.tab2video2);
  				buttonImage.setBackgroundResource(R.drawable.tab1image);
  				faceViewPager.setCurrentItem(1, true);
  				break;
  			default:
  				break;
  			}
  		}
  	};
  	
  	/**
  	 * Reads the default display's size in pixels through WindowManager into width and height, and
  	 * logs both values.
  	 */
  	private void getPhoneSize(){
  		
  		WindowManager w = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
  		Display d = w.getDefaultDisplay();//取得窗口属性
  		
  		Point size = new Point();  
  		d.getSize(size);      
  		//取得窗口宽度  
  		width = size.x;
  		Log.d("width", "width:"+width);       
  		//取得窗口高度
  		height = size.y; 
  		Log.d("height", "height:"+height);   
  	}


	@Override
	public void onItemClickListener(View view, int position, int BEANID) {
		
	}

	/**
	 * Bean.VIDEO_BEAN enters selection mode on the video page and Bean.PICTURE_BEAN on the image
	 * page; other values do nothing. Both show the shared cancel label.
	 */
	@Override
	public void onItemLongClickListener(View view, int position, int BEANID) {
		if (BEANID == Bean.VIDEO_BEAN) {  //长按视频，出现删除框
			cancel.setVisibility(View.VISIBLE);
			mVideoGroup.setVisibility(View.VISIBLE);
			videoAdapter.setShow(true);
			
		}
		if (BEANID == Bean.PICTURE_BEAN) {  //长按图片
			cancel.setVisibility(View.VISIBLE);
			mImageGroup.setVisibility(View.VISIBLE);
			pictureAdapter.setShow(true);
		}
		
	}
	
	

}
