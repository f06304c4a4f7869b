// Replacement for Android-PickerView's picker frame (not served here): the bottom panel both pickers share.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** Title bar (cancel, title, submit) over a row of wheels, laid over the decor view at the bottom. */
final class PickerFrame {
    int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleColor = 0xFF000000, titleBgColor = 0xFFF5F5F5;
    int textColorCenter = 0xFF2A2A2A, textColorOut = 0xFFA8A8A8, dividerColor = 0xFFD5D5D5, backgroundId = 0x60000000;
    int contentSize = 18;
    float lineSpacing = 1.6f;
    String submitText = "确定", cancelText = "取消", titleText = "";
    boolean outSideCancelable = true;
    ViewGroup decorView;
    final Context context;
    LinearLayout wheels;
    TextView submitView;
    private FrameLayout overlay;

    PickerFrame(Context context) { this.context = context; }

    int dp(float v) { return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics()); }

    /** Builds the panel; onSubmit runs on the submit button before the panel closes. */
    void init(final Runnable onSubmit) {
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(backgroundId);
        overlay.setOnClickListener(v -> { if (outSideCancelable) dismiss(); });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(cancelText, cancelColor, 17);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = text(titleText, titleColor, 18);
        title.setGravity(Gravity.CENTER);
        submitView = text(submitText, submitColor, 17);
        submitView.setOnClickListener(v -> { onSubmit.run(); dismiss(); });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submitView);
        content.addView(bar, -1, dp(44));
        wheels = new LinearLayout(context) {
            final Paint paint = new Paint();
            @Override protected void dispatchDraw(Canvas c) {
                super.dispatchDraw(c);
                paint.setColor(dividerColor);
                paint.setStrokeWidth(dp(1));
                for (int i = 1; i <= 2; i++) c.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
            }
        };
        wheels.setWillNotDraw(false);
        wheels.setGravity(Gravity.CENTER);
        int pad = dp(8);
        wheels.setPadding(pad, 0, pad, 0);
        content.addView(wheels, -1, (int) (3 * lineSpacing * dp(contentSize) * 1.25f));
        overlay.addView(content, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    TextView text(String s, int color, int sp) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(sp);
        t.setPadding(dp(16), 0, dp(16), 0);
        return t;
    }

    /** An empty wheel added to parent with weight 1; the listener gets the new index. */
    NumberPicker wheel(ViewGroup parent, NumberPicker.OnValueChangeListener l) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        // Before API 29 the centre text colour and content size are not applied, since
        // NumberPicker only offers these setters from then on. The library's wheels use them on
        // every version.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextColor(textColorCenter);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize, context.getResources().getDisplayMetrics()));
            p.setSelectionDividerHeight(0);
        }
        p.setOnValueChangedListener(l);
        parent.addView(p, new LinearLayout.LayoutParams(0, -1, 1));
        return p;
    }

    static void fill(NumberPicker p, String[] names, int sel) {
        if (names.length == 0) names = new String[]{""};
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(Math.max(0, Math.min(sel, names.length - 1)));
    }

    void show() {
        if (isShowing()) return;
        ViewGroup root = decorView;
        if (root == null) {
            Context c = context;
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity)) throw new IllegalStateException("picker needs an Activity or a decor view");
            root = ((Activity) c).findViewById(android.R.id.content);
        }
        // The panel appears at once, while the library slides it up with an animation.
        root.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
    }

    boolean isShowing() { return overlay.getParent() != null; }

    void dismiss() {
        // The panel is removed at once, while the library plays a slide-out animation first.
        if (isShowing()) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    TextView label(String s) {
        TextView t = text(s, textColorCenter, contentSize);
        t.setPadding(0, 0, dp(4), 0);
        return t;
    }
}
