/*
 * Lists bidders in a RecyclerView, one inflated bidder_view row per entry. Each row shows the
 * sector text prefixed by a flag for the bidder's country code, plus the company name. Tapping a
 * row opens the company screen for that bidder's id. Rows live in BidderHolder, whose views
 * ButterKnife binds once in its constructor.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Bidder;
import com.dortevan.trp.ui.companies.company.CompanyActivity;
import com.dortevan.trp.util.FormatUtils;

import java.util.List;

public class BiddersAdapter extends RecyclerView.Adapter<BiddersAdapter.BidderHolder> {

  private List<Bidder> bidders;

  public BiddersAdapter(List<Bidder> bidders) {
    // The list is kept by reference, so getItemCount and getBidder see its current size and order.
    // Changes show on screen only after the adapter is notified.
    this.bidders = bidders;
  }

  @Override
  public BidderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BidderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bidder_view, parent, false));
  }

  @Override
  public void onBindViewHolder(BidderHolder holder, int position) {
    Bidder bidder = getBidder(position);
    FormatUtils.setTextWithFlagAtStart(holder.sector, bidder.getSector(), bidder.getCountryCode());
    holder.companyName.setText(bidder.getCompanyName());
    // The listener is set on every bind, replacing the previous bidder's one when a holder is
    // recycled, so a tap opens the bidder currently shown.
    holder.itemView.setOnClickListener(view -> CompanyActivity.startActivity(holder.itemView.getContext(),
        bidder.getId()));
  }

  private Bidder getBidder(int position) {
    return bidders.get(position);
  }

  @Override
  public int getItemCount() {
    return bidders.size();
  }

  class BidderHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.sector)
    TextView sector;
    @BindView(R.id.company_name)
    TextView companyName;

    public BidderHolder(View itemView) {
      super(itemView);
      // Binding here, once per holder, lets onBindViewHolder use sector and companyName without
      // further lookups.
      ButterKnife.bind(this, itemView);
    }
  }
}
