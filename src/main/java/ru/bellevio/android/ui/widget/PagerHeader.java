package ru.bellevio.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.bellevio.android.player.R;
import ru.bellevio.android.player.StyleableIds;

/**
 * Header for a pager that shows the page titles as tabs.
 * <ul>
 * <li>has indicator paddings and fading edges on the sides of this view</li>
 * </ul>
 */
public class PagerHeader extends ViewGroup {
	
	private static final String TAG = PagerHeader.class.getSimpleName();

	/**
	 * Static and overwritten by each constructor. toPx reads it, so toPx must not run before a
	 * PagerHeader has been constructed.
	 */
	private static DisplayMetrics metrics;

	/**
	 * Converts dp to pixels, rounding to the nearest. For example, density 1.5 and 3dp give 4.5 +
	 * 0.5, which is 5.
	 */
	private static int toPx(float dp) {
		return (int) ((metrics.density * dp) + 0.5f);
	}

	/**
	 * Linearly maps factor from [min, max] onto [startValue, endValue], truncating the result. The
	 * callers pass min 1 and max 0, so offset 0 yields endValue; for example, factor 0.25 from 0
	 * to 100 gives 75.
	 */
	private static int interpolate(float factor, float min, float max,
			int startValue, int endValue) {
		return (int) (((factor - min) * (endValue - startValue)) / (max - min)
				+ startValue);
	}

	private Context context;
	private ShapeDrawable indicator;
	private int indicatorHeight;
	private int fadeHeight;
	private int indicatorPadding;
	private GradientDrawable topFade;
	private GradientDrawable leftFade;
	private GradientDrawable rightFade;
	private ShapeDrawable bottomLine;
	private int bottomLineHeight;
	private int currentIndex = 0;
	private int rightBound;
	private int leftBound;
	/**
	 * Cleared by every onPageScrolled. While false, getScrollDirection recomputes leftBound and
	 * rightBound from the current child positions.
	 */
	private boolean boundsValid;
	private MotionEvent downEvent;
	private ValueListener listener = null;
	/**
	 * Squared so the move check can compare dx*dx + dy*dy without a square root.
	 */
	private int touchSlopSquared;
	private boolean tracking;

	private ArgbColor selectedColors;
	private ArgbColor unselectedColors;
	private ArgbColor indicatorColors;

	private int tabSpacing;

	private boolean showTopFade;

	private boolean showBottomLine;

	private boolean showIndicator;

	private int sidePadding;

	private boolean changeOnRelease = true;

