// Stand-in for youth Banner's com.youth.banner.adapter.BannerAdapter: a RecyclerView adapter over a list of data
// whose pages the subclass creates (onCreateHolder) and fills (onBindView).
package com.youth.banner.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> datas;

    public BannerAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    public int getRealPosition(int position) {
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int real = getRealPosition(position);
        onBindView(holder, datas.get(real), real, datas.size());
    }

    /**
     * youth Banner's adapter counts two extra pages for its endless loop when there is more than
     * one item; this stub counts only the data.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }
}
