/*
 * Shows a horizontal strip of color swatches in a RecyclerView and tracks which one is picked.
 * Every constructor runs initAttributes, which reads sizes and the palette choice from XML
 * attributes and builds the color list. It can put the empty entry 0 first, then installs a
 * ColorAdapter with one of two horizontal layout managers. Each item is a CircleView drawn as a
 * rounded rectangle, and the adapter pushes padding, corner, picked state and color into it on
 * every bind. A tap asks OnColorSelectListener for approval; an accepted tap stores the color as
 * selectedColor and rebinds every item, while setDefaultColor sets the selection from code and
 * scrolls to it.
 */
package com.welralix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welralix.MainApplication;
import com.welralix.view.layoutmanager.CenterLayoutManager;
import com.welralix.view.layoutmanager.InnerLayoutManager;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends RecyclerView {

  /**
   * Read by the adapter at tap time, so a listener set after construction still applies; while it
   * is null every tap is accepted.
   */
  public OnColorSelectListener colorSelectListener;
  /**
   * Assigned in initAttributes, which every constructor runs; the setters below forward to it.
   */
  public ColorAdapter adapter;

  public interface OnColorSelectListener {
    /**
     * Lets the host veto a tap. Returning false leaves the current selection and highlight
     * unchanged, and returning true makes the tapped entry the selection. The value passed is the
     * tapped list entry, which is 0 for the empty swatch.
     */
    boolean onColorSelect(@Nullable Integer color);
  }

  /**
   * Stored on the adapter without a rebind, so it reaches items only when they are next bound.
   */
  public void setBgColor(int bgColor) {
    if (adapter!=null){
      adapter.setBgColor(bgColor);
    }
  }

  /**
   * The radius in pixels is stored without a rebind and shows on items at their next bind and
   * draw.
   */
  public void setCorner(int corner) {
    if (adapter!=null){
      adapter.setCorner(corner);
    }
  }

  public ColorPickerView(@NonNull Context context) {
    super(context);
    initAttributes(context, null);
  }

  public ColorPickerView(@NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public ColorPickerView(@NonNull Context context,
      @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  /**
   * selectColor returns -1 for null, which clears the selection without scrolling. A color not in
   * the palette leaves the previous selection in place and returns that entry's index, or -1 if
   * there is none. Example: with useEmpty set, the palette's first color sits at index 1, so
   * passing it scrolls to position 1.
   */
  public void setDefaultColor(@Nullable Integer color) {
    if (adapter!=null){
      int position = adapter.selectColor(color);
      if (position >= 0 && position < adapter.getItemCount()) {
        smoothScrollToPosition(position);
      }
    }
  }

  public void setOnColorSelectListener(OnColorSelectListener colorSelectListener) {
    this.colorSelectListener = colorSelectListener;
  }

  /**
   * Set from cpv_palette in initAttributes before the list is built; 1 chooses getAlternateColors
   * and any other value getDefaultColors.
   */
  public int paletteType = 0;

  /**
   * Each size starts from a dimension resource and is replaced only when attrs is non-null and
   * sets that attribute. Views built from code, with null attrs, therefore get the resource sizes,
   * no empty entry, palette 0 and layout type 0.
   */
  public final void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
    boolean useEmpty = false;
    int layoutType = 0;
    int cornerRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dc);
    int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.dh);
    int itemWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dg);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
      useEmpty = typedArray.getBoolean(R.styleable.ColorPickerView_cpv_useEmpty, false);
      layoutType = typedArray.getInt(R.styleable.ColorPickerView_cpv_layoutType, 0);
      cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.ColorPickerView_cpv_corner, cornerRadius);
      padding = typedArray.getDimensionPixelOffset(R.styleable.ColorPickerView_cpv_padding, padding);
      itemWidth = typedArray.getDimensionPixelOffset(R.styleable.ColorPickerView_cpv_itemWidth, itemWidth);
      paletteType = typedArray.getInt(R.styleable.ColorPickerView_cpv_palette, 0);
      // The TypedArray has to be recycled once its values are read.
      typedArray.recycle();
    }

    // getColors returns a new ArrayList, so inserting into it here changes no shared state.
    List<Integer> colors = getColors(context, paletteType);
    // The empty entry 0 goes in front and shifts every palette color up by one index. With the
    // 62-color default palette the adapter then holds 63 items, and the palette's first color
    // moves from index 0 to 1. CircleView draws 0 as a white swatch with an overlay instead of a
    // filled color.
    if (useEmpty) {
      colors.add(0, 0);
    }
    // Corner and padding are set here; the adapter's bgColor stays 0 until setBgColor is called.
    adapter = new ColorAdapter(context, colors,itemWidth);
    adapter.setCorner(cornerRadius);
    adapter.setPadding(padding);
    RecyclerView.LayoutManager layoutManager;
    // Type 0 picks InnerLayoutManager and any other value CenterLayoutManager; both scroll
    // horizontally in normal order.
    if (layoutType == 0) {
      layoutManager = new InnerLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    } else {
      layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }
    setLayoutManager(layoutManager);
    setAdapter(adapter);
    // With no item animator set, items redraw in place when a selection change rebinds them.
    setItemAnimator(null);
  }

  /**
   * Returns the alternate list for paletteType 1 and the default list for every other value; each
   * call builds a fresh list from the context's color resources.
   */
  public List<Integer> getColors(Context context, int paletteType) {
    List<Integer> colors;
    if (paletteType == 1) {
      colors = getAlternateColors(context);
    } else {
      if (paletteType == 1) {
        colors = getAlternateColors(context);
      }else {
        colors = getDefaultColors(context);
      }
    }
    return colors;
  }

  /**
   * Builds the 31 alternate colors in display order, so each entry's position here is its adapter
   * index when no empty entry is added.
   */
  public static List<Integer> getAlternateColors(Context context) {
    List<Integer> colors = new ArrayList<>();
    colors.add(ContextCompat.getColor(context,R.color.eq));
    colors.add(ContextCompat.getColor(context,R.color.gl));
    colors.add(ContextCompat.getColor(context,R.color.gm));
    colors.add(ContextCompat.getColor(context,R.color.gr));
    colors.add(ContextCompat.getColor(context,R.color.gt));
    colors.add(ContextCompat.getColor(context,R.color.fw));
    colors.add(ContextCompat.getColor(context,R.color.fn));
    colors.add(ContextCompat.getColor(context,R.color.f7));
    colors.add(ContextCompat.getColor(context,R.color.et));

    colors.add(ContextCompat.getColor(context,R.color.dp));
    colors.add(ContextCompat.getColor(context,R.color.d5));
    colors.add(ContextCompat.getColor(context,R.color.cs));

    colors.add(ContextCompat.getColor(context,R.color.bb));
    colors.add(ContextCompat.getColor(context,R.color.bc));
    colors.add(ContextCompat.getColor(context,R.color.bd));
    colors.add(ContextCompat.getColor(context,R.color.be));
    colors.add(ContextCompat.getColor(context,R.color.bf));
    colors.add(ContextCompat.getColor(context,R.color.bg));
    colors.add(ContextCompat.getColor(context,R.color.bi));
    colors.add(ContextCompat.getColor(context,2131099811));

    colors.add(ContextCompat.getColor(context,R.color.es));
    colors.add(ContextCompat.getColor(context,R.color.f3));
    colors.add(ContextCompat.getColor(context,R.color.h9));
    colors.add(ContextCompat.getColor(context,R.color.h7));
    colors.add(ContextCompat.getColor(context,R.color.h4));
    colors.add(ContextCompat.getColor(context,R.color.gz));
    colors.add(ContextCompat.getColor(context,R.color.gx));
    colors.add(ContextCompat.getColor(context,R.color.gu));
    colors.add(ContextCompat.getColor(context,R.color.go));
    colors.add(ContextCompat.getColor(context,R.color.gh));
    colors.add(ContextCompat.getColor(context,R.color.g5));
    return colors;
  }

  /**
   * Builds the 62 default colors in display order. ContextCompat reads each one from the context's
   * resources at call time, so the values follow that context's configuration.
   */
  public static List<Integer> getDefaultColors(Context context) {
    List<Integer> colors = new ArrayList<>();
    colors.add(ContextCompat.getColor(context,R.color.fc));
    colors.add(ContextCompat.getColor(context,R.color.n9));
    colors.add(ContextCompat.getColor(context,R.color.f4));
    colors.add(ContextCompat.getColor(context,R.color.dx));
    colors.add(ContextCompat.getColor(context,R.color.df));
    colors.add(ContextCompat.getColor(context,R.color.a_));

    colors.add(ContextCompat.getColor(context,R.color.h6));
    colors.add(ContextCompat.getColor(context,R.color.h2));
    colors.add(ContextCompat.getColor(context,R.color.g4));
    colors.add(ContextCompat.getColor(context,R.color.f6));
    colors.add(ContextCompat.getColor(context,R.color.gk));
    colors.add(ContextCompat.getColor(context,R.color.gc));
    colors.add(ContextCompat.getColor(context,R.color.gv));
    colors.add(ContextCompat.getColor(context,R.color.gu));
    colors.add(ContextCompat.getColor(context,R.color.ez));

    colors.add(ContextCompat.getColor(context,R.color.cv));
    colors.add(ContextCompat.getColor(context,R.color.h0));
    colors.add(ContextCompat.getColor(context,R.color.gb));
    colors.add(ContextCompat.getColor(context,R.color.ft));
    colors.add(ContextCompat.getColor(context,R.color.gq));
    colors.add(ContextCompat.getColor(context,R.color.fo));
    colors.add(ContextCompat.getColor(context,R.color.dk));
    colors.add(ContextCompat.getColor(context,R.color.h5));
    colors.add(ContextCompat.getColor(context,R.color.h3));

    colors.add(ContextCompat.getColor(context,R.color.gw));
    colors.add(ContextCompat.getColor(context,R.color.gp));
    colors.add(ContextCompat.getColor(context,R.color.ga));
    colors.add(ContextCompat.getColor(context,R.color.fg));
    colors.add(ContextCompat.getColor(context,R.color.f0));
    colors.add(ContextCompat.getColor(context,R.color.fl));
    colors.add(ContextCompat.getColor(context,R.color.ev));
    colors.add(ContextCompat.getColor(context,R.color.ed));
    colors.add(ContextCompat.getColor(context,R.color.dg));

    colors.add(ContextCompat.getColor(context,R.color.el));
    colors.add(ContextCompat.getColor(context,R.color.fp));
    colors.add(ContextCompat.getColor(context,R.color.fb));
    colors.add(ContextCompat.getColor(context,R.color.ex));
    colors.add(ContextCompat.getColor(context,R.color.fi));
    colors.add(ContextCompat.getColor(context,R.color.f2));
    colors.add(ContextCompat.getColor(context,R.color.e1));
    colors.add(ContextCompat.getColor(context,R.color.d6));
    colors.add(ContextCompat.getColor(context,R.color.cr));

    colors.add(ContextCompat.getColor(context,R.color.c2));
    colors.add(ContextCompat.getColor(context,R.color.bh));
    colors.add(ContextCompat.getColor(context,R.color.bs));
    colors.add(ContextCompat.getColor(context,R.color.ey));
    colors.add(ContextCompat.getColor(context,R.color.bq));
    colors.add(ContextCompat.getColor(context,R.color.bl));
    colors.add(ContextCompat.getColor(context,R.color.f5));
    colors.add(ContextCompat.getColor(context,R.color.cw));
    colors.add(ContextCompat.getColor(context,R.color.dl));

    colors.add(ContextCompat.getColor(context,R.color.ct));
    colors.add(ContextCompat.getColor(context,R.color.bw));
    colors.add(ContextCompat.getColor(context,R.color.bp));
    colors.add(ContextCompat.getColor(context,R.color.fm));
    colors.add(ContextCompat.getColor(context,R.color.ff));
    colors.add(ContextCompat.getColor(context,R.color.er));
    colors.add(ContextCompat.getColor(context,R.color.dn));
    colors.add(ContextCompat.getColor(context,R.color.dw));

    colors.add(ContextCompat.getColor(context,R.color.fe));
    colors.add(ContextCompat.getColor(context,R.color.ec));
    colors.add(ContextCompat.getColor(context,R.color.de));
    return colors;
  }

  /**
   * An inner class so the click handler can reach the outer view's listener. It owns the color
   * list and the single selection, which onBindViewHolder compares against each entry.
   */
  public class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

    /**
     * The adapter's own list; setColors copies into it, so later changes to the caller's list
     * don't reach the adapter.
     */
    public List<Integer> colors = new ArrayList<>();
    public Context context;
    public int itemWidth;
    public LayoutInflater inflater;
    /**
     * Null means nothing is picked. Matching uses equals on the color value, so if two entries
     * resolve to the same value both are drawn as picked.
     */
    public Integer selectedColor = null;
    public int bgColor;
    public int corner;
    public int padding;

    public ColorAdapter(@NonNull Context context, List<Integer> colors, int itemWidth) {
      // Corner and padding stay 0 until set; initAttributes sets both right after construction.
      this.bgColor = 0;
      this.corner = 0;
      this.padding = 0;
      // Item views are inflated from the application context, so they take the application's theme
      // rather than the hosting activity's.
      this.context = context.getApplicationContext();
      this.inflater = LayoutInflater.from(this.context);
      this.itemWidth = itemWidth;
      setColors(colors);
    }

    /**
     * Replaces the contents and rebinds every item; selectedColor is kept even if the new list no
     * longer contains it.
     */
    public void setColors(List<Integer> colors) {
      this.colors.clear();
      this.colors.addAll(colors);
      notifyDataSetChanged();
    }

    public void setBgColor(int bgColor) {
      this.bgColor = bgColor;
    }

    public void setCorner(int corner) {
      this.corner = corner;
    }

    public void setPadding(int padding) {
      this.padding = padding;
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
      View view = inflater.inflate(R.layout.ao, viewGroup, false);
      return new ColorViewHolder(view, itemWidth);
    }

    /**
     * Every visual setting is pushed on each bind because holders are recycled between positions
     * and may still carry another entry's state. setPicked and setColor redraw only when their
     * value changes.
     */
    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
      Integer color = colors.get(position);
      holder.circleView.setViewPadding(padding);
      holder.circleView.setCorner(corner);
      holder.circleView.setBgColor(bgColor);
      holder.circleView.setPicked(color.equals(selectedColor));
      holder.circleView.setColor(color);
      // The click listener is replaced on each bind so it captures the color of the position now
      // shown. An accepted tap rebinds all items, so the previously picked swatch loses its
      // outline: tapping index 3 while index 1 is picked leaves index 1 unpicked and index 3
      // picked.
      holder.itemView.setOnClickListener(v -> {
        boolean accepted =
            colorSelectListener != null ? colorSelectListener.onColorSelect(color) : true;
        if (accepted) {
          selectedColor = color;
          notifyDataSetChanged();
        }
      });
    }

    @Override
    public int getItemCount() {
      return colors.size();
    }

    /**
     * Makes color the selection only if the list contains it, then returns the index of whatever
     * selectedColor now is. Example: with the selection at index 4, an absent color matches
     * nothing in the loop, selectedColor stays unchanged, and 4 is returned.
     */
    public int selectColor(Integer color) {
      if (color == null) {
        selectedColor = null;
        notifyDataSetChanged();
        return -1;
      }
      for (Integer it : colors) {
        if (it.equals(color)) {
          selectedColor = color;
          notifyDataSetChanged();
          break;
        }
      }
      // indexOf gives the first matching index, and -1 when selectedColor is null or missing from
      // the list.
      return colors.indexOf(selectedColor);
    }
  }

  /**
   * Holds the item's CircleView and sizes it to the configured item width.
   */
  public static class ColorViewHolder extends RecyclerView.ViewHolder {

    public CircleView circleView;

    public ColorViewHolder(@NonNull View itemView, int itemWidth) {
      super(itemView);
      // The item layout must contain a CircleView with layout params under this id, or the next
      // two lines fail.
      circleView = itemView.findViewById(R.id.dn);
      circleView.getLayoutParams().width = itemWidth;
      // Changing the width in the params object alone does not remeasure the view, so a layout
      // pass is requested.
      circleView.requestLayout();
    }
  }

  /**
   * Draws one swatch as a rounded rectangle within its padding. Color 0 becomes a white shape with
   * an overlay drawable; any other color becomes a filled shape, outlined by strokePaint and inset
   * when picked.
   */
  public static class CircleView extends View {

    /**
     * Starts at 0, the empty-swatch value, so a new view draws the empty swatch and setColor(0) on
     * it returns without work.
     */
    public int color;
    public boolean picked;
    public Paint fillPaint;
    public Paint strokePaint;
    public Drawable iconDrawable;
    public Drawable overlayDrawable;
    /**
     * Pixel gap between the picked outline and the inner fill, read from a dimension resource in
     * initPaints.
     */
    public int inset;
    public Paint whitePaint;
    public int corner;
    public Paint shadowPaint;

    /**
     * bounds and rect are reused on every draw so onDraw does not allocate.
     */
    public Rect bounds = new Rect();

    public CircleView(Context context) {
      super(context);
      initPaints();
    }

    public CircleView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initPaints();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initPaints();
    }

    /**
     * Resources come from the application instance rather than the view's own context, so they
     * resolve against the application's configuration. Paints other than whitePaint are created
     * only when null, so a repeat call keeps them and their current colors; fillPaint starts with
     * the current color field.
     */
    public final void initPaints() {
      Context context = MainApplication.getInstance();
      iconDrawable = context.getDrawable(R.drawable.d3);
      context.getDrawable(R.drawable.d3);
      overlayDrawable = context.getDrawable(R.drawable.b4);
      int strokeColor = ContextCompat.getColor(context,R.color.b_);
      int shadowColor = ContextCompat.getColor(context,R.color.h6);
      int whiteword = context.getResources().getColor(R.color.fh);
      int whitebg = context.getResources().getColor(R.color.fc);
      int strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.d9);
      inset = context.getResources().getDimensionPixelOffset(R.dimen.dc);
      int iconSize;
      if (iconDrawable != null) {
        iconSize = iconDrawable.getIntrinsicWidth();
        iconSize = iconDrawable.getIntrinsicHeight();
      }
      if (fillPaint == null) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
      }

      if (strokePaint == null) {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
      }
      whitePaint = new Paint();
      whitePaint.setAntiAlias(true);
      whitePaint.setColor(Color.WHITE);
      whitePaint.setStyle(Paint.Style.FILL);
      if (shadowPaint == null) {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.parseColor("#14000000"));
        shadowPaint.setStrokeWidth(strokeWidth);
        shadowPaint.setStyle(Paint.Style.STROKE);
      }
    }

    /**
     * Reset at the top of each onDraw, so the inset applied for a picked swatch does not build up
     * across draws.
     */
    public RectF rect = new RectF();

    @Override
    public void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      // Right and bottom are inset by the left and top padding. setViewPadding sets all four sides
      // equal, so for bound items this matches the real right and bottom padding. Example: a 48×48
      // view with padding 4 gives 4,4,44,44.
      bounds.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingLeft(),
          getMeasuredHeight() - getPaddingTop());
      rect
          .set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingLeft(),
              getMeasuredHeight() - getPaddingTop());


      int left = bounds.left;
      int cx = bounds.width() / 2;
      int top = bounds.top;
      int cy = bounds.height() / 2;
      // The empty swatch is a white shape with the overlay drawable stretched to bounds, and gets
      // neither stroke nor shadow whatever the picked state.
      if (color == 0) {
        canvas.drawRoundRect(rect, corner, corner, whitePaint);
        overlayDrawable.setBounds(bounds);
        overlayDrawable.draw(canvas);
      } else {
        // The outline is stroked on the full rect, then the rect shrinks by inset on each side and
        // the fill goes inside, leaving a gap. Example: rect 4..44 with inset 6 fills 10..38.
        if (picked) {
          canvas.drawRoundRect(rect, corner, corner, strokePaint);
          rect.left += inset;
          rect.top += inset;
          rect.right -= inset;
          rect.bottom -= inset;
          canvas.drawRoundRect(rect, corner, corner, fillPaint);
        } else {
          canvas.drawRoundRect(rect, corner, corner, fillPaint);
        }
        // The shadowPaint stroke traces the edge of the drawn fill, which is the inset rect when
        // picked.
        canvas.drawRoundRect(rect, corner, corner, shadowPaint);
      }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns early when the value is unchanged. Otherwise it updates fillPaint, rebuilding the
     * paints first if either is missing, and postInvalidate schedules the redraw even off the UI
     * thread.
     */
    public void setColor(int color) {
      if (this.color != color) {
        this.color = color;
        if (fillPaint == null || strokePaint == null) {
          initPaints();
        }
        fillPaint.setColor(color);
        postInvalidate();
      }
    }

    /**
     * Like setColor, redraws only when the value changes.
     */
    public void setPicked(boolean picked) {
      if (this.picked != picked) {
        this.picked = picked;
        postInvalidate();
      }
    }

    public void setBgColor(Integer bgColor) {
      bgColor.intValue();
    }

    /**
     * Does not invalidate; the new radius shows at the next draw.
     */
    public void setCorner(int corner) {
      this.corner = corner;
    }

    /**
     * Applies the same padding to all four sides, which the bounds math in onDraw relies on.
     */
    public void setViewPadding(int padding) {
      setPadding(padding, padding, padding, padding);
    }
  }
}
