package com.melsatec.queen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.melsatec.queen.prefs.GamePrefs;

/**
 * The plain board behind the pawns: 15 x 15 cells of width/15, the board as high as wide and
 * centred vertically, where MelsaTecActivity.initBoardViews places the pawns. Yards in the four
 * corners (red top left, green top right, blue bottom right, yellow bottom left), the track in
 * rows and columns 6 to 8, each colour's home column in row or column 7, the centre at 6 to 8.
 */
public class CanvasBoardDraw extends View {

    // red, green, yellow, blue: the yards top left, top right, bottom left, bottom right
    private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFFFDD835, 0xFF1E88E5};
    // column and row of the safe track cells 1, 9, 14, 22, 27, 35, 40, 48
    private static final int[] SAFE = {1, 6, 6, 2, 8, 1, 12, 6, 13, 8, 8, 12, 6, 13, 2, 8};
    private final Paint paint = new Paint();

    public CanvasBoardDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = GamePrefs.getBoardHeight() == 0 ? metrics.heightPixels - 50 : GamePrefs.getBoardHeight();
        int size = GamePrefs.getBoardHeight() == 0 ? metrics.widthPixels : GamePrefs.getBoardSize();
        int cell = size / 15;
        int top = (height - size) / 2;
        for (int c = 0; c < 15; c++) {
            for (int r = 0; r < 15; r++) {
                boolean yard = (c < 6 || c > 8) && (r < 6 || r > 8);
                boolean centre = c > 5 && c < 9 && r > 5 && r < 9;
                int color = 0xFFFFFFFF;
                for (int i = 0; i < SAFE.length; i += 2) {
                    if (SAFE[i] == c && SAFE[i + 1] == r) color = 0xFFB0B0B0;
                }
                if (yard && (c % 9 == 0 || c % 9 == 5 || r % 9 == 0 || r % 9 == 5)) {
                    color = COLORS[(c > 8 ? 1 : 0) + (r > 8 ? 2 : 0)];
                } else if (centre) {
                    color = 0xFF424242;
                } else if (r == 7 && c > 0 && c < 14) {
                    color = COLORS[c < 7 ? 0 : 3];
                } else if (c == 7 && r > 0 && r < 14) {
                    color = COLORS[r < 7 ? 1 : 2];
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawRect(c * cell, top + r * cell, (c + 1) * cell, top + (r + 1) * cell, paint);
                if (!yard && !centre) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xFF000000);
                    canvas.drawRect(c * cell, top + r * cell, (c + 1) * cell, top + (r + 1) * cell, paint);
                }
            }
        }
    }
}
