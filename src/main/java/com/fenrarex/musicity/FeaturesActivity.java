/*
 * Shows the fixed FEATURES list in a four-column grid and, on a tap, opens the activity at the
 * same index in SCREENS; a long press does nothing.
 */
package com.fenrarex.musicity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrarex.musicity.activity.EventLiveActivity;
import com.fenrarex.musicity.activity.ExchangeActivity;
import com.fenrarex.musicity.activity.FeedbackListActivity;
import com.fenrarex.musicity.activity.GroupBuyViewActivity;
import com.fenrarex.musicity.activity.NewsListActivity;
import com.fenrarex.musicity.activity.ProductExperienceActivity;
import com.fenrarex.musicity.activity.RentListActivity;
import com.fenrarex.musicity.activity.ShopListActivity;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.model.FeatureItem;
import com.fenrarex.musicity.recycler.adapter.FeatureListRecyclerViewAdapter;
import com.fenrarex.musicity.recycler.event.RecyclerViewItemClickListener;

import java.util.Arrays;
import java.util.List;

/**
 * All features of the app in one grid; a tap opens the feature's screen.
 */
public class FeaturesActivity extends BaseActivity {

    /**
     * Eight entries, each an icon and its label; their order fixes what SCREENS must hold, index
     * for index.
     */
    private static final List<FeatureItem> FEATURES = Arrays.asList(
            new FeatureItem(R.drawable.icon_64_apps, "二手置换"),
            new FeatureItem(R.drawable.icon_64_apps, "乐器维修"),
            new FeatureItem(R.drawable.icon_64_apps, "乐器出租"),
            new FeatureItem(R.drawable.icon_64_apps, "试奏体验"),
            new FeatureItem(R.drawable.icon_64_apps, "拼单团购"),
            new FeatureItem(R.drawable.icon_64_apps, "直播活动"),
            new FeatureItem(R.drawable.icon_64_apps, "新闻资讯"),
            new FeatureItem(R.drawable.icon_64_feedback, "意见反馈"));

    /**
     * The screen of each feature, in the order of FEATURES.
     */
    private static final Class<?>[] SCREENS = {ExchangeActivity.class, ShopListActivity.class,
            RentListActivity.class, ProductExperienceActivity.class, GroupBuyViewActivity.class,
            EventLiveActivity.class, NewsListActivity.class, FeedbackListActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, so that findViewById can find the grid.
        setContentView(R.layout.activity_features);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Four columns put the eight features in two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new FeatureListRecyclerViewAdapter(this, FEATURES));
        // The touch listener reports the holder under the tap, and its adapter position indexes
        // both lists: position 6 opens NewsListActivity.
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
                // An entry added to FEATURES without a matching SCREENS entry at the same index
                // would open the wrong screen or run past the end of the array.
                startActivity(new Intent(FeaturesActivity.this, SCREENS[vh.getAdapterPosition()]));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {
            }
        });
    }
}
