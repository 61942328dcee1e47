/*
 * Lists path entries as video tiles whose thumbnails come from bundled assets rather than from the
 * files themselves. The file name is lowercased and stripped of spaces to form an asset path under
 * thumbs/, while the original name is shown and passed on. Clicking a tile opens
 * mbitinfo_VideoPreviewActivity with that name in the "assets" extra.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import alvora.videostatusmaker.videoeditor.mbitinfo_VideoPreviewActivity;
import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public final class VideoAssetAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<String> paths;

    public VideoAssetAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return paths.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAssetViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.mbitvideomaker_video_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        VideoAssetViewHolder viewHolder = (VideoAssetViewHolder) holder;
        // Only the last path segment is used; the directories in the path affect neither the
        // thumbnail nor the extra.
        final File file = new File(paths.get(position));
        String name = file.getName().toLowerCase();
        name = name.replace(" ", "");
        Glide.with(context).load(Uri.parse("file:///android_asset/thumbs/" + name + ".png"))
                .transform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(VideoFileUtils.scaleWidth(40))))
                .transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.thumb);
        // Displays the name unchanged, keeping its case and spaces.
        viewHolder.name.setText(file.getName());
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(context, mbitinfo_VideoPreviewActivity.class);
                // Sends the original name, not the lowercased thumbnail key.
                intent.putExtra("assets", file.getName());
                context.startActivity(intent);
            }
        });
    }

    public final class VideoAssetViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView thumb;
        TextView name;

        public VideoAssetViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.video_item_parent);
            thumb = view.findViewById(R.id.video_thumb);
            name = view.findViewById(R.id.video_name);

            // Uses the same fixed sizes as VideoFileAdapter, which inflates the same layout.
            VideoFileUtils.setViewSize(thumb, 500, 638);
            VideoFileUtils.setViewSize(name, 500, 105);
            VideoFileUtils.setViewMargins(name, 0, 5);
        }
    }

}
