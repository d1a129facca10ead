/*
 * Binds web service items into fixed-size rows. onCreateViewHolder applies the caller's cell size
 * to each inflated row, onBindViewHolder fills in the name and icon, and the click listener opens
 * the item's app_link with ACTION_VIEW. The list is typed List<? extends Result_A> so that the
 * Result_B and Result_C lists of the subclasses fit directly; it is kept as given, so the size and
 * order are those of the response.
 */
package com.cyrito.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrito.R;
import com.cyrito.constants.WebConstants;
import com.cyrito.ws.models.Result_A;

import java.util.List;

/**
 * One list of promoted apps on the exit screen: each item shows the app's icon and name, and a tap
 * opens its store link. RV_Two_Adp and RV_Three_Adp reuse it for the other two lists.
 */
public class RV_one_Adp extends RecyclerView.Adapter<RV_one_Adp.ViewHolder> {
    private final Context context;
    /**
     * The pixel size of every row, set as the row's layout params in place of the layout file's
     * own size.
     */
    private final int height, width;
    private final List<? extends Result_A> apps;

    public RV_one_Adp(Context context, int height, int width, List<? extends Result_A> apps) {
        this.context = context;
        this.height = height;
        this.width = width;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_app, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so that the click listener below keeps the item this row was bound with.
        final Result_A app = apps.get(position);
        holder.tvName.setText(app.getApp_name());
        // app_icon holds only a file name, which is appended to BASE_APP_ICON_URL to form the
        // image URL.
        Glide.with(context).load(WebConstants.BASE_APP_ICON_URL + app.getApp_icon()).into(holder.ivIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed without any check and handed as it is to whichever app
                // handles ACTION_VIEW for it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApp_link())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the two child views once per row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
