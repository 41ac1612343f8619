package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import game.ChatPopup;
import game.FishingManager;
import game.GridMenu;
import game.Hud;
import game.RingMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import stubs.StandInServer;

/** The bag (-47): each row does what its item's kind asks for. */
public class ItemsTest extends InWorld {


   /** Sends one framed item sprite (-97, as GameData.parse reads it), then a bag of that one item (-47). */
   private void bag(int id, String label, int kind, int price) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(1);
      out.writeByte(1);
      out.writeShort(id);
      out.writeShort(0);
      out.writeByte(0);
      out.writeByte(0);
      out.writeUTF(label);
      out.writeShort(-1);
      out.writeInt(price);
      out.writeInt(price);
      out.write(new byte[] {1, 0, 0, -10, -20, (byte) kind, 0});
      server.send((byte) -97, bytes.toByteArray());
      bytes.reset();
      out.writeShort(1);
      out.writeShort(id);
      out.writeByte(kind);
      out.writeUTF(label);
      server.send((byte) -47, bytes.toByteArray());
      GameLauncher.run(1000);
      sentOf(0);
      GameLauncher.press(GridMenu.getInstance().middleItem, 1);
   }

   /** Picks an entry of the open menu; a tap closes the menu first (ScrollMenu.onItemChosen). */
   private static void pick(String label) throws Exception {
      GameView.popupMenu = null;
      choose(label);
      GameLauncher.run(500);
   }

   /** Types the quantity and presses the keyboard's Done, which sends and closes the dialog. */
   private void typeQuantity(String text) throws Exception {
      GameLauncher.type(GameView.inputDialog.panel, text);
      assertNull(GameView.dialog);
   }

   @Test
   public void itemJobsInTurn() throws Exception {
      logIn("bagger");
      usesAnItemOnceOrByQuantity();
      baitStartsFishing();
      kind100PromptsTheLuckyWheel();
      kind26OffersItsTwoUsesOnTheTarget();
      menuTabsAskForTheChosenTab();
   }

   /** Kind 0: used once, or as many times as typed; a quantity that is no number sends nothing. */
   private void usesAnItemOnceOrByQuantity() throws Exception {
      bag(501, "Thuoc", 0, 100);
      pick("Dùng");
      assertEquals(1, sentOf(-24).size());
      GameLauncher.press(GridMenu.getInstance().middleItem, 1);
      pick("Nhập số lượng");
      typeQuantity("3");
      List<DataInputStream> uses = sentOf(-24);
      assertEquals(3, uses.size());
      assertEquals(501, uses.get(0).readShort());
      GameLauncher.press(GridMenu.getInstance().middleItem, 1);
      pick("Nhập số lượng");
      typeQuantity("ba");
      assertEquals(0, sentOf(-24).size());
   }

   /** Kind 10, bait: used at once, and the fishing screen opens. */
   private void baitStartsFishing() throws Exception {
      bag(443, "mồi câu", 10, 100);
      assertEquals(1, sentOf(-24).size());
      assertSame(FishingManager.getInstance(), GameView.currentScreen);
   }

   /** Kind 100: the lucky wheel's prompt, then its menu. */
   private void kind100PromptsTheLuckyWheel() throws Exception {
      bag(502, "Ve quay", 100, 100);
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      pick("Quay thông thường");
   }

   /**
    * Kind 26, from the map: alone there, nobody is chosen and nothing is offered; with player 7
    * tapped, its two prices are its two uses (59).
    */
   private void kind26OffersItsTwoUsesOnTheTarget() throws Exception {
      enterArea(1, new byte[12 * 20], 1, 132, 108);
      assertNull(Hud.selectedPlayer);
      bag(503, "Hoa", 26, 200);
      assertNull(GameView.dialog);
      assertSame(Hud.screen, GameView.currentScreen);
      enterArea(1, new byte[12 * 20], 1, 132, 108, 7, 180, 108);
      WorldTest.tapMap(180, 98, () -> GameView.currentScreen == RingMenu.getInstance());
      GameLauncher.tap(400, 400); // away from the ring, which closes it; the player stays chosen
      for (int option = 1; option <= 2; option++) {
         bag(503, "Hoa", 26, 200);
         GameLauncher.press(option == 1 ? GameView.messageDialog.leftItem : GameView.messageDialog.middleItem, option == 1 ? 0 : 1);
         DataInputStream use = sentOf(59).get(0);
         assertEquals(7, use.readInt());
         assertEquals(503, use.readShort());
         assertEquals(option, use.readInt());
      }
   }

   /** Server -77: a titled choice of tabs by one in the area (bob); the tab tapped is asked for with -59. */
   private void menuTabsAskForTheChosenTab() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(7);
      out.writeByte(3);
      out.writeUTF("Cua hang");
      out.writeByte(2);
      out.writeUTF("Ao");
      out.writeUTF("Mu");
      for (int tab = 0; tab < 2; tab++) {
         server.send((byte) -77, bytes.toByteArray());
         GameLauncher.run(500);
         ChatPopup popup = ChatPopup.getInstance();
         assertSame(popup, GameView.popupMenu);
         int rowHeight = field(popup, "rowHeight");
         GameLauncher.tap(field(popup, "popupX") + field(popup, "listX") + field(popup, "listWidth") / 2,
               field(popup, "popupY") + field(popup, "contentY") + rowHeight / 3 + rowHeight * tab + rowHeight / 2);
         GameLauncher.run(500);
         DataInputStream ask = sentOf(-59).get(0);
         assertEquals(7, ask.readInt());
         assertEquals(3, ask.readByte());
         assertEquals(tab, ask.readInt());
      }
   }

   private static int field(Object owner, String name) throws Exception {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.getInt(owner);
   }
}
