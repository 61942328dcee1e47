/*
 * Binds a list of TextTriple folders into selectable tiles, loading third as a rounded,
 * center-cropped preview and showing second as the name. One tile at a time shows its overlay,
 * tracked by selectedPosition. Clicking a tile that is not highlighted reports it to
 * OnFolderSelectedListener and rebinds every row. The static selectedPath and selectedPaths are
 * shared state that the other gallery adapters read and write.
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

import app.video.TextTriple;
import app.video.VideoFileUtils;
import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public final class FolderAdapter extends RecyclerView.Adapter {

    /**
     * SelectedPathAdapter compares each row's path to this value and toggles it on click; an empty
     * string means no path is selected.
     */
    public static String selectedPath = "";
    /**
     * SelectedImageAdapter reads this list by position, and an empty-string entry there shows the
     * add placeholder.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public ArrayList<TextTriple> folders;
    OnFolderSelectedListener listener;
    /**
     * Starts at 0, so the first row shows its overlay before any click.
     */
    int selectedPosition = 0;
    private Context context;

    public FolderAdapter(Context context, ArrayList<TextTriple> folders, OnFolderSelectedListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return folders.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(
                LayoutInflater.from(context).inflate(R.layout.mbitvideomaker_selection_item,
                        parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        // The overlay follows selectedPosition on every bind, so rows that RecyclerView recycles
        // do not keep a stale overlay.
        if (selectedPosition == position) {
            viewHolder.overlayImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlayImage.setVisibility(View.INVISIBLE);
        }
        Glide.with(context)
                .load(folders.get(position).third)
                .transform(new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(VideoFileUtils.scaleWidth(30))))
                .transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.previewImage);
        String name = folders.get(position).second;
        viewHolder.folderName.setText(name);
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            // position is captured at bind time, so the click reports the folder that was at that
            // index when the row was bound.
            public final void onClick(View view) {
                // Clicking a highlighted tile only hides its overlay. The listener is not called
                // and selectedPosition keeps its value, so a later rebind shows the overlay again.
                if (((FolderViewHolder) holder).overlayImage.getVisibility() == View.VISIBLE) {
                    ((FolderViewHolder) holder).overlayImage.setVisibility(View.INVISIBLE);
                    return;
                }
                listener.onFolderSelected(folders.get(position));
                selectedPosition = position;
                ((FolderViewHolder) holder).overlayImage.setVisibility(View.VISIBLE);
                // Rebinds all rows so the previously selected tile loses its overlay.
                notifyDataSetChanged();
            }
        });
    }

    final class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView folderName;
        ImageView previewImage;
        LinearLayout overlayImage;
        ConstraintLayout parent;

        FolderViewHolder(View view) {
            super(view);
            // The checkbox ID comes from the calligraphy library's R class, not the app's.
            checkBox = view.findViewById(uk.co.chrisjenx.calligraphy.R.id.checkbox);
            folderName = view.findViewById(R.id.foldername);
            previewImage = view.findViewById(R.id.preview_image);
            overlayImage = view.findViewById(R.id.preview_overlay_image);
            parent = view.findViewById(R.id.selection_parent);

            VideoFileUtils.setViewSize(previewImage, 250, 250);
            VideoFileUtils.setViewSize(checkBox, 80, 80);
            VideoFileUtils.setViewSize(folderName, 250, 60);
            VideoFileUtils.setViewSize(parent, 280, 280);
        }
    }

    /**
     * Receives the TextTriple of a tile the user newly selects.
     */
    public interface OnFolderSelectedListener {
        void onFolderSelected(TextTriple folder);
    }
}
