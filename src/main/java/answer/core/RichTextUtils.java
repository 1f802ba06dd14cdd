/*
 * Builds styled text for TextViews. highlight() finds the given substrings in order and sets size,
 * colour and bold spans on them. colorize() paints every number the regex finds in one colour.
 * Both treat null text as empty and return a SpannableStringBuilder.
 */
package answer.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {

    /**
     * Matches integers, or decimals with digits on both sides of the dot. In "1.5 and 20" it
     * matches "1.5" and "20". In ".5" it matches only "5".
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * size is in pixels, because AbsoluteSizeSpan's int constructor takes pixels. A size of 0 or
     * less keeps the text's own size.
     */
    public static class HighlightSpan {
        public String text;
        public int size;
        public int color;
        public boolean bold;

        public HighlightSpan(String text, int size, int color, boolean bold) {
            this.text = text;
            this.size = size;
            this.color = color;
            this.bold = bold;
        }
    }

    /** Styles the first occurrence of each span's text (from the end of the previous one) in the text. */
    public static SpannableStringBuilder highlight(Context context, String text, List<HighlightSpan> spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int from = 0;
        for (HighlightSpan span : spans) {
            if (span.text == null || span.text.isEmpty()) {
                continue;
            }
            // Searching from the end of the last match lets repeated words style successive
            // occurrences. Two spans for "10" in "10 of 10" style positions 0 and 6. When no
            // occurrence follows, the first one anywhere is used instead.
            int start = builder.toString().indexOf(span.text, from);
            if (start < 0) {
                start = builder.toString().indexOf(span.text);
            }
            if (start < 0) {
                continue;
            }
            int end = start + span.text.length();
            if (span.size > 0) {
                builder.setSpan(new AbsoluteSizeSpan(span.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setSpan(new ForegroundColorSpan(span.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (span.bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = end;
        }
        return builder;
    }

    /** Shows the numbers in the text in the given colour. */
    public static CharSequence colorize(String text, String hexColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
        int color = Color.parseColor(hexColor);
        Matcher m = NUMBER.matcher(builder);
        while (m.find()) {
            builder.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
