package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the game's server, not the server: it computes no game rules. It lets the
 * client's own network code run against loopback: it speaks the client's wire format, accepts any
 * login, answers the requests on the way into the world with the plainest records the client's
 * readers accept, and logs every packet the client sends.
 *
 * Wire: [i8 type][u16 length][payload], big-endian. The client opens with -27 (E5 00 00) in clear;
 * the answer E5 [u16 1+n][i8 n][n key bytes] goes in clear too, and from then on every byte both
 * ways is XORed with the chained key (K[0]=b[0], K[i]=b[i]^K[i-1]), each direction with its own
 * index.
 *
 * What it answers (client packet: answer):
 *   94 register (utf user, utf pass, utf e-mail): -9 a notice; the account has no character yet
 *   -4 login (utf user, utf pass, utf version, i32 hash): -4 login record, with no worn item for
 *     an account without a character
 *   -11 data layout request: -11 layout with one atlas
 *   -41, -40, -37, -16, -15 data block requests: -41 five sprites (the avatar with 15 frames of
 *     one slice, the pieces of tier 10, 20 and 50 and one more, one frame each), -40 one slice (all
 *     of atlas 0), -16 one piece of furniture, the rest empty
 *   -14 (i16 index) atlas image request: a plain filled image for that index; after the last
 *     atlas (the client asks for them after the blocks): -1 state 9, or state 8 without a character
 *   -35 (i8 gender, i8 n, n*i16 item) character: -35 true, then as after the last atlas
 *   -1 (i32 state) state request: -1 with that state
 *   50 (i32 area, i32 room) area request: -93 a plain floor map, then 50 the room with the player
 * If no area request follows state 9 within two seconds, area 0 is sent anyway. Once the first
 * area is sent, the script file's packets go out. Everything else is only logged.
 *
 * Script file: one packet per line, "TYPE PAYLOAD...". TYPE is the signed decimal type (-128..127).
 * The payload is a list of tokens separated by spaces, written in order:
 *   hex digits (e.g. 00ff10, any even count)   the bytes as they stand
 *   b:N  s:N  i:N                             N as i8, i16, i32 (decimal)
 *   "text"                                    Java modified UTF (u16 length, bytes); \" and \\ escape
 * A line "sleep MS" waits MS milliseconds; blank lines and lines starting with # are skipped.
 * Example:  -9 "Hello from the stand-in"      (a dialog)
 *           55 i:1 "hi"                        (chat of player 1 in the area)
 *
 * Start: java stubs/server/StandInServer.java [port (19128)] [script file]
 * In tests: StandInServer s = StandInServer.start(0); ... s.port(), s.await((byte) -4, 5000),
 * s.received(), s.send(type, payload), s.stop(). It binds the loopback address only.
 *
 * The tools' version file: on port + 1 it is also the HTTP proxy that GameLauncher sets, and
 * answers the start's version check (AutoController.run) with the current version, no notice and
 * the client's own default block lists; any other address gets 404.
 */
public final class StandInServer {

   public static final int DEFAULT_PORT = 19128;
   /** The HTTP stand-in, one a JVM: it outlives a stopped game server, which tests start again. */
   private static HttpServer updates;
   /** The id of the logged-in player, in the login record and in the room. */
   static final int PLAYER_ID = 1;
   static final int MAP_ROWS = 12;
   static final int MAP_COLUMNS = 20;
   /** The avatar: sprite 0, the one item the player wears, one frame of atlas 0, base-size pixels. */
   static final int AVATAR_ITEM = 0;
   static final int AVATAR_WIDTH = 20;
   static final int AVATAR_HEIGHT = 40;
   /** Atlases in the -11 layout; the client asks for each image (-14) after the data blocks. */
   static final int ATLAS_COUNT = 1;

   /** One packet the client sent, decrypted. */
   public static final class ClientPacket {
      public final byte type;
      public final byte[] payload;

      ClientPacket(byte type, byte[] payload) {
         this.type = type;
         this.payload = payload;
      }

      public DataInputStream input() {
         return new DataInputStream(new java.io.ByteArrayInputStream(this.payload));
      }

      @Override
      public String toString() {
         return "type=" + this.type + " len=" + this.payload.length + " payload=" + hex(this.payload);
      }
   }

   private final ServerSocket serverSocket;
   private final List<String> script;
   private final List<ClientPacket> received = new CopyOnWriteArrayList<>();
   private final List<Session> sessions = new CopyOnWriteArrayList<>();
   /** Registered accounts that have no character yet. */
   private final List<String> withoutCharacter = new CopyOnWriteArrayList<>();
   private volatile boolean running = true;

