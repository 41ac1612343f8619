package com.TeaM.Avatar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.ChatPanel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** A private message (-6) marks the inbox as unread; one carrying a link is dropped. */
public class PrivateMessageTest extends InWorld {

   private void receive(int senderId, String sender, String text) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(senderId);
      out.writeUTF(sender);
      out.writeUTF(text);
      server.send((byte) -6, bytes.toByteArray());
      GameLauncher.run(1000);
   }

   @Test
   public void messageMarksTheInboxUnlessItCarriesALink() throws Exception {
      logIn("reader");
      receive(2, "bob", "nhan qua tai www.qua.vn");
      assertFalse(ChatPanel.getInstance().hasUnread);
      receive(2, "bob", "chao ban");
      assertTrue(ChatPanel.getInstance().hasUnread);
   }
}
