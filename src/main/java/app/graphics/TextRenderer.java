package app.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * A font: colour, weight and size on an Android Paint. Callers give the top of the line as y and
 * an anchor of 0 (left), 1 (right) or 2 (centre) for x. The shared fonts are made by init().
 */
public final class TextRenderer {
    public static TextRenderer defaultFont, boldFont, captionFont, titleFont, labelFont, highlightFont, warnFont;
    private final Paint paint = new Paint();

    private TextRenderer(int color, boolean bold, int size) {
        paint.setColor(0xFF000000 | color);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
    }

    /** Makes the shared fonts at the view's scale; called again when the scale changes. */
    public static void init() {
        int scale = GameView.scale;
        defaultFont = new TextRenderer(0x000000, false, 12 * scale);
        boldFont = new TextRenderer(0x000000, true, 12 * scale);
        captionFont = new TextRenderer(0xFFFFFF, false, 10 * scale);
        titleFont = new TextRenderer(0xFFFFFF, true, 14 * scale);
        labelFont = new TextRenderer(0xFFFFFF, false, 12 * scale);
        highlightFont = new TextRenderer(0xFFFF00, true, 12 * scale);
        warnFont = new TextRenderer(0xFF0000, true, 12 * scale);
    }

    /** Height of one line of the default font. */
    public static int lineHeight() {
        Paint.FontMetricsInt m = defaultFont.paint.getFontMetricsInt();
        return m.descent - m.ascent;
    }

    public void drawString(CanvasPainter g, String s, int x, int y, int anchor) {
        g.drawTextWithPaint(s, x, y - paint.getFontMetricsInt().ascent, anchor, paint);
    }

    /** Draws s centred on x, dy below y. */
    public void drawShifted(CanvasPainter g, String s, int x, int y, int dy) {
        drawString(g, s, x, y + dy, 2);
    }

    public int measure(String s) {
        return (int) paint.measureText(s);
    }

    /** Breaks s into lines no wider than maxWidth, at spaces and at line breaks. */
    public Vector splitLines(String s, int maxWidth) {
        Vector lines = new Vector();
        String[] paragraphs = split(s, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String[] words = split(paragraphs[p], " ");
            for (int i = 0; i < words.length; i++) {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                if (line.length() > 0 && measure(next) > maxWidth) {
                    lines.addElement(line);
                    line = words[i];
                } else {
                    line = next;
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    public String[] wrap(String s, int maxWidth) {
        Vector lines = splitLines(s, maxWidth);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Splits s at every sep; empty pieces are kept. */
    public static String[] split(String s, String sep) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = s.indexOf(sep, start)) != -1) {
            parts.addElement(s.substring(start, at));
            start = at + sep.length();
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Replaces every occurrence of from in s by to. */
    public static String replace(String s, String from, String to) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int at;
        while ((at = s.indexOf(from, start)) != -1) {
            sb.append(s, start, at).append(to);
            start = at + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }
}
