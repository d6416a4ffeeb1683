/*
 * Static helpers for Android views: showing the keyboard, shake and list-scroll animations, screen
 * geometry of views and words, toasts, mirrored bitmaps, measure specs and text styling with
 * spans. The span helpers share one pattern: copy the input into a SpannableStringBuilder, attach
 * each given style to a computed range, and return the input unchanged when that range is not
 * found. setSpanAutoTokens chains setSpanBetweenTokens over the three marker tokens. Helpers that
 * call getLayout directly on a TextView need it to have been laid out first.
 */
package com.prinorel.quando.utils.system;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.StraightRect;

import org.apache.commons.lang3.StringUtils;

public final class UIUtils {

	public static void showKeyboard(View v) {
		if (v != null) {
			v.requestFocus();
			final InputMethodManager imm = ((InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE));
			boolean success = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			//if failed to show keyboard, try again in 200ms
			if (!success) {
				// The retry reuses the captured manager and view; if showing fails again, the
				// keyboard's visibility is toggled as a last resort, and focus is requested again.
				v.postDelayed(() -> {
					boolean success1 = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
					if (!success1) {
						imm.toggleSoftInput(0, 1);
					}
					v.requestFocus();
				}, 200);
			}
		}
	}

	/**
	 * Marker pairs read by setSpanAutoTokens: the text between two equal markers gets the style,
	 * and both markers are removed.
	 */
	public static final String SPANTOKEN_BOLD = "#B#";
	public static final String SPANTOKEN_ITALIC = "#I#";
	public static final String SPANTOKEN_UNDERLINE = "#U#";

	/**
	 * No duration is set, so the default is used. CycleInterpolator(5) swings the offset between
	 * +4 dp and -4 dp five times and ends at sin(10π) = 0, so the view settles back at X 0.
	 */
	public static void animateErrorShake(final View v) {
		v.setTranslationX(0);
		v
				.animate()
				.translationX(Density.cdp(4))
				.setInterpolator(new CycleInterpolator(5));
	}

