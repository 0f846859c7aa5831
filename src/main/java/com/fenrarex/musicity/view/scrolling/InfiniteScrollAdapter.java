package com.fenrarex.musicity.view.scrolling;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrarex.musicity.model.NotifyItem;

import java.util.List;

/**
 * The lines of a scrolling notice list, one text each. While scrollable the list never ends: the
 * lines repeat, so position p shows line p % size.
 */
public class InfiniteScrollAdapter extends RecyclerView.Adapter<InfiniteScrollAdapter.NotifyViewHolder> {

    private final Context context;
    private final List<NotifyItem> dataList;
    private boolean scrollable;

    public InfiniteScrollAdapter(Context context, List<NotifyItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @NonNull
    @Override
    public NotifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setSingleLine();
        text.setPadding(8, 8, 8, 8);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NotifyViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull NotifyViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(dataList.get(position % dataList.size()).getText());
    }

    @Override
    public int getItemCount() {
        return scrollable && !dataList.isEmpty() ? Integer.MAX_VALUE : dataList.size();
    }

    static class NotifyViewHolder extends RecyclerView.ViewHolder {
        NotifyViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
