/*
 * Pages through BannerBean items in a ViewPager and builds each page as an image; a VideoView is
 * added over that image when a type 1 page is tapped. The page click code and the turn runnable
 * share the playing flag: while it is true, the runnable keeps rescheduling but does not move the
 * pager. startBanner begins the cycle only once, and detaching from the window stops it so that a
 * later startBanner can start it again.
 */
package com.lannozo.www.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lannozo.www.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner of images and videos (BannerBean type 0 image, type 1 video). A video page shows
 * its preview image and plays the video when tapped. startBanner turns the pages every few
 * seconds, pausing while a video plays.
 */
public class ImageVideoBanner extends FrameLayout {
    private static final long INTERVAL = 3000;
    private final ViewPager pager;
    private final List<BannerBean> data = new ArrayList<>();
    /**
     * Built on the thread that constructs the view, so turn runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    private boolean playing;
    /**
     * Guards against posting turn twice, which would turn the pages twice as often.
     */
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 pages and page 2 showing, (2 + 1) % 3 gives 0 and wraps to the first
            // page; with 0 or 1 pages nothing moves.
            if (!playing && data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            // Reposts itself in every case, so the cycle runs until onDetachedFromWindow removes
            // it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public ImageVideoBanner(Context context) {
        this(context, null);
    }

    public ImageVideoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new BannerAdapter());
    }

    /**
     * list must not be null, because addAll would throw; its items are copied into data, so later
     * changes to list do not reach the banner.
     */
    public void replaceData(List<BannerBean> list) {
        data.clear();
        data.addAll(list);
        playing = false;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0);
    }

    public void startBanner() {
        if (!started) {
            started = true;
            handler.postDelayed(turn, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        started = false;
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so replaceData shows the new items rather than the old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BannerBean bean = data.get(position);
            final FrameLayout page = new FrameLayout(getContext());
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A video page shows its preview image here and keeps its url for the VideoView.
            Glide.with(getContext()).load(bean.getType() == 1 ? bean.getPreImage() : bean.getUrl()).into(image);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (bean.getType() == 1) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap adds a new VideoView over the page. On completion the view is
                        // removed, the preview shows again and page turning resumes.
                        final VideoView video = new VideoView(getContext());
                        page.addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        image.setVisibility(GONE);
                        video.setVideoURI(Uri.parse(bean.getUrl()));
                        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                page.removeView(video);
                                image.setVisibility(VISIBLE);
                                playing = false;
                            }
                        });
                        playing = true;
                        video.start();
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