	//scrolls the view whenever the visible display frame changes (e.g. the keyboard is shown)
	public static void scrollWhenKeyboardShown(final ScrollView viewToScroll) {
		viewToScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at 0, so the first layout with a non-empty visible frame also scrolls.
			private int previousDisplayFrame;

			@Override
			public void onGlobalLayout() {
				// get current display frame
				final Rect outRect = new Rect();
				viewToScroll.getWindowVisibleDisplayFrame(outRect);
				int displayFrame = outRect.height();

				// Scrolling only when the height changes keeps repeated layout passes from
				// scrolling again. The target Y is the frame height: for example, 1200 px visible
				// scrolls to y 1200, which ScrollView clamps to its range.
				if (displayFrame != previousDisplayFrame) {
					previousDisplayFrame = displayFrame; // update

					// scroll window
					viewToScroll.smoothScrollTo(0, displayFrame);
				}
			}
		});
	}

	/**
	 * Only the first occurrence of the word is located, and only the bounds of the line holding
	 * its first character are used.
	 */
	public static Rect getLocationOfWordInTextView(String word, TextView textView){
		//This is the clicked text view
		String parentTextViewText = textView.getText().toString();

		//This is the coordinates and concernred dimensions of the parentTextView
		Rect parentTextViewRect = new Rect();

		//This is where the selected string starts in parentTextViewText String
		int startOffsetOfClickedText = parentTextViewText.indexOf(word);
		//Get where it ends
		int endOffsetOfClickedText = startOffsetOfClickedText + word.length();


		double startXCoordinatesOfClickedText=0d;
		double endXCoordinatesOfClickedText = 0d;
		int currentLineStartOffset=0;
		Layout textViewLayout=null;

		//Now extract the textviewlayout from the text view.
		textViewLayout = textView.getLayout();

		//Ok now get all the coordinates of this line
		startXCoordinatesOfClickedText = textViewLayout.getPrimaryHorizontal(startOffsetOfClickedText);
		// Both X values are relative to the layout, not the screen.
		endXCoordinatesOfClickedText= textViewLayout.getPrimaryHorizontal(endOffsetOfClickedText);

		//Now I need the top and bottom of this line location.  This is done with getLineBounds
		currentLineStartOffset = textViewLayout.getLineForOffset(startOffsetOfClickedText);
		//Make parent text view rect equal to the bounds of this.
		textViewLayout.getLineBounds(currentLineStartOffset, parentTextViewRect);

		//Ok now get the location of the parentTextView so we have these dimensions in absolute screen coordinates
		int[] parentTextViewLocation={0,0};
		textView.getLocationOnScreen(parentTextViewLocation);

		//Ok now add the screen X,Y of the parent text view
		double parentTextViewTopAndBottomOffset = parentTextViewLocation[1] + textView.getPaddingTop();

		// Line bounds are in layout coordinates. Adding the view's screen Y plus its top padding
		// converts them, e.g. screen y 300, padding 10 and line top 40 give top 350.
		parentTextViewRect.top += parentTextViewTopAndBottomOffset;
		parentTextViewRect.bottom += parentTextViewTopAndBottomOffset;

		// The compound assignment truncates to int. For example, screen x 20, word start 55.5 and
		// compound padding 8 give left 0 + 83.5 → 83. With an end x of 120.5, right is 83 + 65 =
		// 148.
		parentTextViewRect.left += parentTextViewLocation[0] + startXCoordinatesOfClickedText + textView.getCompoundPaddingLeft();
		parentTextViewRect.right =  (int) (parentTextViewRect.left + (endXCoordinatesOfClickedText - startXCoordinatesOfClickedText));

		return parentTextViewRect;
	}

	/**
	 * Widths come from the layout and are rounded up, so a line measuring 99.2 px counts as 100.
	 */
	public static int getTextViewMaxLineWidth(TextView textView) {
		int lines = textView.getLineCount();

		int maxLineWidth = 0;

		Rect lineBounds = new Rect();

		int width = 0;
		for (int line = 0; line < lines; line++) {
			lineBounds.setEmpty();
			textView.getLineBounds(line, lineBounds);
			// The widest text line wins. With zero lines, the result is 0.
			width = (int) Math.ceil(textView.getLayout().getLineWidth(line));
			if (width > maxLineWidth) maxLineWidth = width;
		}

		return maxLineWidth;
	}

	/**
	 * Pre-order, depth-first walk: a matching ViewGroup is reported before its children. The
	 * unchecked cast is backed by the isInstance check.
	 */
	public static <T> void traverseViewTree(View view, final OnComplete<T> action, Class<T> clazz) {
		if (clazz.isInstance(view)) action.completed((T) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				traverseViewTree(((ViewGroup) view).getChildAt(i), action, clazz);
			}
		}
	}

	/**
	 * Passing View.class reports every view in the tree.
	 */
	public static <T> void traverseViewTree(View view, final OnComplete<View> action) {
		traverseViewTree(view, action, View.class);
	}

	/**
	 * Each style covers the whole text with flags 0; empty text gives 0..0 spans.
	 */
	public static CharSequence setSpans(CharSequence text, CharacterStyle... cs) {
		CharSequence result = text;

		int end = text.length();
		SpannableStringBuilder ssb = new SpannableStringBuilder(result);
		for (CharacterStyle c : cs) {
			ssb.setSpan(c, 0, end, 0);
		}
		result = ssb;

		return result;
	}

	/**
	 * Case-sensitive, first occurrence only. For example, "Hello world" with "world" gives start 6
	 * and end 11. When the substring is missing, the original object is returned without copying.
	 */
	public static CharSequence setSpanAroundSubstring(CharSequence text, final String substring, CharacterStyle... cs) {
		CharSequence result = text;

		int start = text.toString().indexOf(substring);
		int tokenLen = substring.length();
		int end = start + tokenLen;

		if (start > -1 && end > -1) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(result);
			for (CharacterStyle c : cs) {
				ssb.setSpan(c, start, end, 0);
			}
			result = ssb;
		}

		return result;
	}

	public static void setSpanAroundSubstring(TextView textView, final String substring, CharacterStyle... cs) {

		// Null views and empty text are left untouched.
		if (textView != null && !textView.getText().toString().isEmpty()) {

			textView.setText(setSpanAroundSubstring(textView.getText(), substring, cs));
		}
	}

	@SuppressLint("DefaultLocale")
	public static CharSequence setSpanAroundSubstringIgnoreCase(CharSequence text, final String substring, CharacterStyle... cs) {
		CharSequence result = text;

		// Matches ignoring case; the span length is the search string's length.
		int start = StringUtils.indexOfIgnoreCase(text.toString(), substring);
		int tokenLen = substring.length();
		int end = start + tokenLen;

		if (start > -1 && end > -1) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(result);
			for (CharacterStyle c : cs) {
				ssb.setSpan(c, start, end, 0);
			}
			result = ssb;
		}

		return result;
	}

	@SuppressLint("DefaultLocale")
	public static void setSpanAroundSubstringIgnoreCase(TextView textView, final String substring, CharacterStyle... cs) {
		textView.setText(setSpanAroundSubstringIgnoreCase(textView.getText(), substring, cs));
	}

	/**
	 * Each of the three passes styles only the first pair of its token. For example, "#B#Hi#B#
	 * there" becomes "Hi there" with "Hi" in bold.
	 */
	public static CharSequence setSpanAutoTokens(CharSequence txt) {
		CharSequence n = txt;

		n = setSpanBetweenTokens(n, SPANTOKEN_BOLD, new StyleSpan(Typeface.BOLD));
		n = setSpanBetweenTokens(n, SPANTOKEN_ITALIC, new StyleSpan(Typeface.ITALIC));
		n = setSpanBetweenTokens(n, SPANTOKEN_UNDERLINE, new UnderlineSpan());

		return n;
	}

	public static void setSpanAutoTokens(TextView tv) {
		if (tv.length() != 0) {
			tv.setText(setSpanAutoTokens(tv.getText()));
		}
	}

	public static CharSequence setSpanBetweenTokens(CharSequence text, final String token, CharacterStyle... cs) {
		CharSequence result = text;

		int tokenLen = token.length();
		// start is the index just after the opening token. If the token is absent, start becomes
		// tokenLen - 1, the next search also fails, and the text is returned as given.
		int start = text.toString().indexOf(token) + tokenLen;
		int end = text
				.toString()
				.indexOf(token, start);

		if (start > -1 && end > -1) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(result);
			for (CharacterStyle c : cs) {
				ssb.setSpan(c, start, end, 0);
			}
			// The closing token is deleted first so that start still points to the right place
			// when the opening token is removed. For "a#B#bc#B#d": start 4, end 6, delete 6..9 and
			// then 1..4, giving "abcd" with the span shifted onto "bc".
			ssb.delete(end, end + tokenLen);
			ssb.delete(start - tokenLen, start);
			result = ssb;
		}

		return result;
	}

	public static void setSpanBetweenTokens(TextView textView, final String token, CharacterStyle... cs) {

		if (textView != null && !textView.getText().toString().isEmpty()) {

			textView.setText(setSpanBetweenTokens(textView.getText(), token, cs));
		}
	}


	/**
	 * The typeface is applied both when measuring and when drawing, so layout widths match the
	 * drawn glyphs.
	 */
	public static class CustomTypefaceSpan extends MetricAffectingSpan {
		/** An <code>TypeFace</code> object */
		private final Typeface typeface;

		/**
		 * Applies the given {@link Typeface} to the spanned text.
		 */
		public CustomTypefaceSpan(Typeface typeface) {
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			apply(ds);

		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			apply(paint);
		}

		private void apply(Paint paint) {
			Typeface oldTypeface = paint.getTypeface();
			int oldStyle = (oldTypeface != null ? oldTypeface.getStyle() : 0) ;
			// These are the styles the current paint had that the new typeface lacks, which are
			// then simulated. For example, old BOLD_ITALIC (3) and new BOLD (1) give 3 & ~1 = 2,
			// so only the italic skew is faked.
			int newStyle = oldStyle & ~ (typeface.getStyle());
			if ((newStyle & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}
			if ((newStyle & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}
			paint.setTypeface(typeface);
		}
	}

	/**
	 * A shared scratch buffer; the class-level lock below keeps concurrent callers from
	 * overwriting it between the read and the copy.
	 */
	private static final int[] tempLoc = new int[2];
	/**
	 * screen position and size of a view
	 * @param v view
	 * @return rect with the view's screen location and size, or an empty rect if the view is null
	 */
	public static StraightRect getViewLocationOnScreen(View v){
		if (v == null) {
			return new StraightRect(0,0);
		} else {
			synchronized (UIUtils.class){
				v.getLocationOnScreen(tempLoc);
				return new StraightRect(tempLoc[0], tempLoc[1], v.getWidth(), v.getHeight());
			}
		}
	}

	public static void toast(final String text) {
		toast(text, false);
	}

	public static void toastKey(final String key) {
		toast(App.string(key), false);
	}

	public static void toastKey(final String key, boolean top) {
		toast(App.string(key), top);
	}

	/**
	 * A long toast whose TextViews are made multi-line, centered and set in the R.raw.regular
	 * typeface before it is shown.
	 */
	public static void toast(final String text, boolean top) {
		Toast t = Toast.makeText(App.instance, text, Toast.LENGTH_LONG);

		traverseViewTree(t.getView(), (TextView result) -> {
			result.setSingleLine(false);
			result.setMaxLines(Integer.MAX_VALUE);
			result.setGravity(Gravity.CENTER);
			result.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
		}, TextView.class);

		if (top) {
			// Places the toast centered horizontally, 8 dp below the top edge.
			t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, Density.cdp(8));
		}
		t.show();
	}

	public static void toast(final int textResId) {
		toast(App.instance.getResources().getString(textResId), false);
	}

	public static void toast(final int textResId, boolean top) {
		toast(App.instance.getResources().getString(textResId), top);
	}

	/**
	 * Only the last line is checked. A view without a layout yet reports false.
	 */
	public static boolean isEllipsized(TextView tv) {
		final Layout layout = tv.getLayout();
		if(layout != null) {
			final int lines = layout.getLineCount();
			if(lines > 0) {
				if(layout.getEllipsisCount(lines - 1) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static LayoutTransition getLayoutTransitions() {
		LayoutTransition transition = new LayoutTransition();
		// CHANGING transitions are off by default, and enableTransitionType exists only from API
		// 16 on.
		if (Build.VERSION.SDK_INT > 15) {
			transition.enableTransitionType(LayoutTransition.CHANGING);
		}

		return transition;
	}

	public static void animateListToPosition(final ListView list, final int pos, final int duration) {

		// The sign of pos minus the first visible position picks the direction. If the list cannot
		// move that way, it jumps straight to the row.
		if (!list.canScrollVertically(pos - list.getFirstVisiblePosition())){
			list.setSelection(pos);

		} else {
			View v = getChildAtPosition(list, pos);
			// A visible target already at the top needs no animation, so the row is simply
			// selected.
			if (v != null && v.getTop() == 0) {
				list.setSelection(pos);
			} else {
				list.post(() -> {
					list.smoothScrollToPositionFromTop(pos, 0, duration);
					// After each smooth scroll the method re-checks with a fifth of the time, e.g.
					// 500 → 100 → 20 → 4 → 0 ms. This corrects any drift until the row sits at the
					// top or the list cannot scroll further.
					list.postDelayed(() -> animateListToPosition(list, pos, duration / 5), duration);
				});
			}
		}
	}

	/**
	 * Maps an adapter position to a child index by its offset from the first visible row, e.g.
	 * first visible 10 and position 12 give child 2. Returns null when that row is off screen.
	 */
	public static View getChildAtPosition(final AbsListView view, final int position) {
		final int numVisibleChildren = view.getChildCount();
		final int firstVisiblePosition = view.getFirstVisiblePosition();
		View v = null;

		for (int i = 0; i < numVisibleChildren; i++) {
			int positionOfView = firstVisiblePosition + i;
			if (positionOfView == position) {
				v = view.getChildAt(i);
				break;
			}
		}
		return v;
	}


	public static int getListOffestY(ListView listView) {
		View c = listView.getChildAt(0); //this is the first visible row
		if (c != null) {
			// Assumes every row has the first row's height: first visible 5, height 100 and top
			// -30 give 530.
			return -c.getTop() + listView.getFirstVisiblePosition() * c.getHeight();
		} else {
			return 0;
		}
	}


	public static BitmapDrawable getMirroredImage(int resourceId) {
		Bitmap src = BitmapFactory.decodeResource(App.instance.getResources(), resourceId);
		Matrix m = new Matrix();
		// A negative X scale mirrors the bitmap horizontally.
		m.preScale(-1, 1);
		Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
		// The drawable sizes the bitmap against the resources' density, starting from this default
		// (160) value.
		dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return new BitmapDrawable(App.instance.getResources(), dst);
	}

	@SafeVarargs
	public static <T extends TextView> T firstEmpty(T... texts) {
		if (texts != null) {
			for (TextView v : texts) {
				if (StringUtils.isBlank(v.getText())) {
					return (T) v;
				}
			}
		}

		return null;
	}

	public static int MeasureSpecExactly(int size) {
		return View.MeasureSpec.makeMeasureSpec(
				size,
				View.MeasureSpec.EXACTLY
		);
	}

	/**
	 * Keeps the incoming size but forces EXACTLY, as match_parent does: AT_MOST 500 becomes
	 * EXACTLY 500.
	 */
	public static int MeasureSpecMatchParent(int measureSpecIn) {
		return View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(measureSpecIn),
				View.MeasureSpec.EXACTLY
		);
	}

	//ctor
	private UIUtils() {
	}

	/**
	 * run runnable (task) when the view (v) is ready to draw (its width/height already exists)
	 * @param v the view
	 * @param task the runnable
	 */
	public static void runOnFirstFrame(View v, Runnable task) {
		v
				.getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// The listener removes itself before running the task, so the task runs on
						// the first pre-draw only. If the observer is not alive, nothing runs on
						// that pass. Returning true lets the frame draw.
						if (v.getViewTreeObserver().isAlive()) {
							v.getViewTreeObserver().removeOnPreDrawListener(this);
							task.run();
						}
						return true;
					}
				});
	}
}
