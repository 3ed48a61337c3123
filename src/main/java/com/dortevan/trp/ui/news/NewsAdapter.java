/*
 * Shows articles as rows with a sector line, headline, source line and favourite star, and opens
 * an article when its row is tapped. Star taps go through onFavoriteClick, which toggles the
 * favourite with FavBuilder and writes the result back onto the article. In remove mode, an
 * article that is already a favourite needs a confirming dialog, and once unfavourited its row
 * leaves both the list and the view. updateFavoriteState sets one article's id from outside and
 * redraws only that row.
 */
package com.dortevan.trp.ui.news;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.BaseViewHolder;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;

import java.util.Collections;
import java.util.List;

/**
 * Article rows with a favourite star; a row opens its article. In remove mode, unfavouriting asks
 * first and then drops the row.
 */
public class NewsAdapter extends BaseAdapter<Article, NewsAdapter.ViewHolder> {

    /**
     * Favourite type of articles; the favourite screens report it back as "Article".
     */
    private final String type = "NewsArticle";
    /**
     * Holds the list from setItems as given, not copied, so rows removed on unfavourite also leave
     * the caller's list.
     */
    private List<Article> articles = Collections.emptyList();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Article article = articles.get(position);
        FormatUtils.setSectorInfo(holder.topic, article);
        holder.headline.setText(article.getHeadline());
        // Fills the source string with the relative send date and the provider name.
        holder.source.setText(holder.itemView.getContext().getString(R.string.source,
                FormatUtils.prettyDate(article.getTransmissionedAt()), article.getTrcProviderName()));
        holder.favorite.setSelected(article.getFavoriteId() != null);
        holder.favorite.setOnClickListener(v -> {
            // Only unfavouriting in remove mode asks first; favouriting, or any click outside
            // remove mode, toggles at once, and Cancel leaves everything unchanged.
            if (isRemoveIfUnfavorite() && article.getFavoriteId() != null) {
                new AlertDialog.Builder(v.getContext())
                        .setMessage(R.string.ask_remove_from_favorites)
                        .setPositiveButton(R.string.delete, (dialog, which) -> onFavoriteClick(holder, article))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            } else {
                onFavoriteClick(holder, article);
            }
        });
        holder.itemView.setOnClickListener(v -> ArticleActivity.startActivity(v.getContext(), article.getId()));
    }

    private void onFavoriteClick(ViewHolder holder, Article article) {
        // The row's context is cast to BaseActivity, so the list must be shown inside one.
        FavBuilder.with((BaseActivity) holder.itemView.getContext())
                .itemId(article.getId())
                .type(type)
                .favoriteId(article.getFavoriteId())
                .toggle(favorite -> {
                    article.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.favorite.setSelected(favorite != null);
                    // The position is looked up again when the result arrives, because earlier
                    // removals may have shifted it; an article already gone gives -1, and nothing
                    // is removed.
                    int index = articles.indexOf(article);
                    if (favorite == null && isRemoveIfUnfavorite() && index >= 0) {
                        articles.remove(index);
                        // Notifying just this position lets the rows below shift up without a full
                        // redraw.
                        notifyItemRemoved(index);
                    }
                });
    }

    /**
     * Sets favId on the first article whose id matches, ignoring case.
     */
    public void updateFavoriteState(String entityId, String favId) {
        for (int i = 0; i < articles.size(); i++) {
            if (entityId.equalsIgnoreCase(articles.get(i).getId())) {
                articles.get(i).setFavoriteId(favId);
                // Only the matched row is redrawn; later articles with the same id keep their old
                // value.
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void setItems(List<Article> articles) {
        // A null list becomes an empty one, so getItemCount returns zero.
        this.articles = articles == null ? Collections.<Article>emptyList() : articles;
        notifyDataSetChanged();
    }

    static class ViewHolder extends BaseViewHolder<Article> {
        final TextView topic, headline, source;
        final ImageView favorite;

        ViewHolder(View itemView) {
            super(itemView);
            topic = itemView.findViewById(R.id.topic);
            headline = itemView.findViewById(R.id.headline);
            source = itemView.findViewById(R.id.source);
            favorite = itemView.findViewById(R.id.favorite);
        }
    }
}
