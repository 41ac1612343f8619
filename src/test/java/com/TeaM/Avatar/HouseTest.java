package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.game.FormPanel;
import app.game.MapScreen;
import app.graphics.InputField;
import game.GridMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import stubs.StandInServer;

/** The own house: entering it, the bag and home lists, the password, decorating. */
public class HouseTest extends InWorld {


   /** Opens the house's own menu with the top left button, and picks an entry, as a tap does. */
   private static void menu(String label) throws Exception {
      // A tap that falls between the frame's reading and clearing of the touch is tried again.
      for (int tries = 0; GameView.popupMenu != game.ScrollMenu.getInstance() && tries < 3; tries++) {
         GameLauncher.tap(65, 35);
      }
      GameView.popupMenu = null;
      choose(label);
      GameLauncher.run(500);
   }

   /** Taps again, up to three times, while the tap has not taken (it fell between the frame's reading and clearing of the touch). */
   private static void tapUntil(java.util.function.BooleanSupplier taken, int x, int y) throws Exception {
      for (int tries = 0; !taken.getAsBoolean() && tries < 3; tries++) {
         GameLauncher.tap(x, y);
      }
   }

   /** Presses a key again, up to three times, while the press has not taken. */
   private static void pressUntil(java.util.function.BooleanSupplier taken, app.model.MenuItem key, int slot) throws Exception {
      for (int tries = 0; !taken.getAsBoolean() && tries < 3; tries++) {
         GameLauncher.press(key, slot);
      }
   }

   /** Item records as -87 reads them: i16 count, then i16 id, i8 kind, utf title each. */
   private void records(int... ids) throws Exception {
      out.writeShort(ids.length);
      for (int id : ids) {
         out.writeShort(id);
         out.writeByte(0);
         out.writeUTF("Ghe " + id);
      }
   }

   @Test
   public void houseJobsInTurn() throws Exception {
      logIn("owner");
      int me = GameMidlet.player.itemId;
      // The house (state 11), its info (-67: tileset 7 asked for), the tileset (-73), the map (-65),
      // with the house's music.
      List<ShadowMediaPlayer> music = new CopyOnWriteArrayList<>();
      ShadowMediaPlayer.setCreateListener((player, shadow) -> music.add(shadow));
      out.writeByte(11);
      send(-1);
      out.writeByte(0);
      out.writeShort(7);
      out.writeByte(0);
      send(-67);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
      out.writeShort(5);
      out.writeInt(png.size());
      out.write(png.toByteArray());
      send(-73);
      ByteArrayOutputStream image = new ByteArrayOutputStream();
      Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
      out.writeShort(5);
      out.writeShort(image.size());
      out.write(image.toByteArray());
      send(-80);
      out.writeByte(1);
      out.writeInt(me);
      out.writeShort(80);
      for (int cell = 0; cell < 80; cell++) {
         out.writeByte(2);
      }
      out.writeByte(10);
      out.writeShort(1);
      out.writeShort(301);
      out.write(new byte[] {2, 2, 0});
      out.write(new byte[] {0, 0});
      send(-65);
      assertSame(MapScreen.getInstance(), GameView.currentScreen);
      assertTrue(music.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED));

