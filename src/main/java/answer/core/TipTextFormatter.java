/*
 * Parses with no image getter and with the given TipStyle for unknown tags. Null html gives empty
 * text.
 */
package answer.core;

import android.text.Html;

/** Tip texts from the server are HTML (colours, bold, line breaks). */
public class TipTextFormatter {

    public static CharSequence format(String html, TipStyle style) {
        return Html.fromHtml(html == null ? "" : html, null, style);
    }
}
