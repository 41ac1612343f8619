/*
 * Drives each tool's settings activity through its views and checks the static fields or files
 * that the tool reads. A GameMidlet is set up before each test, so GameMidlet.instance exists for
 * open and a context exists for readTextFile. Some tests build the activity directly, while others
 * go through open, which runs a menu action and builds the activity named by the intent it
 * started. Reopening an activity checks that the saved choice is shown again.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import app.action.ActionMenuCommand;
import app.action.PeriodicMessenger;
import app.auto.AutoController;
import app.game2.MenuBuilder;
import app.game2.SplashAction;
import app.game2.TextConstants;
import app.model.Action;
import app.model.GameUtil;
import gamehub.avatar.q.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tools' settings screens: what each saves is what its tool reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class SettingsActivitiesTest {

   private GameMidlet midlet;

   @Before
   public void startGame() {
      midlet = Robolectric.buildActivity(GameMidlet.class).setup().get();
   }

   /** Runs a menu's opener and starts the activity it asks for, as the system would. */
   static <T extends Activity> T open(Class<T> type, Action opener) {
      opener.perform();
      // Robolectric records the started intent instead of launching anything, so the test takes
      // that intent, checks its class, and builds the activity itself.
      Intent intent = shadowOf(GameMidlet.instance).getNextStartedActivity();
      assertEquals(type.getName(), intent.getComponent().getClassName());
      return Robolectric.buildActivity(type, intent).setup().get();
   }

   @Test
   public void autoChatTextIsSavedAsTheMessengerSplitsItThenTheDelayIsAsked() {
      AChatActivity chat = Robolectric.buildActivity(AChatActivity.class).setup().get();
      ((EditText) chat.findViewById(R.id.achatnd)).setText("chao ca nha\nhen gap lai");
      chat.findViewById(R.id.achatsave).performClick();
      // The typed newline is stored as the two characters "/n": "chao ca nha", newline, "hen gap
      // lai" becomes "chao ca nha/nhen gap lai".
      assertEquals("chao ca nha/nhen gap lai", GameUtil.readTextFile(PeriodicMessenger.commandKey, midlet));
      // Saving finishes the activity.
      assertTrue(chat.isFinishing());

      // The save then leaves the game's input dialog showing, with 5 already in it.
      assertSame("the delay prompt", GameView.inputDialog, GameView.dialog);
      assertEquals("5", GameView.inputDialog.panel.getText());
      GameView.inputDialog.panel.setText("9");
      // Running the dialog's middle item takes the typed "9" as the new delaySeconds.
      GameView.inputDialog.middleItem.execute();
      assertEquals(9, PeriodicMessenger.delaySeconds);
   }

   @Test
   public void jewelMultiplierSetsTheThresholdAndIsShownAgain() {
      JewelActivity jewel = open(JewelActivity.class, new ActionMenuCommand(5));
      ((Spinner) jewel.findViewById(R.id.jewelsp)).setSelection(4);
      jewel.findViewById(R.id.jewelok).performClick();
      // Spinner position 4 yields a threshold of 25000.
      assertEquals(25000, ActionMenuCommand.gcThreshold);

      jewel = open(JewelActivity.class, new ActionMenuCommand(5));
      // A fresh activity selects position 4 again, so the choice outlives the activity.
      assertEquals(4, ((Spinner) jewel.findViewById(R.id.jewelsp)).getSelectedItemPosition());
   }

   @Test
   public void npcHuntSettingsGoWhereTheHuntReadsThem() {
      NpcActivity npc = Robolectric.buildActivity(NpcActivity.class).setup().get();
      ((EditText) npc.findViewById(R.id.npcname)).setText("dracula;lai.buon");
      ((RadioButton) npc.findViewById(R.id.npchit_500)).setChecked(true);
      ((EditText) npc.findViewById(R.id.npctime)).setText("1500");
      ((EditText) npc.findViewById(R.id.npcstartzone)).setText("3");
      ((EditText) npc.findViewById(R.id.npcendzone)).setText("7");
      ((RadioButton) npc.findViewById(R.id.npcpv_one)).setChecked(true);
      npc.findViewById(R.id.npcsv).performClick();

      // The names field is split at ';' into two entries, and containsName then finds the second
      // one.
      assertArrayEquals(new String[] {"dracula", "lai.buon"}, AutoController.blockedNames);
      assertTrue(AutoController.containsName("lai.buon"));
      // The 500 radio both turns attacking on and sets a 500 attack delay.
      assertTrue(AutoController.attackNpc);
      assertEquals(500, AutoController.attackDelay);
      assertEquals(1500, AutoController.idleDelay);
      // The start zone 3 lands in both pollCount and resetCount, and the end zone 7 in maxPoll.
      assertEquals(3, AutoController.pollCount);
      assertEquals(3, AutoController.resetCount);
      assertEquals(7, AutoController.maxPoll);
      assertEquals("zone hopping stays in the area", 1, AutoController.areaLocked);

      // The second activity reads back the saved choice, then saving with the off radio clears
      // attackNpc.
      npc = Robolectric.buildActivity(NpcActivity.class).setup().get();
      assertTrue("shown again", ((RadioButton) npc.findViewById(R.id.npchit_500)).isChecked());
      ((RadioButton) npc.findViewById(R.id.npchit_off)).setChecked(true);
      npc.findViewById(R.id.npcsv).performClick();
      assertFalse(AutoController.attackNpc);
   }

   @Test
   public void speedSliderSavesTheFrameDelay() {
      SplightActivity speed = open(SplightActivity.class, new SplashAction());
      SeekBar slider = speed.findViewById(R.id.spgame);
      // The slider shows 100 minus the saved value.
      assertEquals(100 - MenuBuilder.savedValue, slider.getProgress());
      slider.setProgress(70);
      speed.findViewById(R.id.savespl).performClick();
      // Progress 70 is saved as 100 - 70 = 30, both in the field and as text in the file named by
      // speedLightTexts[0].
      assertEquals(30, MenuBuilder.savedValue);
      assertEquals("30", GameUtil.readTextFile(TextConstants.speedLightTexts[0], midlet));
   }
}
