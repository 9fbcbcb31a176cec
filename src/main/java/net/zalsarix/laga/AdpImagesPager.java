/*
 * Pager adapter that builds one page per map in its list, each showing the image at the map's
 * "thumb" URL, which droid-fu's ImageLoader loads in the background. Each page is keyed by its own
 * view: it is added on instantiateItem and removed on destroyItem. Taps on an image go to the
 * context, which must be an ActItem.
 */
package net.zalsarix.laga;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.github.droidfu.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AdpImagesPager extends PagerAdapter {
	
	public final String LOG_TAG = "AdpUserImagesPager";
	
	protected Context mContext;
	protected ArrayList<HashMap<String, String>> aData;
	protected LayoutInflater mInflater;
	
	public AdpImagesPager(Context ctx, ArrayList<HashMap<String, String>> data) {
		this.mContext = ctx;
		this.aData = data;
		this.mInflater = LayoutInflater.from(ctx);
		
		// Sets up the shared ImageLoader with at most three download threads.
		ImageLoader.initialize(this.mContext);
		ImageLoader.setThreadPoolSize(3);
	}
	
	/**
	 * Replaces the list only; the ViewPager picks up the new count after notifyDataSetChanged is
	 * called.
	 */
	public void setData(ArrayList<HashMap<String, String>> data) {
		this.aData = data;
	}

	@Override
	public int getCount() {
		return aData.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View rl = mInflater.inflate(R.layout.images_item, null);
		ImageView ivImage = (ImageView) rl.findViewById(R.id.image);
		
		String url = this.aData.get(position).get("thumb");
		// An empty thumb URL leaves the ImageView blank.
		if(url.length() > 0) {
			ImageLoader.start(url, ivImage);
		}
		
		this.setClickListener(ivImage);
		
		((ViewPager) collection).addView(rl);
		
		return rl;
	}
	
	protected void setClickListener(ImageView ivImage) {
		// Throws ClassCastException when the adapter was built with a context other than ActItem.
		ivImage.setOnClickListener((ActItem) mContext);
	}
	
	@Override
	public void destroyItem(View collection, int position, Object object) {
		((ViewPager) collection).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}


	@Override
	public Parcelable saveState() {
	    return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}
}
