/*
 * Pages through a fixed number of images and builds a new FrgImage for each position. The pager
 * reports the count given at construction.
 */
package net.zalsarix.laga;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

// Pager-Adapter der Galerie: eine FrgImage je Bild
public class AdpGalleryPager extends FragmentStatePagerAdapter {
	protected int iCount;

	public AdpGalleryPager(FragmentManager fm, int count) {
		super(fm);
		iCount = count;
	}

	@Override
	public int getCount() {
		return iCount;
	}

	@Override
	public Fragment getItem(int position) {
		return FrgImage.newInstance(position);
	}
}
