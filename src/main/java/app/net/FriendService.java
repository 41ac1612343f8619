package app.net;

import app.game.ItemRecord;
import com.TeaM.Avatar.GameMidlet;

/**
 * Requests of the account, the friends, the menus and the chat. Each method writes one packet:
 * its type, then the arguments in order. A request that answers a server packet uses that
 * packet's type; the others use the types chosen in BaseScreen.
 */
public final class FriendService extends BaseScreen {

   private static FriendService instance;
   /** Set just before login and sent after the version. */
   private int loginHash;


   public static FriendService getInstance() {
      if(instance == null) {
         instance = new FriendService();
      }

      return instance;
   }

   public final void setLoginHash(int hash) {
      this.loginHash = hash;
   }

   // Answered by -4 (the login record) or -5 (an error text).
   public final void login(String user, String password, String version) {
      writeHeader((byte) -4);
      writeString(user);
      writeString(password);
      writeString(version);
      addInt(this.loginHash);
      endPacket();
   }

   // The register form's account; answered by a text (-9).
   public final void register(String user, String password, String email) {
      writeHeader(REQ_REGISTER);
      writeString(user);
      writeString(password);
      writeString(email);
      endPacket();
   }

   // Character creation; answered by -35 with the result.
   // The gender (Player.variant, MainMenu's mode) and the pieces worn, by item id.
   public final void start() {
      writeHeader((byte) -35);
      writeRawByte(GameMidlet.player.variant);
      writeRawByte((byte) GameMidlet.player.items.size());
      for (int i = 0; i < GameMidlet.player.items.size(); i++) {
         addShort(((ItemRecord) GameMidlet.player.items.elementAt(i)).itemId);
      }
      endPacket();
   }

   // A private message; -6 brings them in with the same id and text.
   public final void sendMessage(int id, String text) {
      writeHeader((byte) -6);
      addInt(id);
      writeString(text);
      endPacket();
   }

   // The chat thread's id with the message and the thread's lines.
   public final void sendCommand(int id, String text) {
      writeHeader(REQ_COMMAND_TEXT);
      addInt(id);
      writeString(text);
      endPacket();
   }

   // Asks for another state (3, 9, 12, ...); the server switches with -1.
   public final void sendCommand(int state) {
      writeHeader((byte) -1);
      addInt(state);
      endPacket();
   }

   public final void sendRequest(int id) {
      writeHeader(REQ_REQUEST);
      addInt(id);
      endPacket();
   }

   public final void sendRequest(byte kind, String text) {
      writeHeader(REQ_REQUEST_TEXT);
      writeRawByte(kind);
      writeString(text);
      endPacket();
   }

   // Tapping a figure whose id is above 2000000000 (an NPC); its menu comes as -59.
   public final void requestProfile(int id) {
      writeHeader(REQ_NPC);
      addInt(id);
      endPacket();
   }

   // A player's profile comes as -22.
   public final void requestPlayer(int id) {
      writeHeader((byte) -22);
      addInt(id);
      endPacket();
   }

   // The option chosen in a -59 menu: its request id, menu type and option index.
   public final void joinRoom(int requestId, byte menuType, int option) {
      writeHeader((byte) -59);
      addInt(requestId);
      writeRawByte(menuType);
      addInt(option);
      endPacket();
   }

   // The wheel's result comes as -64.
   public final void requestSpin(short slot, int angle) {
      writeHeader((byte) -64);
      addShort(slot);
      addInt(angle);
      endPacket();
   }

   // The answer typed into a -60 prompt, with the prompt's item id and type.
   public final void useItem(int itemId, byte kind, String text) {
      writeHeader((byte) -60);
      addInt(itemId);
      writeRawByte(kind);
      writeString(text);
      endPacket();
   }

   // A timer item used on a target (-1: none); the result comes as 58 (actor, subject, code).
   public final void sendItem(int itemId, int targetId) {
      writeHeader((byte) 58);
      addInt(itemId);
      addInt(targetId);
      endPacket();
   }

   // The point chosen on the -92 tile map: the map's callback id and the point's kind.
   public final void selectItem(byte slot, byte kind) {
      writeHeader((byte) -92);
      writeRawByte(slot);
      writeRawByte(kind);
      endPacket();
   }

   public final void sendTarget(int code, int targetId) {
      writeHeader(REQ_TARGET);
      addInt(code);
      addInt(targetId);
      endPacket();
   }

   public final void requestItem(int itemId) {
      writeHeader(REQ_REQUEST_ITEM);
      addInt(itemId);
      endPacket();
   }

   public final void refreshFriends(int playerId) {
      writeHeader(REQ_REFRESH_FRIENDS);
      addInt(playerId);
      endPacket();
   }

   public final void open(int playerId) {
      writeHeader(REQ_OPEN);
      addInt(playerId);
      endPacket();
   }

