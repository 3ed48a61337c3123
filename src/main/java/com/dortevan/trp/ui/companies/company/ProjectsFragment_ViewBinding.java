/*
 * Connects ProjectsFragment's view fields to the views in its inflated layout and disconnects them
 * again. The constructor finds each view by id under source and assigns it to the matching field
 * of target; ButterKnife's findRequiredViewAsType throws if a view is absent or of another type,
 * so the layout must hold all ten ids. unbind nulls those fields and forgets the target, so it may
 * be called once; a second call throws.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.dortevan.trp.R;

/**
 * Views binder class
 */
public class ProjectsFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private ProjectsFragment target;

    @UiThread
    public ProjectsFragment_ViewBinding(ProjectsFragment target, View source) {
        this.target = target;

        target.totalNumber = Utils.findRequiredViewAsType(source, R.id.total_number, "field 'totalNumber'", TextView.class);
        target.completed = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completed'", TextView.class);
        target.totalValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'totalValue'", TextView.class);

        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", PieChart.class);
        target.labelProjectsByStatus = Utils.findRequiredViewAsType(source, R.id.view_projects_by_status, "field 'labelProjectsByStatus'", TextView.class);

        target.projects = Utils.findRequiredViewAsType(source, R.id.projects, "field 'projects'", RecyclerView.class);

        target.master = Utils.findRequiredViewAsType(source, R.id.master, "field 'master'", TextView.class);
        target.pack = Utils.findRequiredViewAsType(source, R.id.pack, "field 'pack'", TextView.class);
        target.standalone = Utils.findRequiredViewAsType(source, R.id.standalone, "field 'standalone'", TextView.class);
        target.contract = Utils.findRequiredViewAsType(source, R.id.contract, "field 'contract'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ProjectsFragment target = this.target;
        // Reached when unbind is called twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binder no longer holds the fragment.
        this.target = null;

        target.totalNumber = null;
        target.completed = null;
        target.totalValue = null;
        target.chart = null;
        target.labelProjectsByStatus = null;
        target.projects = null;

        target.master = null;
        target.pack = null;
        target.standalone = null;
        target.contract = null;
    }
}
