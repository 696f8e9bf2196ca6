/*
 * Hosts a horizontal RecyclerView of large-image apps backed by PopularInnerAdapter. setData
 * creates and fills the adapter only on its first call. Any later call finds an adapter already
 * set and leaves its data unchanged.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameLargeImageAppData;

import java.util.List;

public class MoreGamePopularItemViewHolder extends BaseMoreGameItemViewHolder {

    private RecyclerView popularRv;

    public MoreGamePopularItemViewHolder(@NonNull View itemView, int orientation) {
        super(itemView, orientation);
        popularRv = itemView.findViewById(R.id.rv_popular);
        popularRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

    public void setData(List<MoreGameLargeImageAppData> data){
        // The cast assumes any adapter on this list is a PopularInnerAdapter, which holds because
        // only this method sets one.
        PopularInnerAdapter adapter = (PopularInnerAdapter) popularRv.getAdapter();
        if(adapter == null){
            adapter = new PopularInnerAdapter();
            popularRv.setAdapter(adapter);
            adapter.setAppData(data);
            adapter.notifyDataSetChanged();
        }
    }

}
