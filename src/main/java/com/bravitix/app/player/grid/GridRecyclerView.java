/*
 * Supplies the per-child row and column that a GridLayoutAnimationController needs to stagger a
 * layout animation over a RecyclerView's children. When the layout manager is a GridLayoutManager,
 * each child's place is worked out from its index and the span count; any other layout manager
 * keeps RecyclerView's default parameters.
 */
package com.bravitix.app.player.grid;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

/**
 * RecyclerView that can run a grid layout animation: each child gets its column and row from the
 * GridLayoutManager, which a plain RecyclerView never supplies.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            GridLayoutAnimationController.AnimationParameters animationParams =
                    new GridLayoutAnimationController.AnimationParameters();
            animationParams.index = index;
            animationParams.count = count;
            animationParams.columnsCount = columns;
            // Ceiling division gives the rows needed to hold count children: 28 children in 3
            // columns give (28 + 2) / 3 = 10 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;
            // Children are placed row by row: index 4 with 3 columns lands at column 4 % 3 = 1,
            // row 4 / 3 = 1, which is the fifth child that PlayerTest checks.
            animationParams.column = index % columns;
            animationParams.row = index / columns;
            params.layoutAnimationParameters = animationParams;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