	public PagerHeader(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.pagerHeaderStyle);
	}

	public PagerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		metrics = context.getResources().getDisplayMetrics();

		// Retrieve the Views style and store the result in a TypedArray
		// Both defStyleAttr and R.style.PagerHeader will be
		// overridden by customisations in the XML
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.PAGER_HEADER, defStyleAttr,
				R.style.PagerHeader);

		// Indices 0 to 11 below are positions in StyleableIds.PAGER_HEADER, so that array's order
		// must match them.
		try { // We always need to recycle() a TypedArray.
			// Get the various color settings, falling back to defaults if they
			// are not present.
			int selectedColor = typedArray.getColor(0, Color.GRAY);
			selectedColors = new ArgbColor(selectedColor);

			int unselectedColor = typedArray.getColor(1, Color.GRAY);
			unselectedColors = new ArgbColor(unselectedColor);

			// Set indicator color equal to selected item colour if not
			// specified in attributes
			int indicatorColor = typedArray.getColor(2,
					selectedColors.toArgb());
			indicatorColors = new ArgbColor(indicatorColor);

			indicatorHeight = typedArray.getDimensionPixelSize(3, toPx(4));

			indicatorPadding = typedArray.getDimensionPixelSize(4, toPx(10));

			tabSpacing = typedArray.getDimensionPixelSize(5, toPx(50));

			sidePadding = typedArray.getDimensionPixelSize(6, toPx(30));

			showTopFade = typedArray.getBoolean(9, true);
			showBottomLine = typedArray.getBoolean(10, true);
			showIndicator = typedArray.getBoolean(11, true);

			final ArgbColor fadingEdge = new ArgbColor(0);
			// The background color takes precedence over the fading-edge hint. The side fades run
			// from this color to the same color with alpha 0.
			if (typedArray.hasValue(8)) {
				int bgColour = typedArray.getColor(8, 0);
				setBackgroundColor(bgColour);
				fadingEdge.setArgb(bgColour);
			} else if (typedArray.hasValue(7)) {
				fadingEdge.setArgb(typedArray.getColor(7, 0));
			} else {
				Log.w(TAG,
						"Either backgroundColor or fadingEdgeColorHint must be specified to enable fading edges");
				fadingEdge.setArgb(0);
			}

			indicator = new ShapeDrawable(new RectShape());
			indicator.getPaint().setColor(indicatorColors.toArgb());
			bottomLine = new ShapeDrawable(new RectShape());
			bottomLine.getPaint().setColor(indicatorColors.toArgb());
			bottomLineHeight = toPx(2.0f);

			topFade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					0x88000000, 0 });

			fadeHeight = toPx(3.0f);

			int[] colours = new int[] { fadingEdge.toArgb(), fadingEdge.withAlpha(0) };

			leftFade = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colours);
			rightFade = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colours);

			ViewConfiguration vc = ViewConfiguration.get(context);
	        final int touchSlop = vc.getScaledTouchSlop();
	        touchSlopSquared = (touchSlop * touchSlop);
			
		} finally {
			// Always recycle the TypedArray for reuse later!
			typedArray.recycle();
		}
	}

	/**
	 * Returns -1 if the press lies left of the current tab's zone and a tab exists there, 1 for
	 * the right side likewise, else 0. Zone edges are the midpoints of the gaps to the neighbours,
	 * or the view edges if there is none; for example, prev right 100 and current left 160 give a
	 * leftBound of 130.
	 */
	private int getScrollDirection(MotionEvent event) {
		int scrollDirection = 0;
		
		// Runs once per invalidation, and currentIndex must name an existing child here.
		if (!boundsValid) {
			View current = getChildAt(currentIndex);
			int curLeft = current.getLeft();
			int curRight = current.getRight();
	
			int prevRight = -1;
			View prev = getChildAt(currentIndex - 1);
			if (prev != null) {
				prevRight = prev.getRight();
			}
	
			int nextLeft = -1;
			View next = getChildAt(currentIndex + 1);
			if (next != null) {
				nextLeft = next.getLeft();
			}
	
			leftBound = prevRight < 0 ? 0 : prevRight
					+ (curLeft - prevRight) / 2;
			rightBound = nextLeft < 0 ? getWidth() : nextLeft
					- (nextLeft - curRight) / 2;
			boundsValid = true;
		}

		int curPressed = (int) event.getX();
		if (curPressed < leftBound && currentIndex > 0) {
			scrollDirection = -1;
		} else if (curPressed <= leftBound || curPressed >= rightBound) {
			if (curPressed > rightBound && currentIndex < getChildCount() - 1) {
				scrollDirection = 1;
			}
		}
		
		return scrollDirection;
	}
	
	/**
	 * Recolours the neighbouring tab the press would move to. A press on the current tab changes
	 * nothing.
	 */
	private void highlightTab(MotionEvent event, boolean press) {
		if (getScrollDirection(event) != 0) {
			int index = currentIndex + getScrollDirection(event);
			TextView child = (TextView) getChildAt(index);
			child.setTextColor(press ? selectedColors.toArgb()
					: unselectedColors.toArgb());
		}
	}	
	
	/**
	 * Set currently selected tab
	 * 
	 * @param index
	 */
	public final void setSelectedIndex(int index) {
		currentIndex = index;
	}

	/**
	 * positionOffset runs from 0 to 1 as the page moves from position toward position + 1. Colours
	 * cross-fade per RGB channel.
	 */
	public final void onPageScrolled(int position, float positionOffset) {
		boundsValid = false;

		int width = getWidth();
		int center = width / 2;

		if (position >= 0 && position < getChildCount()) {
			TextView current = (TextView) getChildAt(position);
			
			int cWidth = current.getWidth();
			// At offset 0 the tab is centred. At offset 1 its left edge is 0 or less; for example,
			// center 200, next width 80, spacing 50 and width 100 give min(0, 10), which is 0.
			int cLeft = interpolate(positionOffset, 1, 0,
					(position + 1 < getChildCount()) ? 
							// Restrict left-shift to the width of the
							// right-neighbor
							// Since there's always a tab exactly at the center,
							// we shift by (center - center_tab)
							Math.min(0, center - getChildAt(position + 1).getWidth() / 2 - tabSpacing - cWidth) : 0,
							center - cWidth / 2);
			current.layout(cLeft, current.getTop(), cLeft + cWidth, current.getBottom());

			int colour = Color.rgb(interpolate(positionOffset, 1, 0,
					unselectedColors.red, selectedColors.red),
					interpolate(positionOffset, 1, 0, unselectedColors.green,
							selectedColors.green), interpolate(positionOffset,
							1, 0, unselectedColors.blue, selectedColors.blue));
			current.setTextColor(colour);
		}

		if (position + 1 < getChildCount()) {
			TextView next = (TextView) getChildAt(position + 1);
			int cWidth = next.getWidth();
			
			int currentWidth = getChildAt(position).getWidth();
			int lowerLimit = center - cWidth / 2;
			// At offset 0 the next tab is at least flush with the right edge; for example, width
			// 400 and next width 80 give max(320, 300), which is 320.
			int upperLimit = Math.max(width - cWidth, center + currentWidth / 2 + tabSpacing);

			int nLeft = interpolate(positionOffset, 1, 0, lowerLimit, upperLimit);
			next.layout(nLeft, next.getTop(), nLeft + cWidth, next.getBottom());

			int colour = Color.rgb(interpolate(positionOffset, 1, 0,
					selectedColors.red, unselectedColors.red), interpolate(
					positionOffset, 1, 0, selectedColors.green,
					unselectedColors.green), interpolate(positionOffset, 1, 0,
					selectedColors.blue, unselectedColors.blue));
			next.setTextColor(colour);
		}

		if (position > 0) {
			// View on the left. Can be invisible, but keep its position
			TextView prev = (TextView) getChildAt(position - 1);

			int curLeft = getChildAt(position).getLeft();
			int prevLeft = prev.getLeft();
			int pWidth = prev.getWidth();

			// Do nothing while we have enough space
			// If the edge is out of view, move to the left
			if (curLeft < prevLeft + pWidth + tabSpacing || prevLeft < 0) {
				// current leftBound  - tabSpacing - prev width 
				prevLeft = Math.min(0, curLeft - pWidth - tabSpacing);
				prev.layout(prevLeft, prev.getTop(), prevLeft + pWidth, prev.getBottom());
	
				// The left tab's alpha is 255 at offset 0 and 0 at offset 1.
				int alpha = interpolate(positionOffset, 1, 0, 0, 255);
				prev.setTextColor(unselectedColors.withAlpha(alpha));
			}
		}

		if (position + 2 < getChildCount()) {
			// View on the right. Can be invisible.
			TextView then = (TextView) getChildAt(position + 2);

			int nextRight = getChildAt(position + 1).getRight();
			int thenLeft = then.getLeft();
			int tWidth = then.getWidth();

			if (nextRight > thenLeft - tabSpacing || thenLeft + tWidth > width) {
				// next rightBound + tabSpacing OR right screen edge - width 
				thenLeft = Math.max(nextRight + tabSpacing, width - tWidth);
				then.layout(thenLeft, then.getTop(), thenLeft + tWidth, then.getBottom());

				// The tab two to the right fades from alpha 0 at offset 0 to 255 at offset 1.
				int alpha = interpolate(positionOffset, 0, 1, 0, 255);
				then.setTextColor(unselectedColors.withAlpha(alpha));
			}
		}

		// change the indicator display and location
		View indicatedTab = (positionOffset < 0.5) ? getChildAt(position) : getChildAt(position + 1);
		if (indicatedTab != null) {
			int left = indicatedTab.getLeft();
			int right = indicatedTab.getRight();
			float pos = Math.abs(positionOffset - 0.5f) / 0.5f;
			int height = (int) (pos * indicatorHeight);
	
			indicator.setBounds(left - indicatorPadding, getHeight() - height,
					right + indicatorPadding, getHeight());
			indicator.setAlpha((int) (pos * 255));
		}
	}

	/**
	 * Add new tab to the view to the currently logical end.
	 * 
	 * @param title
	 */
	public final void addTab(String title) {
		// New tabs start in the unselected colour; the next layout colours the current one.
		TextView view = new TextView(context);
		view.setTextColor(unselectedColors.toArgb());
		view.setTextSize(14);
		view.setText(title);
		addView(view);
	}

	/**
	 * Set the selected index listener.
	 */
	public final void setPageListener(ValueListener listener) {
		this.listener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Overlays are drawn after the children so they cover the tab text. The side fades are
		// always drawn.
		super.dispatchDraw(canvas);

		leftFade.draw(canvas);
		rightFade.draw(canvas);
		if (showTopFade) {
			topFade.draw(canvas);
		}
		if (showBottomLine) {
			bottomLine.draw(canvas);
		}
		if (showIndicator) {
			indicator.draw(canvas);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every tab is first parked just past the right edge at x = width. onPageScrolled then
		// moves only the tabs around currentIndex back into view.
		int width = r - l;
		int height = b - t;

		for (int i = 0; i < getChildCount(); i++) {
			TextView child = (TextView) getChildAt(i);
			int cWidth = child.getMeasuredWidth();
			int cHeight = child.getMeasuredHeight();
			int cTop = (height / 2)
					- (cHeight - child.getLineHeight() * child.getLineCount()
							/ 2);

			child.layout(width, cTop, width + cWidth, cTop + cHeight);
		}

		// Now that all children are in their places, trigger first update
		onPageScrolled(currentIndex, 0);

		// Set bounds for the global background objects
		topFade.setBounds(0, 0, width, fadeHeight);
		bottomLine.setBounds(0, height - bottomLineHeight, width, height);
		
		// The side fades fill the sidePadding strips between the top fade and the bottom line.
		leftFade.setBounds(0, fadeHeight, sidePadding, height  - bottomLineHeight);
		rightFade.setBounds(width - sidePadding, fadeHeight, width, height - bottomLineHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// compute maximum dimensions of texts
		int maxHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A spec of 0 is UNSPECIFIED with size 0, so each tab takes its natural text size.
			child.measure(0, 0);

			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
		}

		setMeasuredDimension(resolveSize(sidePadding * 2 + maxWidth, widthMeasureSpec),
				resolveSize(getPaddingTop() + maxHeight + getPaddingBottom() + fadeHeight + indicatorHeight,
						heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float xCurrent = ev.getX();
		float yCurrent = ev.getY();

		switch (action) {

		// The press is copied because ev may be reused after dispatch. Later actions measure
		// movement from it and pick the tab at the original press point.
		case MotionEvent.ACTION_DOWN: {
			if (downEvent != null) {
				downEvent.recycle();
			}
			
			downEvent = MotionEvent.obtain(ev);
			tracking = true;
			
			highlightTab(downEvent, true);

			break;
		}

		case MotionEvent.ACTION_UP: {
			// The highlight clears on every release, but the tab changes only if the finger stayed
			// within touch slop.
			highlightTab(downEvent, false);
			
			if (tracking) {
				int scrollTo = getScrollDirection(downEvent);
				
				if (changeOnRelease && scrollTo != 0) {
					currentIndex += scrollTo;
	
					if (this.listener != null) {
						listener.onValueChanged(currentIndex);
					}
				}
			}

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (tracking) {
				int dx = (int) (xCurrent - downEvent.getX());
				int dy = (int) (yCurrent - downEvent.getY());
				
				// Moving past the slop turns the gesture into a drag, so the release will not
				// switch tabs.
				if ((dx * dx + dy * dy) > touchSlopSquared) {
					tracking = false;
					highlightTab(downEvent, false);
				}
			}
			
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			// A parent took the gesture over: no tab changes and the highlight clears.
			tracking = false;
			highlightTab(downEvent, false);
			break;
		}

		default:
		}

		// We have consumed the event
		return true;
	}
}