      bagAndHome(me);
      passwordForm();
      housePassword();
      reset();
      floor();
      buyFurniture();
      sellFurniture();
   }

   /**
    * Decorate, move and sell: with no item picked up, the sell key does nothing (it used to throw
    * on the missing item); the map's chair, picked up and dragged one cell right, is put down with
    * its left handle (-71, from 2, 2 to 3, 2), then sold (-66); OK leaves the mode.
    */
   private void sellFurniture() throws Exception {
      GameView.hideMessage();
      menu("Trang trí nhà");
      GameView.popupMenu = null;
      choose("Di chuyển, bán");
      GameLauncher.run(300);
      MapScreen house = MapScreen.getInstance();
      GameLauncher.press(house.leftItem, 0);
      GameLauncher.run(300);
      assertEquals(null, GameView.dialog);
      assertEquals(0, sentOf(-66).size());
      // The chair of the map (-65, cell 2, 2) is picked up with a tap, dragged; its left handle puts it down (-71).
      int scale = GameView.scale;
      app.game.Camera camera = app.game.Camera.getInstance();
      java.lang.reflect.Field selected = MapScreen.class.getDeclaredField("selectedTile");
      selected.setAccessible(true);
      tapUntil(() -> !Integer.valueOf(-1).equals(getQuietly(selected, house)), (int) (2 * 24 * scale + 5 - camera.targetX), (int) (2 * 24 * scale + 5 - camera.targetY));
      drag((int) (2 * 24 * scale + 5 - camera.targetX), (int) (2 * 24 * scale + 5 - camera.targetY), 24 * scale);
      GameLauncher.tap((int) (3 * 24 * scale - 25 * scale * 3 / 2 + 24 * scale - 10 * scale - 3 * scale - camera.targetX + 16 * scale),
            (int) (2 * 24 * scale - 25 * scale * 3 / 2 - 3 * scale - camera.targetY + 16 * scale));
      DataInputStream moved = sentOf(-71).get(0);
      assertEquals(301, moved.readShort());
      assertEquals(2, moved.readByte());
      assertEquals(2, moved.readByte());
      assertEquals(3, moved.readByte());
      assertEquals(2, moved.readByte());
      // Picked up again, the sell key asks; confirmed, the chair goes (-66).
      tapUntil(() -> !Integer.valueOf(-1).equals(getQuietly(selected, house)), (int) (3 * 24 * scale + 5 - camera.targetX), (int) (2 * 24 * scale + 5 - camera.targetY));
      pressUntil(() -> GameView.dialog == GameView.messageDialog, house.leftItem, 0);
      pressUntil(() -> GameView.dialog != GameView.messageDialog, GameView.messageDialog.leftItem, 0);
      GameLauncher.run(500);
      DataInputStream removed = sentOf(-66).get(0);
      assertEquals(301, removed.readShort());
      GameLauncher.press(house.rightItem, 2);
   }

   /** A finger put down at (x, y), moved dx to the right and lifted, as a drag is. */
   private static void drag(int x, int y, int dx) throws Exception {
      long now = android.os.SystemClock.uptimeMillis();
      float zoom = GameView.zoom;
      int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
      for (int step = 0; step < actions.length; step++) {
         GameLauncher.touch(android.view.MotionEvent.obtain(now, now + step * 100, actions[step], (x + dx * Math.min(step, 2) / 2) * zoom, y * zoom, 0));
         GameLauncher.run(200);
      }
   }

   private static Object getQuietly(java.lang.reflect.Field field, Object owner) {
      try {
         return field.get(owner);
      } catch (IllegalAccessException e) {
         throw new AssertionError(e);
      }
   }

   /**
    * Decorate, buy furniture: the chair of the furniture list (-16 at login) under its category,
    * put down where the player stands; its OK handle asks coin or cancel: cancelled nothing goes,
    * with coin the chair is placed (-74).
    */
   private void buyFurniture() throws Exception {
      for (int paid = 0; paid < 2; paid++) {
         GameView.hideMessage();
         menu("Trang trí nhà");
         GameView.popupMenu = null;
         choose("Mua nội thất");
         GameLauncher.run(300);
         GameView.popupMenu = null;
         choose("Ghe");
         GameLauncher.run(300);
         java.lang.reflect.Field items = game.HorizontalScrollMenu.class.getDeclaredField("items");
         items.setAccessible(true);
         app.model.MenuItem chair = (app.model.MenuItem) ((java.util.Vector<?>) items.get(game.HorizontalScrollMenu.getInstance())).elementAt(0);
         GameView.popupMenu = null;
         chair.execute();
         GameLauncher.run(300);
         int scale = GameView.scale;
         app.game.Camera camera = app.game.Camera.getInstance();
         tapUntil(() -> GameView.dialog == GameView.messageDialog, (int) (GameMidlet.player.x * scale - 25 * scale * 3 / 2 - 3 * scale - camera.targetX + 16 * scale),
               (int) (GameMidlet.player.y * scale - 25 * scale * 3 / 2 - 3 * scale - camera.targetY + 16 * scale));
         pressUntil(() -> GameView.dialog != GameView.messageDialog, paid == 1 ? GameView.messageDialog.leftItem : GameView.messageDialog.rightItem, paid == 1 ? 0 : 2);
         GameLauncher.run(500);
         List<DataInputStream> placed = sentOf(-74);
         assertEquals(paid, placed.size());
         if (paid == 1) {
            assertEquals(301, placed.get(0).readShort());
         }
      }
      // The server places it (-74); the right handle ends placing, and the lists are closed.
      out.writeShort(301);
      out.write(new byte[] {5, 1});
      send(-74);
      int scale = GameView.scale;
      app.game.Camera camera = app.game.Camera.getInstance();
      int width = game.GameData.getImage(5).bitmap.getWidth();
      for (int tries = 0; MapScreen.placingMode && tries < 3; tries++) {
         GameLauncher.tap((int) (GameMidlet.player.x * scale + width + 25 * scale / 2 - 3 * scale - camera.targetX + 16 * scale),
               (int) (GameMidlet.player.y * scale - 25 * scale * 3 / 2 - 3 * scale - camera.targetY + 16 * scale));
      }
      assertEquals(false, MapScreen.placingMode);
      GameView.popupMenu = null;
   }

   /**
    * Decorate, floor: the floor kinds come (-43); one is picked and a cell painted with it; OK sends
    * the floor (-46). The server refuses it once (-46 code 2: the floor is put back), then keeps it.
    */
   private void floor() throws Exception {
      GameView.hideMessage();
      menu("Trang trí nhà");
      GameView.popupMenu = null;
      choose("Sàn, giấy dán tường");
      GameLauncher.run(500);
      assertEquals(1, sentOf(-43).size());
      out.writeShort(3);
      for (String kind : new String[] {"Tuong", "San go", "San da"}) {
         out.writeUTF(kind);
         out.writeInt(kind.equals("Tuong") ? -1 : 100);
         out.writeInt(-1);
      }
      send(-43);
      java.lang.reflect.Field items = game.HorizontalScrollMenu.class.getDeclaredField("items");
      items.setAccessible(true);
      app.model.MenuItem stone = (app.model.MenuItem) ((java.util.Vector<?>) items.get(game.HorizontalScrollMenu.getInstance())).elementAt(0);
      GameView.popupMenu = null;
      for (int kept = 0; kept < 2; kept++) {
         stone.execute();
         GameLauncher.run(300);
         app.game.Camera camera = app.game.Camera.getInstance();
         tapUntil(() -> game.GameMap.tileCodes[33] == 1, (int) (3 * 24 * GameView.scale + 12 * GameView.scale - camera.targetX),
               (int) (3 * 24 * GameView.scale + 12 * GameView.scale - camera.targetY));
         assertEquals(1, game.GameMap.tileCodes[33]);
         pressUntil(() -> !MapScreen.editMode, MapScreen.getInstance().rightItem, 2);
         GameLauncher.run(500);
         assertEquals(1, sentOf(-46).size());
         out.writeShort(kept == 1 ? 1 : 2);
         out.writeUTF(kept == 1 ? "Da luu" : "Khong du tien");
         send(-46);
         assertEquals(kept == 1 ? 1 : 2, game.GameMap.tileCodes[33]);
         pressUntil(() -> GameView.dialog == null, GameView.messageDialog.middleItem, 1);
      }
   }

   /** Options of the bag tab, reset: cancelled nothing goes; confirmed the house is reset (-68 0). */
   private void reset() throws Exception {
      for (int confirmed = 0; confirmed < 2; confirmed++) {
         menu("Hành trang");
         records(601);
         out.writeInt(0);
         out.writeByte(0);
         records(602);
         send(-87);
         GridMenu grid = GridMenu.getInstance();
         grid.changePage(1);
         pressUntil(() -> GameView.popupMenu == game.ScrollMenu.getInstance(), grid.rightItem, 2);
         GameView.popupMenu = null;
         choose("Đặt lại");
         GameLauncher.run(500);
         pressUntil(() -> GameView.dialog != GameView.messageDialog, confirmed == 1 ? GameView.messageDialog.leftItem : GameView.messageDialog.rightItem, confirmed == 1 ? 0 : 2);
         GameLauncher.run(500);
         List<DataInputStream> status = sentOf(-68);
         assertEquals(confirmed, status.size());
         if (confirmed == 1) {
            assertEquals(0, status.get(0).readInt());
         }
      }
   }

   /** Options of the bag tab, change of password: three fields, checked before -114 goes. */
   private void passwordForm() throws Exception {
      GridMenu grid = GridMenu.getInstance();
      grid.changePage(1);
      pressUntil(() -> GameView.popupMenu == game.ScrollMenu.getInstance(), grid.rightItem, 2);
      GameView.popupMenu = null;
      choose("Đổi mật khẩu");
      GameLauncher.run(500);
      FormPanel form = FormPanel.getInstance();
      assertSame(form, GameView.inputPanel);
      java.lang.reflect.Field rows = FormPanel.class.getDeclaredField("rows");
      rows.setAccessible(true);
      InputField[] fields = (InputField[]) rows.get(form);
      // Every row stays on screen: the first field shows as the last one does.
      Bitmap shown = ScreenSurface.lastFrame();
      int middle = fields[0].height / 2;
      assertEquals(shown.getPixel(fields[2].posX + 4, fields[2].posY + middle),
            shown.getPixel(fields[0].posX + 4, fields[0].posY + middle));
      // A tap on the second field while the first one's text box is open leaves one box.
      GameLauncher.tap(fields[0].posX + 4, fields[0].posY + middle);
      GameLauncher.tap(fields[1].posX + 4, fields[1].posY + middle);
      java.lang.reflect.Field layout = GameMidlet.class.getDeclaredField("layout");
      layout.setAccessible(true);
      android.view.ViewGroup views = (android.view.ViewGroup) layout.get(null);
      int boxes = 0;
      for (int i = 0; i < views.getChildCount(); i++) {
         boxes += views.getChildAt(i) instanceof android.widget.EditText ? 1 : 0;
      }
      assertEquals(1, boxes);
      GameLauncher.type(fields[0], "111");
      GameLauncher.type(fields[1], "222");
      GameLauncher.type(fields[2], "333");
      pressUntil(() -> GameView.dialog == GameView.messageDialog, form.middleItem, 1);
      assertEquals(0, sentOf(114).size());
      assertSame(GameView.messageDialog, GameView.dialog);
      pressUntil(() -> GameView.dialog == null, GameView.messageDialog.middleItem, 1);
      GameLauncher.type(fields[2], "222");
      pressUntil(() -> server.received().stream().anyMatch(packet -> packet.type == 114), form.middleItem, 1);
      GameLauncher.run(500);
      DataInputStream change = sentOf(114).get(0);
      assertEquals("111", change.readUTF());
      assertEquals("222", change.readUTF());
   }

   /** The house menu's password: the one typed goes as -75. */
   private void housePassword() throws Exception {
      GameView.hideMessage();
      menu("Đổi mật khẩu");
      GameLauncher.type(GameView.inputDialog.panel, "4321");
      GameLauncher.run(500);
      DataInputStream password = sentOf(-75).get(0);
      assertEquals(0, password.readByte());
      assertEquals("4321", password.readUTF());
   }

   /** Bag: the two lists (-87); a home item goes to the bag (105), refused (-89 false) or done. */
   private void bagAndHome(int me) throws Exception {
      for (int id = 601; id <= 602; id++) {
         out.writeShort(1);
         out.writeByte(1);
         out.writeShort(id);
         out.writeShort(0);
         out.writeShort(0);
         out.writeUTF("Ghe");
         out.writeShort(-1);
         out.writeInt(0);
         out.writeInt(0);
         out.write(new byte[] {1, 0, 0, -10, -20, 0, 0});
         send(-97);
      }
      menu("Hành trang");
      assertEquals(1, sentOf(-87).size());
      records(601);
      out.writeInt(0);
      out.writeByte(0);
      records(602);
      send(-87);
      for (int attempt = 0; attempt < 2; attempt++) {
         pressUntil(() -> GameView.dialog == GameView.messageDialog, GridMenu.getInstance().middleItem, 1);
         pressUntil(() -> GameView.dialog != GameView.messageDialog, GameView.messageDialog.leftItem, 0);
         GameLauncher.run(500);
         DataInputStream choice = sentOf(105).get(0);
         assertEquals(601, choice.readShort());
         assertEquals(0, choice.readByte());
         out.writeBoolean(attempt == 1);
         out.writeUTF("Nha dang khoa");
         send(-89);
         if (attempt == 0) {
            pressUntil(() -> GameView.dialog == null, GameView.messageDialog.middleItem, 1);
         }
      }
      assertEquals(0, GridMenu.getInstance().pages[0].size());
      assertEquals(2, GridMenu.getInstance().pages[1].size());
   }
}
