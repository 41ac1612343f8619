package app.game;

/**
 * One ticker message of the info bar. GameView moves posX left each frame and drops the message
 * once posX passes minX, which is minus the text width.
 */
public final class InfoMessage {
    public String text;
    public int posX;
    public int minX;

    public InfoMessage(String text, int minX) {
        this.text = text;
        this.minX = minX;
    }
}
