/*
 * Binds one grid cell's view in a RecyclerView and turns its taps and long presses into calls to
 * the listeners given at construction, carrying the adapter position. Either listener may be null,
 * in which case that gesture does nothing.
 */
package app.grid.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaro.android.subiku.R;

class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    protected final ImageView cellImage;
    private final CellClickListener clickListener;
    private final CellLongClickListener longClickListener;

    public CellViewHolder(View itemView, CellClickListener clickListener, CellLongClickListener longClickListener, boolean isLargeGrid) {
        super(itemView);

        cellImage = itemView.findViewById(R.id.imageView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // Large grids get 1-pixel margins around the image.
        if (isLargeGrid) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellImage.getLayoutParams());
            params.setMargins(1, 1, 1, 1);
            cellImage.setLayoutParams(params);
        }

        cellImage.setAnimation(null);
    }

    @Override
    public void onClick(View view) {
        if (this.clickListener != null) {
            int position = this.getAdapterPosition();

            // -1 is RecyclerView's no-position value, seen when the holder is not bound to an
            // item, so the event is dropped.
            if (position != -1) {
                this.clickListener.onCellClick(view, position);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.longClickListener != null) {
            int position = this.getAdapterPosition();

            if (position != -1) {
                this.longClickListener.onCellLongClick(view, position);
            }
        }

        // Returning true consumes the long press even with no listener, so no click follows it.
        return true;
    }
}
