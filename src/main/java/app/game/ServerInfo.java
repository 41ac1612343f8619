package app.game;

/**
 * One entry of the list that the server sends as -23 and ShopListScreen shows: the label, the
 * text that decides what choosing it does (a link, a card or server top-up marker, or else the
 * value sent back), and that value.
 */
public final class ServerInfo {
    public String name;
    public String address;
    public String description;
}
