/*
 * Shows notifications in a RecyclerView, with one inflated row per item. setItems copies the given
 * list and redraws every row. onBindViewHolder then fills each recycled row with a section label,
 * an HTML description followed by a styled date, and an unread marker. A tap on a row opens the
 * project whose id the notification carries.
 */
package com.dortevan.trp.ui.notifications;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.notification.Notification;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.ui.projects.project.ProjectActivity;
import com.dortevan.trp.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationHolder> {

    private ProgressBar progress;
    /**
     * Starts empty, so the list shows zero rows until setItems is called; setItems replaces this
     * list rather than editing it.
     */
    private List<Notification> notifications = Collections.emptyList();

    public NotificationsAdapter(ProgressBar progress) {
        this.progress = progress;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationHolder holder, int position) {
        final Notification notification = notifications.get(position);
        // The label comes only from the first detail. With no details, or with a null section
        // name, the text is cleared, so a recycled row never keeps an earlier label.
        if (Lists.isNotEmpty(notification.getDetails()) && notification.getDetails().get(0).getSectionName() != null) {
            holder.section.setText(notification.getDetails().get(0).getSectionName().toUpperCase());
        } else {
            holder.section.setText("");
        }
        Spanned description = Html.fromHtml(notification.getHeader().getDescription());
        // The received time is parsed from the server format, made readable and upper-cased before
        // it is styled.
        final Spannable date = new SpannableString(FormatUtils.prettyDate(FormatUtils.fromServerDateNoMillis(notification.getReceivedAt())).toUpperCase());
        // The span runs from 0 to the date's length, so only the date takes the DateText style and
        // the HTML description keeps its own.
        date.setSpan(new TextAppearanceSpan(holder.itemView.getContext(), R.style.DateText), 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.description.setText(TextUtils.concat(description, " ", date));

        // Every bind sets both indicators, because a recycled holder would otherwise show its
        // previous item's state.
        holder.unread.setVisibility(notification.isRead() ? View.GONE : View.VISIBLE);
        holder.markAsRead.setVisibility(View.GONE);
        holder.itemView.setTag(null);
        // The listener captures this position's notification, so rebinding a recycled row also
        // replaces its click target.
        holder.itemView.setOnClickListener(view -> ProjectActivity.startActivity(holder.itemView.getContext(), notification.getEntityId()));
    }

    public Notification getItem(int index) {
        return notifications.get(index);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public void setItems(List<Notification> items) {
        // A null argument becomes an empty list. A non-null one is copied, so later changes to the
        // caller's list do not reach the adapter until setItems is called again.
        this.notifications = items != null ? new ArrayList<>(items) : Collections.emptyList();
        notifyDataSetChanged();
    }

    class NotificationHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.unread)
        ImageView unread;
        @BindView(R.id.section)
        TextView section;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.mark_read_progress)
        ImageView markAsRead;

        public NotificationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
