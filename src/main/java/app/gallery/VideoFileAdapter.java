/*
 * Lists video files as tiles. Glide decodes each File directly into a rounded, center-cropped
 * thumbnail, and the file name is shown beneath it. Clicking a tile starts
 * mbitinfo_VideoPlayerActivity with the file's absolute path in the "path" extra. It inflates the
 * same item layout and applies the same sizes as VideoAssetAdapter, differing only in thumbnail
 * source and target activity.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.util.ArrayList;

import app.video.VideoFileUtils;
import alvora.videostatusmaker.videoeditor.mbitinfo_VideoPlayerActivity;
import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public final class VideoFileAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<File> files;

    public VideoFileAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public final int getItemCount() {
        return files.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoFileViewHolder(LayoutInflater.from(context).
                inflate(R.layout.mbitvideomaker_video_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoFileViewHolder viewHolder = (VideoFileViewHolder) holder;
        // Final so the click listener opens the file that was bound at this position.
        final File file = files.get(position);
        viewHolder.name.setText(files.get(position).getName());
        Glide.with(context)
                .load(file)
                .transform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(VideoFileUtils.scaleWidth(40))))
                .transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.thumb);
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(context, mbitinfo_VideoPlayerActivity.class);
                // getAbsolutePath resolves a relative File against the working directory, so the
                // extra always carries a full path.
                intent.putExtra("path", file.getAbsolutePath());
                context.startActivity(intent);
            }
        });
    }

    final class VideoFileViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView thumb;
        TextView name;

        VideoFileViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.video_item_parent);
            thumb = view.findViewById(R.id.video_thumb);
            name = view.findViewById(R.id.video_name);

            VideoFileUtils.setViewSize(thumb, 500, 638);
            VideoFileUtils.setViewSize(name, 500, 105);
            VideoFileUtils.setViewMargins(name, 0, 5);
        }
    }
}
