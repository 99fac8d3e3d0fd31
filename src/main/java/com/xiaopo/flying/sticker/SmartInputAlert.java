/*
 * Builds a dialog in code holding a text field, a row of colour swatches and a row of typeface
 * radio buttons, and passes all three choices with the pressed button to a listener. Clicks on
 * swatches and radio buttons only update a shared two-slot index array. The values are looked up
 * from that array when OK or Cancel is pressed.
 */
package com.xiaopo.flying.sticker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** A dialog asking for a text, a colour and a typeface. */
public class SmartInputAlert {

    public interface SmartInputAlertListener {
        void result(int which, String inputText, int color, Typeface typeface);
    }

    /**
     * COLORS and COLOR_NAMES share indices, as do TYPEFACE_NAMES and the typefaces array in input.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.GREEN};
    private static final String[] COLOR_NAMES = {"Black", "White", "Red", "Blue", "Green"};
    private static final String[] TYPEFACE_NAMES = {"Normal", "Bold", "Serif", "Mono"};

    /** Shows the dialog; OK reports which = 1, Cancel which = 2. */
    public static void input(Context context, String title, final SmartInputAlertListener listener) {
        final Typeface[] typefaces = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE};
        // These are arrays so the anonymous listeners can change them while the captured reference
        // stays effectively final. Both start at 0, matching the preselected swatch and radio
        // button.
        final int[] selected = {0, 0}; // colour, typeface
        // Density is rounded to whole pixels: 2.625 gives 3, so a 32 * dp swatch is 96 px.
        int dp = Math.round(context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16 * dp, 8 * dp, 16 * dp, 0);
        final EditText editText = new EditText(context);
        editText.setHint("Text");
        root.addView(editText);

        LinearLayout colorRow = new LinearLayout(context);
        final RectangleDrawable[] swatches = new RectangleDrawable[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            final int index = i;
            swatches[i] = new RectangleDrawable(32 * dp, 32 * dp);
            swatches[i].setBackgroundColor(COLORS[i]);
            swatches[i].setStrokeColor(Color.GRAY);
            swatches[i].setStrokeWidth(i == 0 ? 4 * dp : dp);
            View swatch = new View(context);
            swatch.setBackground(swatches[i]);
            swatch.setContentDescription(COLOR_NAMES[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected[0] = index;
                    // Only the chosen swatch gets the 4 dp outline; the rest drop back to 1 dp.
                    for (int j = 0; j < swatches.length; j++) {
                        swatches[j].setStrokeWidth(j == index ? 4 * dp : dp);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(32 * dp, 32 * dp);
            params.setMargins(4 * dp, 8 * dp, 4 * dp, 8 * dp);
            colorRow.addView(swatch, params);
        }
        root.addView(colorRow);

        RadioGroup typefaceGroup = new RadioGroup(context);
        typefaceGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < typefaces.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(TYPEFACE_NAMES[i]);
            button.setTypeface(typefaces[i]);
            typefaceGroup.addView(button);
        }
        // The first button is checked before the listener is attached, so this initial check does
        // not call it.
        typefaceGroup.check(typefaceGroup.getChildAt(0).getId());
        typefaceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOfChild gives -1 when checkedId matches no button, as after a cleared
                // check; max turns that into 0, the normal typeface.
                selected[1] = Math.max(0, group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        root.addView(typefaceGroup);

        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Any button other than OK, including Cancel, reports 2; the text, colour and
                    // typeface are sent either way.
                    listener.result(which == DialogInterface.BUTTON_POSITIVE ? 1 : 2,
                            editText.getText().toString(), COLORS[selected[0]], typefaces[selected[1]]);
                }
            }
        };
        // Uses the framework AlertDialog, which is cancelable by default; dismissing it with back
        // calls no listener.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setPositiveButton("OK", onButton)
                .setNegativeButton("Cancel", onButton)
                .show();
    }
}
