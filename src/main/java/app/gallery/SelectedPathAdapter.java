/*
 * Shows image paths as rounded tiles, of which at most one is selected. The selection lives in the
 * shared static FolderAdapter.selectedPath rather than in this adapter. Each bind compares the
 * row's path to that value to show or hide the overlay, and a click toggles the value and then
 * rebinds all rows. Because the selection is static, it outlives any one adapter instance and
 * FolderAdapter can see it too.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import app.video.VideoFileUtils;
import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public final class SelectedPathAdapter extends RecyclerView.Adapter {

    int count;
    private Context context;
    private ArrayList<String> items = new ArrayList<>();

    public SelectedPathAdapter(ArrayList<String> items, int count, Context context) {
        this.items = items;
        this.count = count;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mbitvideomaker_selection_item,
                parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final String path = items.get(position);
        Glide.with(context).load(path).transform(
                new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(VideoFileUtils.scaleWidth(30))))
                .transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.previewImage);
        // Matching is by string value, so duplicate paths in items are highlighted together.
        if (FolderAdapter.selectedPath.equals(path)) {
            viewHolder.overlayImage.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the overlay from layout, whereas FolderAdapter uses INVISIBLE.
            viewHolder.overlayImage.setVisibility(View.GONE);
        }
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                // Clicking the selected path clears the selection to an empty string, and clicking
                // any other path replaces it. For example, with "a" selected, a click on "a" gives
                // "" and a click on "b" gives "b".
                FolderAdapter.selectedPath = FolderAdapter.selectedPath.equals(path) ? "" : path;
                // Rebinds every row so the old selection's overlay is hidden.
                notifyDataSetChanged();
            }
        });
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView previewImage;
        LinearLayout overlayImage;
        ImageView checkBox;
        TextView folderName;

        public ViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.selection_parent);
            previewImage = view.findViewById(R.id.preview_image);
            overlayImage = view.findViewById(R.id.preview_overlay_image);
            checkBox = view.findViewById(uk.co.chrisjenx.calligraphy.R.id.checkbox);
            folderName = view.findViewById(R.id.foldername);
            // The shared selection-item layout includes a folder name, which this list of bare
            // paths hides.
            folderName.setVisibility(View.GONE);

            VideoFileUtils.setViewSize(checkBox, 80, 80);
            VideoFileUtils.setViewSize(previewImage, 250, 250);
            VideoFileUtils.setViewSize(parent, 250, 250);
        }
    }
}
