/*
 * Holds either a Filter or a Content together with an integer level, with each constructor setting
 * one of the two and leaving the other null. Equality and hashing look only at filter and content,
 * so two wrappers that differ only in level are equal and collide in hash-based collections.
 */
package com.dortevan.trp.logic.model.predicate.wrappers;

import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;

public class FilterContentWrapper {

    private Filter filter;
    private int level;
    private Content content;

    public FilterContentWrapper(Filter filter, int level) {
        this.filter = filter;
        this.level = level;
    }

    public FilterContentWrapper(Content content, int level) {
        this.content = content;
        this.level = level;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterContentWrapper that = (FilterContentWrapper) o;

        // Null-safe comparison: two null filters match, but null against non-null does not;
        // content is compared the same way below.
        if (filter != null ? !filter.equals(that.filter) : that.filter != null)
            return false;
        return content != null ? content.equals(that.content) : that.content == null;

    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so a wrapper with both fields null hashes to 0 whatever its
        // level.
        int result = filter != null ? filter.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
