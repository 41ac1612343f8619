/*
 * Message with an id, title, text, a listener and a list of WrappedText lines. The three-argument
 * constructor creates the list and adds the text through setText; the two-argument one leaves
 * lines unassigned, so the list must exist before setText runs.
 */
package app.game;

import java.util.Vector;
import app.model.Action;
import app.graphics.TextRenderer;
import com.TeaM.Avatar.GameView;

public final class TextMessage
{
  public Action  listener;
  public Vector  lines;
  public int id;
  public String   title;
  public String   text;
  public short lineCount;

  public TextMessage(int id, String title, String text)
  {
    lineCount = 0;
    this.id = id;
    this.title = title;
    this.text = text;
    lines = new Vector();
    setText(text, false);
  }

  public TextMessage(String title, String text)
  {
    lineCount = 0;
    id = -1;
    this.title = title;
    this.text = text;
  }

  public final void setText(String text, boolean flag)
  {
    this.text = text;
    // The preview limit is twice a third of the screen width, so a width of 480 gives 320 pixels.
    int min_value = GameView.width / 3;
    // Text too wide for the preview: keep only its first wrapped line.
    if(TextRenderer.defaultFont.measure(this.text) > (min_value << 1))     {
      TextRenderer renderer = TextRenderer.defaultFont;
      String s = this.text;
      int i1 = min_value;
      Vector vector = new Vector();
      String s1 = "";
      for(int j1 = 0; j1 < s.length(); j1++)
      {
        if(s.charAt(j1) == '\n') {
          vector.addElement(s1);
          s1 = "";
          continue;
        }
        s1 = (new StringBuilder(String.valueOf(s1))).append(s.charAt(j1)).toString();
        int k1 = renderer.measure(s1);
        // On overflow the line is cut at its last space, or before its last character if there is
        // none, and j1 steps back so the cut-off characters are read again with the space skipped.
        if(k1 > (i1 << 1))
        {
          int i2;
          for(i2 = s1.length() - 1; i2 >= 0 && s1.charAt(i2) != ' '; i2--)
            ;
          if(i2 < 0)
            i2 = s1.length() - 1;
          vector.addElement(s1.substring(0, i2));
          j1 -= s1.length() - i2;
          j1++;
          s1 = "";
        }
        // The last character flushes any remaining non-blank line.
        if(j1 == s.length() - 1 && !s1.trim().equals(""))
          vector.addElement(s1);
      }

      String wrapped[] = new String[vector.size()];
      for(int l1 = 0; l1 < vector.size(); l1++)
      {
        wrapped[l1] = ((String)vector.elementAt(l1)).toString();
      }

      this.text = wrapped[0];
    }
    // Appends the full argument text, not the shortened preview; empty text adds nothing, and
    // lineCount stops at 99.
    if(!text.equals("")) {
      WrappedText line = new WrappedText(text, flag);
      lines.addElement(line);
      if(lineCount < 99)
        lineCount++;
    }
  }
}
