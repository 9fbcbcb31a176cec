/*
 * Shows one picture of a gallery. newInstance stores the picture's index under "num", and onResume
 * asks the hosting ActGallery for that entry and loads its "uri" into the image view through
 * ImageLoader, so this fragment must live in an ActGallery. A tap on the picture calls the
 * activity's animateText.
 */
package net.zalsarix.laga;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.droidfu.imageloader.ImageLoader;

import java.util.HashMap;

// Fragment, die ein Bild zeigt
public class FrgImage extends Fragment implements View.OnClickListener {
    public final String LOG_TAG = FrgImage.class.getSimpleName();
    protected ImageView ivImage;
    protected TextView tvTitle, tvDesc;
    protected int iNum;
    protected boolean bIsLabelVisible = true;
    protected HashMap<String, String> hmItem;

    static FrgImage newInstance(int num) {
        FrgImage f = new FrgImage();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment shows entry 0.
        iNum = getArguments() != null ? getArguments().getInt("num") : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume, after onCreateView has built the view, so the picture is loaded
        // again each time; an empty "uri" leaves the image view unchanged.
        hmItem = ((ActGallery) getActivity()).getData(iNum);
        ivImage = (ImageView) getView().findViewById(R.id.image);
        ivImage.setOnClickListener(this);
        ImageLoader.initialize(getActivity());
        ImageLoader.setThreadPoolSize(5);
        String img = hmItem.get("uri");
        if (img.length() > 0)
            ImageLoader.start(img, ivImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_item, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClick(View v) {
        ((ActGallery) getActivity()).animateText();
    }
}
