// Stand-in for the orwir ExpandableLayout: a header with a title (the title attribute) above the
// layout's children; tapping the header expands or collapses them. Starts collapsed.
package orwir.widget.expandable.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevan.trp.R;

public class ExpandableLayout extends LinearLayout {
    private final Header header;
    private final LinearLayout content;
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setOnClickListener(v -> setExpanded(!expanded));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        title.setText(a.getText(R.styleable.ExpandableLayout_title));
        a.recycle();
        header = new Header(title);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        setExpanded(false);
    }

    /** Moves the children from the layout file under the header into the part that collapses. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            removeViewAt(1);
            content.addView(child);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Header getHeader() {
        return header;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        content.setVisibility(expanded ? VISIBLE : GONE);
        header.view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
            expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
    }

    public static class Header {
        private final TextView view;

        Header(TextView view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public void setTitle(CharSequence title) {
            view.setText(title);
        }
    }
}
