/*
 * Runs NetClient against a loopback ServerSocket that plays the server. The client's three-byte
 * handshake {-27, 0, 0} goes out unencoded. The reply is a -27 frame whose payload is a key-length
 * byte and five key bytes. After that, each byte in either direction is XORed with the chained key
 * at its position mod 5. A packet queued before connect must wait for the key. Packets that arrive
 * are passed to the listener, which queues them for the test thread.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/** The first part of the login: the key exchange and the rolling XOR over a loopback socket. */
public class NetClientTest {

   /**
    * With a capacity of 8, a flood of packets would make add throw on the listener's thread
    * instead of growing without limit.
    */
   private final BlockingQueue<Packet> received = new ArrayBlockingQueue<>(8);
   private NetClient client;

   @After
   public void tearDown() {
      if (client != null) {
         // NetClient is a singleton, so an open connection would otherwise carry into the next
         // test.
         client.disconnect();
      }
   }

   @Test
   public void keyIsChainedAndEveryLaterByteIsXoredBothWays() throws Exception {
      byte[] wireKey = {0x11, 0x22, 0x33, 0x44, 0x55};
      // Each chained byte is the wire byte XOR the previous chained byte: 0x11; 0x22^0x11=0x33;
      // 0x33^0x33=0x00; 0x44^0x00=0x44; 0x55^0x44=0x11.
      byte[] chained = {0x11, 0x33, 0x00, 0x44, 0x11};
      // Port 0 takes any free port, and the 10 s timeouts turn a hang into a failure.
      try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
         server.setSoTimeout(10000);
         client = NetClient.getInstance();
         client.listener = new NetListener() {
            public void onPacket(Packet packet) { received.add(packet); }
            public void onTimeout() {}
            public void onConnectFailed() {}
         };
         // queued before the key arrives: it must wait for it
         Packet login = new Packet((byte) 7);
         login.getOutput().writeUTF("ab");
         client.send(login);
         client.connect("127.0.0.1", server.getLocalPort());

         try (Socket peer = server.accept()) {
            peer.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(peer.getInputStream());
            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            byte[] hello = new byte[3];
            in.readFully(hello);
            assertArrayEquals("the handshake goes out in clear", new byte[] {-27, 0, 0}, hello);

            // The frame is type -27, a two-byte length of 6, then a length byte of 5 and the five
            // key bytes that follow.
            out.write(new byte[] {-27, 0, 6, 5});
            out.write(wireKey);
            out.flush();

            byte[] sent = new byte[7];
            in.readFully(sent);
            // Type 7, length 0x0004, then writeUTF("ab") as 00 02 'a' 'b'.
            byte[] plain = {7, 0, 4, 0, 2, 'a', 'b'};
            for (int i = 0; i < sent.length; i++) {
               // The index restarts at 0 with the first byte after the key, so 'a' at byte 5 wraps
               // to chained[0].
               assertEquals("byte " + i, plain[i], (byte) (sent[i] ^ chained[i % 5]));
            }

            // Type 12 with a length of 2 and the payload 01 02, which readShort reads as 0x0102.
            byte[] reply = {12, 0, 2, 1, 2};
            for (int i = 0; i < reply.length; i++) {
               out.write(reply[i] ^ chained[i % 5]);
            }
            out.flush();
            Packet packet = received.poll(10, TimeUnit.SECONDS);
            assertEquals(12, packet.type);
            assertEquals(0x0102, packet.getInput().readShort());
         }
      }
   }
}
