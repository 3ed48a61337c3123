/*
 * Feeds a carousel whose positions wrap around the list of featured articles. Each page shows
 * sector info, headline, a source line built from the prettified date and the provider name, and a
 * favourite icon. A tap on the icon toggles the favourite through FavBuilder, and the callback
 * writes the new id into the article and the icon. updateFavoriteState records a favourite change
 * made elsewhere. setData replaces the articles with a copy. A page tap opens ArticleActivity.
 */
package com.dortevan.trp.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.FeaturedArticle;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.news.ArticleActivity;
import com.dortevan.trp.util.FavBuilder;
import com.dortevan.trp.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import orwir.widget.carousel.HoldableCarouselAdapter;

/**
 * Carousel adapter over the featured articles; positions wrap around the list. The favourite icon
 * is tagged "Article:<id>", the type the article screen reports back.
 */
public class FeaturedNewsAdapter extends HoldableCarouselAdapter<FeaturedNewsAdapter.ViewHolder> {

    /**
     * The type passed to FavBuilder on every toggle.
     */
    private final String type = "NewsArticle";

    private List<FeaturedArticle> articles = Collections.emptyList();

    @Override
    public int getRealCount() {
        // The real number of articles, used for the wrap-around in onBindViewHolder.
        return articles.size();
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // The modulo turns a carousel position into an article index: with 5 articles, position 12
        // shows index 2. Binding needs at least one article, since a count of 0 makes the modulo
        // throw ArithmeticException.
        FeaturedArticle article = articles.get(position % getRealCount());
        FormatUtils.setSectorInfo(holder.topic, article);
        holder.headline.setText(article.getHeadline());
        holder.source.setText(holder.itemView.getContext().getString(R.string.source,
                FormatUtils.prettyDate(article.getTransmissionedAt()), article.getTrcProviderName()));
        // The icon is selected exactly when the article has a favourite id.
        holder.favorite.setSelected(article.getFavoriteId() != null);
        holder.favorite.setOnClickListener(v -> FavBuilder.with((BaseActivity) v.getContext())
                .itemId(article.getId())
                .type(type)
                .favoriteId(article.getFavoriteId())
                .toggle(favorite -> {
                    // The callback receives the new favourite, or null once it is removed. Model
                    // and icon are both updated, so a later rebind shows the same state.
                    article.setFavoriteId(favorite != null ? favorite.getId() : null);
                    holder.favorite.setSelected(favorite != null);
                }));
        holder.favorite.setTag("Article:" + article.getId());
        holder.itemView.setOnClickListener(v -> ArticleActivity.startActivity(v.getContext(), article.getId()));
    }

    /**
     * Sets favId on the first article whose id matches, ignoring case. Bound views are not
     * refreshed.
     */
    public void updateFavoriteState(String entityId, String favId) {
        for (FeaturedArticle article : articles) {
            // Called on entityId, so a null id throws; the comparison ignores case.
            if (entityId.equalsIgnoreCase(article.getId())) {
                article.setFavoriteId(favId);
                break;
            }
        }
    }

    public void setData(List<FeaturedArticle> items) {
        // Copies the input so later changes to the caller's list do not reach the carousel; null
        // gives an empty carousel.
        this.articles = items != null ? new ArrayList<>(items) : Collections.emptyList();
        notifyDataSetChanged();
    }

    static class ViewHolder extends HoldableCarouselAdapter.ViewHolder {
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
