package com.fenrarex.musicity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.OrderDetail;
import com.fenrarex.musicity.util.ViewUtils;

import java.util.List;

/**
 * The lines of an order: one row per product, with its first picture, its name, and the quantity
 * and price ordered.
 */
public class OrderProductListView extends LinearLayout {

    public OrderProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<OrderDetail> details) {
        // Rows are rebuilt from scratch; without this, repeated calls would stack new rows under
        // the old ones.
        removeAllViews();
        for (OrderDetail detail : details) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, ViewUtils.dp2px(4), 0, ViewUtils.dp2px(4));
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With no pictures no image is loaded, but the row still keeps the empty 56 dp space,
            // so names stay aligned.
            if (!detail.getTitleImages().isEmpty()) {
                // The URL joins CONST.url_upload with CONST.getSmallMediaUrl of the first picture.
                // The placeholder shows while loading and the error drawable if the load fails.
                Glide.with(getContext()).load(CONST.url_upload + CONST.getSmallMediaUrl(detail.getTitleImages().get(0)))
                        .placeholder(R.drawable.slide_1).error(R.drawable.product_erhu2).into(image);
            }
            row.addView(image, new LayoutParams(ViewUtils.dp2px(56), ViewUtils.dp2px(56)));
            TextView name = new TextView(getContext());
            name.setText(detail.getProductName());
            name.setPadding(ViewUtils.dp2px(8), 0, ViewUtils.dp2px(8), 0);
            // Zero width with weight 1 gives the name whatever space the image and the amount
            // leave, so a long name wraps instead of pushing the amount out.
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView amount = new TextView(getContext());
            // toPlainString keeps the numbers out of exponent form; a price of 35.50 and a
            // quantity of 2 give "¥35.50 ×2".
            amount.setText("¥" + detail.getPrice().toPlainString() + " ×" + detail.getQuantity().toPlainString());
            row.addView(amount);
            addView(row);
        }
    }
}
