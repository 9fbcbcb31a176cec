/*
 * Shows the info menu with three rows, news, location and guide, each of which opens its own
 * activity when tapped. The click listeners are attached in onResume, when getView already returns
 * the layout inflated in onCreateView.
 */
package net.zalsarix.laga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

// Fragment mit den Info-Menu-Punkten
public class FrgInfo extends Fragment implements View.OnClickListener {
    public static final String LOG_TAG = FrgInfo.class.getSimpleName();
    LinearLayout llNews, llLocation, llGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(LOG_TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The info layout must contain all three IDs, or setOnClickListener fails on a null view.
        llNews = (LinearLayout) getView().findViewById(R.id.news);
        llLocation = (LinearLayout) getView().findViewById(R.id.location);
        llGuide = (LinearLayout) getView().findViewById(R.id.guide);
        llNews.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llGuide.setOnClickListener(this);
        Log.v(LOG_TAG, "onResume");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info, container, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's ID; only the guide row passes an extra, the value
        // "audio" under ActInfo.AUDIO_INTENT_TAG, and any other ID is ignored.
        switch (v.getId()) {
            case R.id.news:
                Intent iNews = new Intent(getActivity(), ActInfoList.class);
                startActivity(iNews);
                break;
            case R.id.location:
                Intent iLoc = new Intent(getActivity(), ActLocation.class);
                startActivity(iLoc);
                break;
            case R.id.guide:
                Intent iGuide = new Intent(getActivity(), ActGuide.class);
                iGuide.putExtra(ActInfo.AUDIO_INTENT_TAG, "audio");
                startActivity(iGuide);
                break;
        }
    }
}
