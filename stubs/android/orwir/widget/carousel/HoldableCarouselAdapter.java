// Stand-in for the orwir carousel's HoldableCarouselAdapter: a pager adapter that repeats its items
// (positions run past getRealCount()) and keeps view holders of removed pages for reuse.
package orwir.widget.carousel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HoldableCarouselAdapter<VH extends HoldableCarouselAdapter.ViewHolder> extends PagerAdapter {
    /** How many times the items repeat, so the carousel can be swiped both ways from the middle. */
    static final int LOOPS = 1000;
    private final List<VH> spare = new ArrayList<>();

    public abstract int getRealCount();

    protected abstract VH onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, int position);

    @Override
    public int getCount() {
        return getRealCount() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VH holder = spare.isEmpty() ? onCreateViewHolder(container) : spare.remove(spare.size() - 1);
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((VH) object).itemView);
        spare.add((VH) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    /** Every page is rebuilt (and bound again) on notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
