/*
 * Feeds a list of drawer entries into a RecyclerView, inflating the same row layout for every
 * entry and setting its title in the shared bold font. The row whose position equals selectedItem
 * gets a visible marker view and accent-coloured text, and every other row gets an invisible
 * marker and black text. Icons are picked by row position, not by the item itself. The adapter
 * holds the list it was given rather than a copy, so delete removes from that same list before
 * telling the RecyclerView.
 */
package com.evnoto.pizrecipebook;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This is compared with the adapter position on each bind, so setting it alone does not redraw
     * anything; rows already on screen keep their old highlight until they are bound again.
     */
    public int selectedItem = 0;

    NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Removes from the caller's list itself, so this throws if that list does not support remove
     * or if the index is out of range; notifyItemRemoved then shifts the rows below up by one.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());
        // Utils.font is loaded in SplashScreen's Init before this screen is reached.
        holder.title.setTypeface(Utils.font, Typeface.BOLD);
        if (selectedItem == position) {
            holder.view.setVisibility(View.VISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            holder.view.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        }
        // Because the icon follows position, deleting row 1 makes the former row 2 show img_share.
        // Positions 5 and above match no case, so a recycled holder keeps whatever icon it had
        // last.
        switch (position)
        {
            case 0:
                holder.imgView.setImageResource(R.drawable.img_home);
                break;
            case 1:
                holder.imgView.setImageResource(R.drawable.img_share);
                break;
            case 2:
                holder.imgView.setImageResource(R.drawable.img_rate_us);
                break;
            case 3:
                holder.imgView.setImageResource(R.drawable.img_earn_more);
                break;
            case 4:
                holder.imgView.setImageResource(R.drawable.img_about_us);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView imgView;
        private View view;
        private LinearLayout linearLayout;


        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            imgView = itemView.findViewById(R.id.imgView);
            view = itemView.findViewById(R.id.view);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
