package ru.bellevio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tries to arrange children to form a grid as close to rectangle as possible.
 */
public class DashboardLayout extends ViewGroup {
	/**
	 * Largest measured width and height among visible children. They are reset and refilled by
	 * every onMeasure, and onLayout reads them to size the grid.
	 */
	private int maxChildWidth = 0;
	private int maxChildHeight = 0;

	public DashboardLayout(Context context) {
		super(context, null);
	}

	public DashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int layoutWidth = r - l;
		int layoutHeight = b - t;

		int childCount = getChildCount();
		int visibleChildCount = 0;

		for (int i = 0; i < childCount; i++) {
			if (getChildAt(i).getVisibility() != View.GONE)
				visibleChildCount++;
		}

		// Besides skipping needless work, this avoids a row count of zero, which would divide by
		// zero when computing cellH.
		if (visibleChildCount == 0)
			return;

		int minHScore = Integer.MAX_VALUE;
		int minHCount = 1;
		int minVCount;
		int minHSpacingX;
		int minHSpacingY;
		// Increase the number of columns while the horizontal and vertical
		// spacings keep getting closer to each other
		while (true) {
			// Rows are the ceiling of visible children over columns. For example, 7 children in 3
			// columns give 6 / 3 + 1 = 3 rows.
			minVCount = (visibleChildCount - 1) / minHCount + 1;
			// Leftover width is split into columns + 1 gaps. For example, width 600, widest child
			// 100 and 3 columns give (600 - 300) / 4 = 75.
			minHSpacingX = (layoutWidth - maxChildWidth * minHCount) / (minHCount + 1);
			minHSpacingY = (layoutHeight - maxChildHeight * minVCount)
					/ (minVCount + 1);

			int hScore = Math.abs(minHSpacingY - minHSpacingX);
			// Penalty for not using all the cells
			if (minVCount * minHCount != visibleChildCount)
				hScore *= 10;

			// The search stops at the first column count whose score is no better and steps back
			// to the previous one, so it settles on the first local minimum.
			if (hScore >= minHScore) {
				// The previous number of columns was better, go back to it
				minHCount--;
				minVCount = (visibleChildCount - 1) / minHCount + 1;
				minHSpacingX = (layoutWidth - maxChildWidth * minHCount) / (minHCount + 1);
				minHSpacingY = (layoutHeight - maxChildHeight * minVCount)
						/ (minVCount + 1);
				break;
			}

			// With a single row, more columns cannot help.
			if (minVCount == 1)
				break;

			minHCount++;
			minHScore = hScore;
		}

		// Children larger than their share give negative spacing; clamping makes the cells start
		// at the edges and shrink instead.
		if (minHSpacingX < 0)
			minHSpacingX = 0;
		if (minHSpacingY < 0)
			minHSpacingY = 0;

		// Put all the cells in final configuration
		int cellW = (layoutWidth - minHSpacingX * (minHCount + 1)) / minHCount;
		int cellH = (layoutHeight - minHSpacingY * (minVCount + 1)) / minVCount;
		int childIndex = 0;
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			
			int yIndex = childIndex / minHCount;
			int xIndex = childIndex % minHCount;

			int left = cellW * xIndex + minHSpacingX * (xIndex + 1);
			int top = cellH * yIndex + minHSpacingY * (yIndex + 1);
			// With no spacing, the last column and row reach the layout's own right and bottom
			// edges, so truncation in the cell size leaves no uncovered strip.
			int right = minHSpacingX == 0 && xIndex == minHCount - 1 ? layoutWidth
					: left + cellW;
			int bottom = minHSpacingY == 0 && yIndex == minVCount - 1 ? layoutHeight
					: top + cellH;
			child.layout(left, top, right, bottom);

			childIndex++;
		}

	}

	/**
	 * Two passes: find the largest visible child, then remeasure every visible child at exactly
	 * that size so all cells hold same-size children.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Clear current measurements
		maxChildWidth = 0;
		maxChildHeight = 0;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.AT_MOST);

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthSpec, childHeightSpec);

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				maxChildWidth = Math.max(maxChildWidth, childWidth);
				maxChildHeight = Math.max(maxChildHeight, childHeight);
			}
		}

		childWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
				MeasureSpec.EXACTLY);
		childHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}

		// Asks only for one cell's size, clamped by the parent spec; onLayout then spreads the
		// grid over whatever size is assigned.
		setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec),
				resolveSize(maxChildHeight, heightMeasureSpec));

	}

}
