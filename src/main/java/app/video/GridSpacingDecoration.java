/*
 * Gives every grid cell offsets so the outer edges, the gaps between columns and the gaps between
 * rows all come out equal to spacing.
 */
package app.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same spacing around and between the cells of a grid with spanCount columns.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Left and right split the spacing so each pair of neighbours adds up to one spacing. With
        // spanCount 3 and spacing 30, columns 0, 1 and 2 get 30/10, 20/20 and 10/30, so both inner
        // gaps are 30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top offset, and every row gets a bottom one, so rows are
        // separated by exactly one spacing.
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
