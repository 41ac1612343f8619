/*
 * Tests the account book screen NhanVatActivity. The book is the text file named by
 * TextConstants.staffTexts[0], holding one user|password per line. openBook writes the file and
 * then opens the screen, so the screen reads those lines. list fills the ListView's rows so they
 * can be counted and read. fill types a name and password and confirms them. pick long-presses a
 * row and chooses an entry from the popup menu. The tests add (names lower-cased, a name already
 * present in any case refused), edit in place, and delete until the file is gone. They also add
 * the login typed on the login screen and log in by tapping a row, which sends a -4 packet.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import app.game2.OpenCharacterAction;
import app.game2.TextConstants;
import app.model.GameUtil;
import game.ChatSession;
import gamehub.avatar.q.R;
import java.io.DataInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import stubs.StandInServer;

/** The account book ("listacc", one user|password a line): list, add, edit, delete, switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class AccountListTest {

   private static final String BOOK = TextConstants.staffTexts[0];
   private GameMidlet midlet;
   private StandInServer server;

   @Before
   public void startGame() {
      // Each test gets a new GameMidlet, whose context is where the book file is read and written.
      midlet = Robolectric.buildActivity(GameMidlet.class).setup().get();
   }

   @After
   public void tearDown() {
      // Only tappedAccountLogsIn starts a server, so the others leave it null.
      if (server != null) {
         server.stop();
      }
   }

   private NhanVatActivity openBook(String lines) {
      GameUtil.writeTextFile(BOOK, lines, midlet);
      return SettingsActivitiesTest.open(NhanVatActivity.class, new OpenCharacterAction());
   }

   private static ListView list(NhanVatActivity book) {
      ListView list = book.findViewById(R.id.nvlist);
      // Robolectric creates no row views until populateItems runs, and getChildAt and the clicks
      // below need them.
      shadowOf(list).populateItems();
      return list;
   }

   private static void fill(NhanVatActivity book, String user, String password) {
      ((EditText) book.findViewById(R.id.addAcc)).setText(user);
      ((EditText) book.findViewById(R.id.addPass)).setText(password);
      book.findViewById(R.id.addnv).performClick();
   }

   /** Long-presses a row and picks an entry of the popup menu that opens. */
   private static void pick(NhanVatActivity book, int row, int entry) {
      ListView list = list(book);
      // The listener is called directly, with the row index as both position and id.
      list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
      PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
      shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
   }

   @Test
   public void addedAccountIsListedInLowerCaseAndADuplicateIsRefused() {
      NhanVatActivity book = openBook("alice|pw1");
      book.findViewById(R.id.thennv).performClick();
      fill(book, "Bob", "pw2");
      // "Bob" is saved as "bob" and appended after the existing line with a single newline.
      assertEquals("alice|pw1\nbob|pw2", GameUtil.readTextFile(BOOK, midlet));
      assertEquals(2, list(book).getCount());
      assertEquals("bob", list(book).getItemAtPosition(1));

      book.findViewById(R.id.thennv).performClick();
      // "ALICE" lower-cases to "alice", which is already in the book, so the file stays as it was
      // and a toast reports it.
      fill(book, "ALICE", "other");
      assertEquals("alice|pw1\nbob|pw2", GameUtil.readTextFile(BOOK, midlet));
      assertEquals("Tài khoản đã tồn tại!", ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void editedAccountIsSavedAndDeletingTheLastRemovesTheBook() {
      NhanVatActivity book = openBook("alice|pw1\nbob|pw2\ncarl|pw3");
      pick(book, 1, R.id.suanv);
      // Edit fills the form with the row's stored name, "bob".
      assertEquals("bob", ((EditText) book.findViewById(R.id.addAcc)).getText().toString());
      fill(book, "Bobby", "pw9");
      // The edit replaces row 1 in place, so the order is kept, and "Bobby" is lower-cased.
      assertEquals("alice|pw1\nbobby|pw9\ncarl|pw3", GameUtil.readTextFile(BOOK, midlet));

      pick(book, 2, R.id.xoanv);
      // trim lets the check pass whether or not a line break is left at the end once the last line
      // is gone.
      assertEquals("alice|pw1\nbobby|pw9", GameUtil.readTextFile(BOOK, midlet).trim());
      // After alice is deleted, bobby moves up to row 0, so the same row is deleted twice.
      pick(book, 0, R.id.xoanv);
      pick(book, 0, R.id.xoanv);
      // Deleting the last account removes the file instead of leaving it empty.
      assertFalse(midlet.getFileStreamPath(BOOK).exists());
      assertEquals(0, list(book).getCount());
   }

   @Test
   public void loginScreenMenuAddsTheTypedLogin() throws Exception {
      GameUtil.writeTextFile(BOOK, "alice|pw1", midlet);
      ChatSession.getInstance().usernameField.setText("dave");
      ChatSession.getInstance().passwordField.setText("pw4");
      ChatSession.getInstance().onPause();
      InWorld.choose(TextConstants.staffTexts[1]);
      // The login typed on the login screen is appended in the same user|password form.
      assertEquals("alice|pw1\ndave|pw4", GameUtil.readTextFile(BOOK, midlet));
   }

   @Test
   public void tappedAccountLogsIn() throws Exception {
      // Started before the book opens so the login from the tapped row has a server to reach.
      server = StandInServer.start(StandInServer.DEFAULT_PORT);
      NhanVatActivity book = openBook("alice|pw1\nbob|pw2");
      ListView list = list(book);
      list.performItemClick(list.getChildAt(1), 1, 1);
      StandInServer.ClientPacket login = server.await((byte) -4, 10000);
      assertNotNull("a login was sent", login);
      DataInputStream record = login.input();
      // The -4 payload is the username and then the password, each as a UTF string.
      assertEquals("bob", record.readUTF());
      assertEquals("pw2", record.readUTF());
   }
}