   public final void acceptInvite(int userId) {
      writeHeader(REQ_ACCEPT_INVITE);
      addInt(userId);
      endPacket();
   }

   public final void invite(String name, byte kind) {
      writeHeader(REQ_INVITE);
      writeString(name);
      writeRawByte(kind);
      endPacket();
   }

   public final void leaveRoom(int playerId) {
      writeHeader(REQ_LEAVE_ROOM);
      addInt(playerId);
      endPacket();
   }

   // Confirms a -53 prompt.
   public final void sendAccept(int value) {
      writeHeader((byte) -53);
      addInt(value);
      endPacket();
   }

   // Confirms a -90 prompt.
   public final void sendReject(int value) {
      writeHeader((byte) -90);
      addInt(value);
      endPacket();
   }

   public final void sendReply(byte value) {
      writeHeader(REQ_REPLY);
      writeRawByte(value);
      endPacket();
   }

   public final void sendChoice(short itemId, byte choice) {
      writeHeader(REQ_CHOICE);
      addShort(itemId);
      writeRawByte(choice);
      endPacket();
   }

   public final void sendOrder(int kind, int amount, short itemId) {
      writeHeader(REQ_ORDER);
      addInt(kind);
      addInt(amount);
      addShort(itemId);
      endPacket();
   }

   public final void sendSelect(short id) {
      writeHeader(REQ_SELECT);
      addShort(id);
      endPacket();
   }

   public final void sendAction(short action) {
      writeHeader(REQ_ACTION);
      addShort(action);
      endPacket();
   }

   // A bet in a card room; 19 brings the coin amount back with the same area bytes.
   public final void sendBet(byte areaX, byte areaY, int amount) {
      writeHeader((byte) 19);
      writeRawByte(areaX);
      writeRawByte(areaY);
      addInt(amount);
      endPacket();
   }

   public final void sendMode(int mode) {
      writeHeader(REQ_MODE);
      addInt(mode);
      endPacket();
   }

   public final void sendOption(int option) {
      writeHeader(REQ_OPTION);
      addInt(option);
      endPacket();
   }

   // A choice in a -107 list: the list id and the chosen entry's icon id.
   public final void accept(byte listId, short iconId) {
      writeHeader((byte) -107);
      writeRawByte(listId);
      addShort(iconId);
      endPacket();
   }

   public final void acceptRequest(int id) {
      writeHeader(REQ_ACCEPT_REQUEST);
      addInt(id);
      endPacket();
   }

   public final void addFriend(String first, String second) {
      writeHeader(REQ_ADD_FRIEND);
      writeString(first);
      writeString(second);
      endPacket();
   }

   public final void request(String first, String second) {
      writeHeader(REQ_TRADE);
      writeString(first);
      writeString(second);
      endPacket();
   }

   public final void placeBet(int amount) {
      writeHeader(REQ_PLACE_BET);
      addInt(amount);
      endPacket();
   }

   // An entry chosen in the -105 list (the list itself is asked for with an empty -105).
   public final void query(int index) {
      writeHeader((byte) -105);
      addInt(index);
      endPacket();
   }

   public final void removeFriend(int playerId) {
      writeHeader(REQ_REMOVE_FRIEND);
      addInt(playerId);
      endPacket();
   }

   public final void removeItem(short spriteType, int slot) {
      writeHeader(REQ_REMOVE_ITEM);
      addShort(spriteType);
      addInt(slot);
      endPacket();
   }

   public final void resetPosition(int value) {
      writeHeader(REQ_RESET_POSITION);
      addInt(value);
      endPacket();
   }

   public final void sendConfirm(int value) {
      writeHeader(REQ_CONFIRM);
      addInt(value);
      endPacket();
   }

   public final void sendEvent(int event) {
      writeHeader(REQ_EVENT);
      addInt(event);
      endPacket();
   }

   public final void sendFriendAction(int friendId, byte action, int index, byte value) {
      writeHeader(REQ_FRIEND_ACTION);
      addInt(friendId);
      writeRawByte(action);
      addInt(index);
      writeRawByte(value);
      endPacket();
   }

   public final void setBubble(int playerId, int value) {
      writeHeader(REQ_BUBBLE);
      addInt(playerId);
      addInt(value);
      endPacket();
   }

   // The status comes back as -68.
   public final void setStatus(int status) {
      writeHeader((byte) -68);
      addInt(status);
      endPacket();
   }

   public final void showRank(int kind) {
      writeHeader(REQ_RANK);
      addInt(kind);
      endPacket();
   }

   public final void submit(String receiver, String money, String message) {
      writeHeader(REQ_SUBMIT);
      writeString(receiver);
      writeString(money);
      writeString(message);
      endPacket();
   }
}
