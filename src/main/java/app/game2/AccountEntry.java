package app.game2;

public final class AccountEntry {
    public String username;
    public String password;

    public AccountEntry(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
