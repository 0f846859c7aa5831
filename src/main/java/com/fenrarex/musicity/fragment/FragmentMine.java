/*
 * Shows the signed-in user's profile and four order-count badges on a pull-to-refresh page, and
 * sends taps to the order, feedback and login screens. onCreateView creates the user request and
 * makes this fragment its response listener, so it must run before any fetch. onViewCreated then
 * binds the views, badges and refresh listener and fills the profile from CONST. Each resume,
 * after a short delay, and each pull ask the request to load counts. A successful count load stops
 * the spinner and copies the request's cached counts into the badges, while any failure only stops
 * the spinner.
 */
package com.fenrarex.musicity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.FeedbackListActivity;
import com.fenrarex.musicity.activity.OrderViewActivity;
import com.fenrarex.musicity.activity.ui.login.LoginActivity;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleUserRequest;
import com.fenrarex.musicity.tramsform.GlideRoundTransformCenterCrop;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.BadgeView;

public class FragmentMine extends FragmentBase implements View.OnClickListener, KalleBase.OnHttpResponseListener {
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private ImageView avatarImage;
    private TextView usernameText;
    private TextView signatureText;
    private LinearLayout paymentLayout;
    private LinearLayout receiveLayout;
    private LinearLayout appraiseLayout;
    private LinearLayout refundLayout;
    private LinearLayout allOrderLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout exitLayout;

    private Badge paymentBadge;
    private Badge receiveBadge;
    private Badge appraiseBadge;
    private Badge refundBadge;

    /**
     * Created in onCreateView; it both performs the count load and keeps the loaded counts that
     * updateOrderCount reads back.
     */
    private KalleUserRequest userRequest;

