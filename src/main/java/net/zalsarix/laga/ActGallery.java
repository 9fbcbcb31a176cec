/*
 * Shows pictures from the static list ActItem.hmPic in a swipeable pager, opening at the
 * "position" extra of the intent. The title and description labels follow the page on screen. One
 * second after start the labels slide out. animateText flips bIsLabelVisible and plays the
 * matching slide animations, and on each page change toggleVisibility applies that flag as
 * visibility before setText fills in the new page's text.
 */
package net.zalsarix.laga;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.HashMap;

/***
 * ActGallery<br>
 * description: Photogallery-Klasse
 */
public class ActGallery extends FragmentActivity {
	public final String LOG_TAG = "ActGallery";
	/** ViewPager Widget **/
	protected ViewPager	mPager;
	/** ViewPager Adapter Class **/
	protected AdpGalleryPager mAdapter;

	/**
	 * Entry of the page last passed to setText.
	 */
	protected HashMap<String, String> hmItem;
	protected TextView tvTitle;
	protected TextView tvDesc;
	/**
	 * Read by toggleVisibility and flipped by animateText, so it records the labels' state after
	 * the latest animation.
	 */
	protected boolean bIsLabelVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		// check for bundle
		int pos = getIntent().getExtras().getInt("position");

		tvTitle = (TextView) findViewById(R.id.title);
		tvDesc = (TextView) findViewById(R.id.desc);
		mAdapter = new AdpGalleryPager(getSupportFragmentManager(), getDataCount());
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mAdapter);
		// The listener is attached only after this jump, so it gets no onPageSelected for the
		// start page and setText has to be called directly.
		mPager.setCurrentItem(pos);
		mPager.setOnPageChangeListener(new MyPageChangeListener());
		setText(pos);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  public void run() {
		    // Forcing the flag to true makes animateText take the slide-out branch whatever the
		    // earlier state was.
		    bIsLabelVisible = true;
		    animateText();
		  }
		}, 1000);
	}

	public HashMap<String, String> getData(int position) {
		return ActItem.hmPic.get(position);
	}
	
	/**
	 * get count of data
	 * @return count of data
	 */
	public int getDataCount() {
		return ActItem.hmPic.size();
	}
	
	protected void setText(int position) {
		hmItem = getData(position);
		// The title comes from ActItem.hmData, so it is the same on every page and only the
		// counter changes, e.g. position 0 of 5 pictures gives "(1/5)".
		tvTitle.setText(ActItem.hmData.get("title") + " (" + (position + 1) + "/" + getDataCount() + ")");
		tvDesc.setText(hmItem.get("desc"));
	}
	
	protected class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// After the delayed slide-out the flag is false, so the labels of the newly selected
			// page are made invisible.
			toggleVisibility();
			setText(position);
		}
	}
	
	public void animateText() {
		Animation slideOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		Animation slideInTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		Animation slideOutBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		Animation slideInBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		
		// Keeps each view at the end state of its animation, so slid-out labels stay out of view.
		slideOutTop.setFillAfter(true);
		slideInTop.setFillAfter(true);
		slideOutBottom.setFillAfter(true);
		slideInBottom.setFillAfter(true);
		
		if (bIsLabelVisible) {
			bIsLabelVisible = false;
			tvTitle.startAnimation(slideOutTop);
			tvDesc.startAnimation(slideOutBottom);
		} else {
			bIsLabelVisible = true;
			tvTitle.startAnimation(slideInTop);
			tvDesc.startAnimation(slideInBottom);
		}
	}
	
	
	protected void toggleVisibility() {
		if (bIsLabelVisible) {
			tvTitle.setVisibility(View.VISIBLE);
			tvDesc.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
			tvDesc.setVisibility(View.INVISIBLE);
		}
	}
}