   private StandInServer(int port, List<String> script) throws IOException {
      this.serverSocket = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
      this.script = script;
      parseScript(script);
      Thread acceptor = new Thread(this::acceptLoop, "stand-in accept");
      acceptor.setDaemon(true);
      acceptor.start();
      log("listening on " + this.serverSocket.getLocalSocketAddress());
      synchronized (StandInServer.class) {
         if (updates == null && port != 0) {
            updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port + 1), 4);
            updates.createContext("/", exchange -> {
               // AutoController.run reads the tags sion (0: outdated, shows tb), block and unblock
               // (the lists of what chat and messages may carry: the client's own defaults)
               byte[] body = "[sion]1[/sion][tb][/tb][block]www;. pro[/block][unblock]wv;vip.pro[/unblock]".getBytes(StandardCharsets.UTF_8);
               boolean version = exchange.getRequestURI().getPath().endsWith("/version.html");
               exchange.sendResponseHeaders(version ? 200 : 404, version ? body.length : -1);
               if (version) {
                  exchange.getResponseBody().write(body);
               }
               exchange.close();
            });
            updates.start();
         }
      }
   }

   public static StandInServer start(int port) throws IOException {
      return new StandInServer(port, new ArrayList<>());
   }

   public static StandInServer start(int port, String scriptFile) throws IOException {
      return new StandInServer(port, scriptFile == null ? new ArrayList<>() : Files.readAllLines(Paths.get(scriptFile), StandardCharsets.UTF_8));
   }

   public static void main(String[] args) throws Exception {
      StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : null);
      Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
      while (server.running) {
         Thread.sleep(500);
      }
   }

   public int port() {
      return this.serverSocket.getLocalPort();
   }

   /** Every packet the clients sent so far, in arrival order (the handshake -27 included). */
   public List<ClientPacket> received() {
      return new ArrayList<>(this.received);
   }

   /** The first packet of this type that a client sent, waiting up to millis for it; null if none came. */
   public ClientPacket await(byte type, long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      do {
         for (ClientPacket packet : this.received) {
            if (packet.type == type) {
               return packet;
            }
         }
         Thread.sleep(20);
      } while (System.currentTimeMillis() < end);
      return null;
   }

   /** Sends one packet to every connected client that has its key. */
   public void send(byte type, byte[] payload) throws IOException {
      for (Session session : this.sessions) {
         session.send(type, payload);
      }
   }

   public void stop() {
      this.running = false;
      try {
         this.serverSocket.close();
      } catch (IOException ignored) {
      }
      for (Session session : this.sessions) {
         session.close();
      }
   }

   private void acceptLoop() {
      while (this.running) {
         try {
            Socket socket = this.serverSocket.accept();
            Session session = new Session(socket);
            this.sessions.add(session);
            Thread reader = new Thread(session::readLoop, "stand-in session");
            reader.setDaemon(true);
            reader.start();
         } catch (IOException e) {
            if (this.running) {
               log("accept failed: " + e);
            }
         }
      }
   }

   /** One client connection: its key, its two XOR indexes and where it is on the way in. */
   private final class Session {
      private final Socket socket;
      private final InputStream in;
      private final OutputStream out;
      private byte[] key;
      private int readIndex;
      private int writeIndex;
      private String userName = "";
      private boolean dataRequested;
      private volatile boolean areaSent;

      Session(Socket socket) throws IOException {
         this.socket = socket;
         this.in = new DataInputStream(socket.getInputStream());
         this.out = socket.getOutputStream();
      }

      void close() {
         try {
            this.socket.close();
         } catch (IOException ignored) {
         }
         sessions.remove(this);
      }

      private int readByte() throws IOException {
         int value = this.in.read();
         if (value < 0) {
            throw new IOException("closed");
         }
         if (this.key != null) {
            value ^= this.key[this.readIndex] & 255;
            this.readIndex = (this.readIndex + 1) % this.key.length;
         }
         return value & 255;
      }

      void readLoop() {
         log("client connected from " + this.socket.getRemoteSocketAddress());
         try {
            while (running) {
               byte type = (byte) readByte();
               int length = readByte() << 8 | readByte();
               byte[] payload = new byte[length];
               for (int i = 0; i < length; i++) {
                  payload[i] = (byte) readByte();
               }
               ClientPacket packet = new ClientPacket(type, payload);
               received.add(packet);
               log("C>S " + packet);
               answer(packet);
            }
         } catch (IOException e) {
            log("client gone: " + e.getMessage());
         }
         close();
      }

      /** Writes one packet: the key packet in clear, every later one XORed with the key. */
      synchronized void send(byte type, byte[] payload) throws IOException {
         if (this.key == null && type != -27) {
            return;
         }
         byte[] frame = new byte[3 + payload.length];
         frame[0] = type;
         frame[1] = (byte) (payload.length >> 8);
         frame[2] = (byte) payload.length;
         System.arraycopy(payload, 0, frame, 3, payload.length);
         log("S>C type=" + type + " len=" + payload.length + " payload=" + hex(payload));
         if (type == -27 && this.key == null) {
            this.out.write(frame);
            this.out.flush();
            // K[0]=b[0], K[i]=b[i]^K[i-1], as the client chains it
            byte[] chained = new byte[payload[0]];
            for (int i = 0; i < chained.length; i++) {
               chained[i] = (byte) (payload[1 + i] ^ (i > 0 ? chained[i - 1] : 0));
            }
            this.key = chained;
            return;
         }
         for (int i = 0; i < frame.length; i++) {
            frame[i] ^= this.key[this.writeIndex];
            this.writeIndex = (this.writeIndex + 1) % this.key.length;
         }
         this.out.write(frame);
         this.out.flush();
      }

      private void answer(ClientPacket packet) throws IOException {
         Payload p = new Payload();
         DataInputStream request = packet.input();
         switch (packet.type) {
            case -27: {
               // app/net/ReadLoop.readKey: i8 n, n bytes; a key is given once
               if (this.key != null) {
                  return;
               }
               byte[] wireKey = new byte[8];
               new SecureRandom().nextBytes(wireKey);
               p.b(wireKey.length).raw(wireKey);
               send((byte) -27, p.bytes());
               return;
            }
            case -4:
               // app/net/FriendService.login: utf user, utf password, utf version, i32 hash
               this.userName = request.readUTF();
               this.areaSent = false;
               sendLoginRecord();
               return;
            case 94:
               // app/net/FriendService.register: utf user, utf password, utf e-mail
               withoutCharacter.add(request.readUTF());
               send((byte) -9, p.utf("Đăng ký xong").bytes());
               return;
            case -35: {
               // app/net/FriendService.start: i8 gender, i8 n, n*i16 item; App case -35 reads a boolean
               byte gender = request.readByte();
               log("character of " + this.userName + ": gender " + gender + ", " + request.readByte() + " pieces");
               withoutCharacter.remove(this.userName);
               send((byte) -35, p.b(1).bytes());
               enterWorld();
               return;
            }
            case -11:
               // app/net/EffectPacketHandler case -11: i8 n, n*(i16 w, i16 h), i16*5, i8 m,
               // m*(i16 w, i16 h), i32. The first short becomes GameData.currentMap.
               this.dataRequested = true;
               p.b(ATLAS_COUNT).s(AVATAR_WIDTH).s(AVATAR_HEIGHT).s(0).s(0).s(0).s(0).s(0).b(0).i(0);
               send((byte) -11, p.bytes());
               return;
            case -70:
               // GameController.startSession sends it after -11; without -11 the data is there,
               // and an account without a character is already on its character screen (spawn)
               if (!this.dataRequested && !withoutCharacter.contains(this.userName)) {
                  enterWorld();
               }
               return;
            case -41:
               // GameData.parse: i16 n, per sprite i8 form (1 framed), i16 slice, i8 kind,
               // i8 group, utf label, i16 redirect (-1), i32, i32 prices, i8 frames, per frame
               // i16 slice id, i8 x, i8 y (from the feet), then i8 kind, i8 facing
               // (the tier, in the i8 after the slice, that MainMenu picks pieces by)
               p.s(5);
               int[] tiers = {0, 10, 20, 50, 0};
               for (int sprite = 0; sprite < tiers.length; sprite++) {
                  p.b(1).s(0).b(tiers[sprite]).b(0).utf("Trang phục").s(-1).i(0).i(0);
                  // the avatar: 15 frames, all the same slice; the fishing line hangs from frames
                  // 3 and 14, the rod's tip, at hand height so that the line reaches below the feet
                  int frames = sprite == AVATAR_ITEM ? 15 : 1;
                  p.b(frames);
                  for (int frame = 0; frame < frames; frame++) {
                     p.s(0).b(-AVATAR_WIDTH / 2).b(frame == 3 || frame == 14 ? -AVATAR_HEIGHT / 4 : -AVATAR_HEIGHT);
                  }
                  p.b(0).b(0);
               }
               send(packet.type, p.bytes());
               return;
            case -40:
               // GameData.loadImages: i16 n, per slice i16 atlas, left, top, width, height
               send(packet.type, p.s(1).s(0).s(0).s(0).s(AVATAR_WIDTH).s(AVATAR_HEIGHT).bytes());
               return;
            case -16:
               // GameData.loadLevels: the house's furniture, one chair: i16 n, per item i16 id,
               // i8 kind (1: floor item), utf "category:label", i16 image, i16 x, i16 y, i32 coin
               // price, i16 gold price, i8 cells + (i8 x, i8 y)
               send(packet.type, p.s(1).s(301).b(1).utf("Ghe:Ghe go").s(5).s(0).s(0).i(500).s(0).b(1).b(0).b(0).bytes());
               return;
            case -15:
               // GameData.loadScripts: i16 count first
               send(packet.type, p.s(0).bytes());
               return;
            case -37:
               // GameData.loadSounds keeps the bytes as they come
               send(packet.type, p.bytes());
               return;
            case -14: {
               // EffectPacketHandler case -14: i16 w, i16 h, u16 len + image, i16 index. Slices
               // are in base pixels, scaled by the client's density (up to 2): the image is
               // drawn at twice the size so that it covers them at either density.
               short index = request.readShort();
               byte[] png = filledPng(2 * AVATAR_WIDTH, 2 * AVATAR_HEIGHT);
               p.s(2 * AVATAR_WIDTH).s(2 * AVATAR_HEIGHT).s(png.length).raw(png).s(index);
               send((byte) -14, p.bytes());
               // EffectPacketHandler takes the data only until state 9 installs another handler
               if (index == ATLAS_COUNT - 1 && withoutCharacter.contains(this.userName)) {
                  send((byte) -1, new Payload().b(8).bytes());
               } else if (index == ATLAS_COUNT - 1) {
                  enterWorld();
               }
               return;
            }
            case -1:
               // FriendService.sendCommand(int state): i32; App case -1 reads i8
               send((byte) -1, p.b(request.readInt()).bytes());
               return;
            case 50:
               // Shop.enterMap: i32 area, i32 room
               sendArea(request.readInt());
               return;
            default:
               return;
         }
      }

      /** app/net/App.java, the -4 case of the second switch: every field, in order. */
      private void sendLoginRecord() throws IOException {
         Payload p = new Payload();
         boolean dressed = !withoutCharacter.contains(this.userName);
         p.i(PLAYER_ID);             // id
         if (dressed) {
            p.b(1).s(AVATAR_ITEM);   // worn items: the avatar
         } else {
            p.b(0);
         }
         p.b(0).b(1).b(0);           // group, level, level percent
         p.i(0);                     // gold
         p.b(0).b(0).b(0).b(0).b(0); // stats 1, 2, 5, 3, 4
         p.i(0);                     // balance 2
         p.b(0);                     // role
         if (dressed) {
            p.b(0).utf("Avatar");    // level and title per item
         }
         p.s(0);                     // rank
         p.b(0);                     // cooldown count
         p.b(0);                     // timer count
         p.b(0);                     // hasOption (then one flag per timer: none)
         p.b(0);                     // pending value
         p.s(1);                     // level
         p.s(0);                     // extra value
         p.b(0);                     // money limited (no balance 3)
         p.b(0);                     // item info count
         p.i(0).i(0);                // points, score
         send((byte) -4, p.bytes());
      }

      /**
       * State 9 (GameController.changeState installs GamePacketHandler); the client then asks for
       * an area with 50. If it does not within two seconds, area 0 comes anyway; then the script.
       */
      private void enterWorld() throws IOException {
         send((byte) -1, new Payload().b(9).bytes());
         Thread world = new Thread(() -> {
            try {
               for (int i = 0; i < 100 && !this.areaSent; i++) {
                  Thread.sleep(20);
               }
               if (!this.areaSent) {
                  sendArea(0);
               }
               playScript(this);
            } catch (Exception e) {
               log("world: " + e);
            }
         }, "stand-in world");
         world.setDaemon(true);
         world.start();
      }

      /** A plain map (-93) of floor cells, then the room (50) with the player in it. */
      private synchronized void sendArea(int area) throws IOException {
         // App case -93: i8 map type, i8 form (GameMap.mapId; the client's level is form - 1, so
         // area + 1 lands on the level asked for), i16, i8 rows, i16 n + n cell codes (code 0:
         // floor), i8 paint count, i16 image length, i16 gate
         byte[] cells = new byte[MAP_ROWS * MAP_COLUMNS];
         Payload map = new Payload().b(0).b(area + 1).s(0).b(MAP_ROWS).s(cells.length).raw(cells).b(0).s(0).s(0);
         send((byte) -93, map.bytes());
         // App case 50 and App.readItems: i8 mode, i8 result, i16, i16, i8 n players
         // (i32 id, utf name, i8 k + k*i16 item, i16 x, i16 y, i8 role), n*i8 state,
         // n*i8 (100 - percent), n*i16 rank, i8 mobs, i8 positions, i16 gate, in state 9
         // n*i16 extra
         Payload room = new Payload().b(0).b(0).s(0).s(0);
         room.b(1).i(PLAYER_ID).utf(this.userName).b(1).s(AVATAR_ITEM).s(5 * 24).s(5 * 24).b(0);
         room.b(0).b(0).s(0);
         room.b(0).b(0).s(0);
         room.s(0);
         send((byte) 50, room.bytes());
         this.areaSent = true;
      }
   }

   private void playScript(Session session) throws IOException, InterruptedException {
      for (String line : this.script) {
         String text = line.trim();
         if (text.isEmpty() || text.startsWith("#")) {
            continue;
         }
         if (text.startsWith("sleep ")) {
            Thread.sleep(Long.parseLong(text.substring(6).trim()));
            continue;
         }
         Object[] packet = parseLine(text);
         session.send((Byte) packet[0], (byte[]) packet[1]);
      }
   }

   /** Checks every line before serving, so that a mistake shows at start. */
   private static void parseScript(List<String> script) {
      for (String line : script) {
         String text = line.trim();
         if (!text.isEmpty() && !text.startsWith("#") && !text.startsWith("sleep ")) {
            parseLine(text);
         }
      }
   }

   /** One script line: {Byte type, byte[] payload}. */
   static Object[] parseLine(String line) {
      int space = line.indexOf(' ');
      int type = Integer.parseInt(space < 0 ? line : line.substring(0, space));
      if (type < -128 || type > 127) {
         throw new IllegalArgumentException("type out of range: " + line);
      }
      Payload p = new Payload();
      int i = space < 0 ? line.length() : space;
      while (i < line.length()) {
         char c = line.charAt(i);
         if (c == ' ' || c == '\t') {
            i++;
         } else if (c == '"') {
            StringBuilder s = new StringBuilder();
            for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
               if (line.charAt(i) == '\\' && i + 1 < line.length()) {
                  i++;
               }
               s.append(line.charAt(i));
            }
            if (i >= line.length()) {
               throw new IllegalArgumentException("unclosed text: " + line);
            }
            i++;
            p.utf(s.toString());
         } else {
            int end = i;
            while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != '\t') {
               end++;
            }
            String token = line.substring(i, end);
            if (token.startsWith("b:")) {
               p.b(Integer.parseInt(token.substring(2)));
            } else if (token.startsWith("s:")) {
               p.s(Integer.parseInt(token.substring(2)));
            } else if (token.startsWith("i:")) {
               p.i(Integer.parseInt(token.substring(2)));
            } else if (token.length() % 2 == 0 && token.matches("[0-9a-fA-F]+")) {
               for (int k = 0; k < token.length(); k += 2) {
                  p.b(Integer.parseInt(token.substring(k, k + 2), 16));
               }
            } else {
               throw new IllegalArgumentException("bad token '" + token + "' in: " + line);
            }
            i = end;
         }
      }
      return new Object[] {(byte) type, p.bytes()};
   }

   /** A payload written in wire order (DataOutputStream: big-endian, modified UTF). */
   static final class Payload {
      private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      private final DataOutputStream out = new DataOutputStream(this.bytes);

      Payload b(int v) {
         return write(() -> this.out.writeByte(v));
      }

      Payload s(int v) {
         return write(() -> this.out.writeShort(v));
      }

      Payload i(int v) {
         return write(() -> this.out.writeInt(v));
      }

      Payload utf(String v) {
         return write(() -> this.out.writeUTF(v));
      }

      Payload raw(byte[] v) {
         return write(() -> this.out.write(v));
      }

      byte[] bytes() {
         return this.bytes.toByteArray();
      }

      private interface Write {
         void run() throws IOException;
      }

      private Payload write(Write w) {
         try {
            w.run();
         } catch (IOException e) {
            throw new IllegalStateException(e);
         }
         return this;
      }
   }

   /** A PNG filled with one colour (an atlas image stands for art the stand-in does not have). */
   static byte[] filledPng(int width, int height) throws IOException {
      java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            image.setRGB(x, y, 0xfff08a24);
         }
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      javax.imageio.ImageIO.write(image, "png", png);
      return png.toByteArray();
   }

   static String hex(byte[] data) {
      StringBuilder s = new StringBuilder();
      for (byte b : data) {
         s.append(String.format("%02x", b & 255));
      }
      return s.toString();
   }

   private static void log(String text) {
      System.out.println("[stand-in] " + text);
   }
}
