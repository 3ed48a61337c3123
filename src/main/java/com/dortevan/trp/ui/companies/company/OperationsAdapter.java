/*
 * Shows a company's operations in two-line platform rows, the description first and the values
 * joined below. setOperations replaces the whole list and redraws every row; until it is called
 * the adapter is empty.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.logic.model.Operation;

import java.util.Collections;
import java.util.List;

/**
 * Company operations, one row each: the description over its values.
 */
public class OperationsAdapter extends RecyclerView.Adapter<OperationsAdapter.ViewHolder> {

    /**
     * Starts as the immutable empty list, so getItemCount returns 0 before any data arrives.
     */
    private List<Operation> operations = Collections.emptyList();

    public void setOperations(List<Operation> operations) {
        this.operations = operations;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Operation operation = operations.get(position);
        holder.title.setText(operation.getDescription());
        // TextUtils.join puts ", " between elements, so values ["A", "B"] read "A, B" and an empty
        // collection gives an empty second line.
        holder.text.setText(TextUtils.join(", ", operation.getValues()));
    }

    @Override
    public int getItemCount() {
        return operations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, text;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 and text2 are the two TextViews of simple_list_item_2, the layout inflated in
            // onCreateViewHolder.
            title = itemView.findViewById(android.R.id.text1);
            text = itemView.findViewById(android.R.id.text2);
        }
    }
}
