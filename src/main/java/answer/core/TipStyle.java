/*
 * TipTextFormatter passes this to Html.fromHtml. handleTag receives each opening and closing tag
 * that Html does not handle itself, and changes nothing in the output.
 */
package answer.core;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/** The tag handling of the tip texts: tags Html does not know are left out, their text kept. */
public class TipStyle implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
