/*
 * Shows a fixed number of image slots whose contents come from the shared
 * FolderAdapter.selectedPaths list, indexed by position. A slot whose entry is an empty string
 * shows the add drawable; any other entry is loaded as a path with Glide. Clicks pass the slot
 * position to OnImageClickListener.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.video.VideoFileUtils;
import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public final class SelectedImageAdapter extends RecyclerView.Adapter {

    OnImageClickListener listener;
    private Context context;
    /**
     * The item count is fixed at construction and not tied to selectedPaths. That list must hold
     * at least count entries, or binding throws IndexOutOfBoundsException.
     */
    private int count;

    /**
     * Only the three-argument constructor sets the listener that onClick calls.
     */
    public SelectedImageAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public SelectedImageAdapter(Context context, int count, OnImageClickListener listener) {
        this.context = context;
        this.count = count;
        this.listener = listener;

    }

    @Override
    public final int getItemCount() {
        return count;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.mbitvideomaker_selected_image_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // An empty entry marks a slot with no image chosen yet.
        if (FolderAdapter.selectedPaths.get(position).equals("")) {
            viewHolder.image.setImageResource(R.drawable.add);
        } else {
            Glide.with(context).load(FolderAdapter.selectedPaths.get(position))
                    .apply(new RequestOptions())
                    .transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.image);
        }
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Reports the bind-time position, which the receiver can use as an index into
                // selectedPaths.
                listener.onItemClick(position);
            }
        });
    }

    final class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ConstraintLayout parent;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.selected_image);
            parent = view.findViewById(R.id.image_parent);

            VideoFileUtils.setViewSize(image, 221, 221);
            VideoFileUtils.setViewSize(parent, 260, 345);
        }
    }


    public interface OnImageClickListener {
        void onItemClick(int position);
    }

}