    public FragmentMine() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userRequest = new KalleUserRequest(getContext());
        userRequest.setResponseListener(this);

        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The first argument lets the spinner scale as it appears, and it comes to rest 400 pixels
        // from the top.
        refreshLayout.setProgressViewEndTarget(true, 400);
        // Converts 200 dp to pixels so the pull distance is the same on every screen; at density
        // 3.0 this is 600 pixels.
        refreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));

        avatarImage = view.findViewById(R.id.avatar_image);
        usernameText = view.findViewById(R.id.username_text);
        signatureText = view.findViewById(R.id.signature_text);
        paymentLayout = view.findViewById(R.id.payment_layout);
        receiveLayout = view.findViewById(R.id.receive_layout);
        appraiseLayout = view.findViewById(R.id.appraise_layout);
        refundLayout = view.findViewById(R.id.refund_layout);
        allOrderLayout = view.findViewById(R.id.all_order_layout);
        feedbackLayout = view.findViewById(R.id.feedback_layout);
        exitLayout = view.findViewById(R.id.exit_layout);

        // Each badge is bound to its row and starts at zero until the first count load. The text
        // size is in sp and the 5 and 4 offsets are in dp, because both boolean flags are true.
        paymentBadge = new BadgeView(getContext()).bindTarget(paymentLayout).setBadgeNumber(0).setShowShadow(false).setBadgeTextSize(9, true).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(5, 4, true);
        receiveBadge = new BadgeView(getContext()).bindTarget(receiveLayout).setBadgeNumber(0).setShowShadow(false).setBadgeTextSize(9, true).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(5, 4, true);
        appraiseBadge = new BadgeView(getContext()).bindTarget(appraiseLayout).setBadgeNumber(0).setShowShadow(false).setBadgeTextSize(9, true).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(5, 4, true);
        refundBadge = new BadgeView(getContext()).bindTarget(refundLayout).setBadgeNumber(0).setShowShadow(false).setBadgeTextSize(9, true).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(5, 4, true);

        paymentLayout.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        appraiseLayout.setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        allOrderLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);

        // Pull and resume share fetchRefresh, so both follow the same spinner and load path.
        refreshListener = () -> fetchRefresh(true);
        refreshLayout.setOnRefreshListener(refreshListener);

        // The profile comes from values already held in CONST, so it shows before any network
        // reply.
        updateProfile();
    }

    /**
     * Public and reads CONST on every call, so calling it again shows profile values updated
     * elsewhere. A stored avatar path is appended to the upload base URL; an empty or null one
     * falls back to the bundled drawable.
     */
    public void updateProfile() {
        usernameText.setText(CONST.getUsername());
        signatureText.setText(CONST.getSignature());

        // Rounded center-crop transform with argument 3; only the remote avatar uses it.
        final RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransformCenterCrop(3));

        // getContext is null once the fragment is detached, and Glide needs a context, so the
        // image is then left untouched.
        if (getContext() != null) {
            if (!TextUtils.isEmpty(CONST.getAvatarImage())) {
                Glide.with(getContext())
                        .load(CONST.url_upload + CONST.getAvatarImage())
                        .apply(requestOptions)
                        .placeholder(R.drawable.icon_128_avatar_parent)
                        .into(avatarImage);
            } else {
                Glide.with(getContext())
                        .load(R.drawable.icon_128_avatar_parent)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(avatarImage);
            }
        }
    }

    /**
     * Each count key is paired with the badge of the matching row. A null count is skipped, so
     * that badge keeps its previous number. intValue drops any fraction, so a count of 2.7 shows
     * as 2.
     */
    private void updateOrderCount() {
        BigDecimal count = userRequest.getCount(CONST.UserCountType.待付款订单.toString());
        if (count != null) paymentBadge.setBadgeNumber(count.intValue());

        count = userRequest.getCount(CONST.UserCountType.待收货订单.toString());
        if (count != null) receiveBadge.setBadgeNumber(count.intValue());

        count = userRequest.getCount(CONST.UserCountType.待评价订单.toString());
        if (count != null) appraiseBadge.setBadgeNumber(count.intValue());

        count = userRequest.getCount(CONST.UserCountType.售后订单.toString());
        if (count != null) refundBadge.setBadgeNumber(count.intValue());
    }

    public void onResume() {
        super.onResume();

        if (getView() != null) {
            // The delay runs through the view's handler on the main thread; without a view nothing
            // is scheduled.
            getView().postDelayed(() -> fetchRefresh(false), 500);
        }
    }

    private void fetchRefresh(boolean pullToRefresh) {
        // A pull gesture already shows the spinner, so it is only turned on here for the resume
        // path.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        userRequest.loadCount();
    }

    @Override
    public void onClick(View view) {
        // The four status rows and the all-orders row all open the same order screen with no
        // extras.
        if (view.getId() == R.id.payment_layout || view.getId() == R.id.receive_layout
                || view.getId() == R.id.appraise_layout || view.getId() == R.id.refund_layout
                || view.getId() == R.id.all_order_layout) {
            startActivity(new Intent(getContext(), OrderViewActivity.class));
        } else if (view.getId() == R.id.feedback_layout) {
            startActivity(new Intent(getContext(), FeedbackListActivity.class));
        } else if (view.getId() == R.id.exit_layout) {
            // 跳转登录页
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    public void onHttpSucceed(final int requestType, final JSONObject resultJsonObject) {

    }

    @Override
    public void onHttpSucceed(final int requestType, final JSONArray resultJsonArray) {

    }

    @Override
    public void onHttpSucceed(final int requestType, final String resultString) {

    }

    @Override
    public void onHttpSucceed(final int requestType, final int position) {

    }

    @Override
    public void onHttpSucceed(final int requestType) {
        // Request types are compared by enum ordinal; only the count load stops the spinner and
        // refreshes the badges.
        if (requestType == CONST.HttpRequestType.count_load.ordinal()) {
            refreshLayout.setRefreshing(false);
            updateOrderCount();
        }
    }

    @Override
    public void onHttpFailed(final int requestType) {
        // Any failed request stops the spinner, and the badges keep their last numbers.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onHttpFailed(final int requestType, final long wechatTransactionId) {

    }
}
