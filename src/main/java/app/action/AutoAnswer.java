package app.action;

import android.annotation.SuppressLint;

import app.net.Shop;

import game.Hud;
import game.ChatSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class AutoAnswer {
   private static String accentedChars = "đùúủũụừứửữựèéẻẽẹềếểễệòóỏõọồốổỗộờớởỡợàáảãạầấẩẫậằắẳẵặìíỉĩịưêôơâăỳýỷỹỵ";
   public static String[] accentList = new String[]{"á", "à", "ả", "ã", "ạ", "ă", "ắ", "ằ", "ẳ", "ẵ", "ặ", "â", "ấ", "ầ", "ẩ", "ẫ", "ậ", "đ", "é", "è", "ẻ", "ẽ", "ẹ", "ê", "ế", "ề", "ể", "ễ", "ệ", "í", "ì", "ỉ", "ĩ", "ị", "ó", "ò", "ỏ", "õ", "ọ", "ô", "ố", "ồ", "ổ", "ỗ", "ộ", "ơ", "ớ", "ờ", "ở", "ỡ", "ợ", "ú", "ù", "ủ", "ũ", "ụ", "ư", "ứ", "ừ", "ử", "ữ", "ự", "ý", "ỳ", "ỷ", "ỹ", "ỵ", " "};
   public static String[] telexCodes = new String[]{"as", "af", "ar", "ax", "aj", "aw", "aws", "awf", "awr", "awx", "awj", "aa", "aas", "aaf", "aar", "aax", "aaj", "dd", "es", "ef", "er", "ex", "ej", "ee", "ees", "eef", "eer", "eex", "eej", "is", "if", "ir", "ix", "ij", "os", "of", "or", "ox", "oj", "oo", "oos", "oof", "oor", "oox", "ooj", "ow", "ows", "owf", "owr", "owx", "owj", "us", "uf", "ur", "ux", "uj", "uw", "uws", "uwf", "uwr", "uwx", "uwj", "ys", "yf", "yr", "yx", "yj", "$"};
   private static String plainChars = "duuuuuuuuuueeeeeeeeeeoooooooooooooooaaaaaaaaaaaaaaaiiiiiueooaayyyyy";
   private static String lastKeyword = "avatarAV";
   private static int englishAnswerCount;
   private static int vietnameseAnswerCount;
   public static boolean autoHelpEnabled;
   public static boolean autoReplyEnabled = true;

   private static String fetchAnswer(String query) {
      try {
         String url = "http://quiz.example/processing.php?query=" + URLEncoder.encode(query, "UTF-8");
         URL target = new URL(url);
         URLConnection connection = target.openConnection();
         if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection)connection;
            httpConnection.setAllowUserInteraction(false);
            httpConnection.setInstanceFollowRedirects(true);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            if (httpConnection.getResponseCode() == 200) {
               InputStream input = httpConnection.getInputStream();
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();

               try {
                  int code;
                  while((code = input.read()) != -1) {
                     buffer.write(code);
                  }
               } finally {
                  input.close();
                  httpConnection.disconnect();
               }

               String answer = new String(buffer.toByteArray(), "UTF-8");
               // the answer text starts five characters after the last '<' of the page
               int lastGt = answer.lastIndexOf(60, answer.length());
               answer = answer.substring(lastGt + 5);
               answer = decodeVietnamese(answer);
               return answer;
            }
         }
      } catch (Exception ignored) {
      }

      return null;
   }

   private static String replaceAll(String text, String searched, String replaced) {
      while(text.indexOf(searched) != -1) {
         text = text.substring(0, text.indexOf(searched)) + replaced + text.substring(text.indexOf(searched) + searched.length());
      }

      return text;
   }

   public static void handleMessage(String source, String message) {
      try {
         if (source.indexOf("co.giao") != -1 && (autoReplyEnabled || autoHelpEnabled)) {
            if (message.indexOf(ChatSession.getInstance().usernameField.getText()) != -1) {
               if (source.indexOf("tieng.anh") != -1) {
                  ++englishAnswerCount;
                  Hud.getInstance().accept("Bạn trả lời được " + englishAnswerCount + " câu tiếng Anh!");
               }

               if (source.indexOf("tieng.viet") != -1) {
                  ++vietnameseAnswerCount;
                  Hud.getInstance().accept("Bạn trả lời được " + vietnameseAnswerCount + " câu tiếng Việt!");
               }
            }

            String count = message;

            while(count.indexOf(" ") != -1) {
               count = count.substring(count.indexOf(" ") + 1);
            }

            String key = normalizeText(count);
            int separatorIndex = message.indexOf("-");
            int dapanIndex = normalizeText(message).indexOf("dapan");
            if (separatorIndex != -1) {
               lastKeyword = normalizeText(message.substring(0, separatorIndex));
               String answer = fetchAnswer(lastKeyword);
               if (answer != null && autoHelpEnabled) {
                  Shop.getInstance().sendMessage("(" + answer + ")");
               } else if (answer != null) {
                  Shop.getInstance().sendMessage(answer);
               }
            }

            if (message.indexOf("...") != -1) {
               lastKeyword = normalizeText(message.substring(0, Math.min(10, message.length())));
               String answer = fetchAnswer(lastKeyword);
               if (answer != null && autoHelpEnabled) {
                  Shop.getInstance().sendMessage("(" + answer + ")");
               } else if (answer != null) {
                  Shop.getInstance().sendMessage(answer);
               }
            }

            // an answer message stores its last word as the answer to the last question
            if (dapanIndex != -1) {
               String response = saveAnswer(lastKeyword, key);

               while(response.charAt(0) == ' ') {
                  response = response.substring(1, response.length());
               }

               if (autoHelpEnabled) {
                  Shop.getInstance().sendMessage("(" + response + ")");
               } else {
                  Shop.getInstance().sendMessage(response);
               }
            }

         }
      } catch (Exception ignored) {
      }
   }

   // lower-cases, strips spaces, '*' and ',' and drops Vietnamese diacritics
   @SuppressLint({"DefaultLocale"})
   private static String normalizeText(String input) {
      String result = input.toLowerCase();

      while(result.indexOf(" ") != -1) {
         result = result.substring(0, result.indexOf(" ")) + result.substring(result.indexOf(" ") + 1);
      }

      while(result.indexOf("*") != -1) {
         result = result.substring(0, result.indexOf("*")) + result.substring(result.indexOf("*") + 1);
      }

      while(result.indexOf(",") != -1) {
         result = result.substring(0, result.indexOf(",")) + result.substring(result.indexOf(",") + 1);
      }

      for(int i = 0; i < result.length(); ++i) {
         for(int j = 0; j < accentedChars.length(); ++j) {
            if (result.charAt(i) == accentedChars.charAt(j)) {
               result = result.replace(result.charAt(i), plainChars.charAt(j));
            }
         }
      }

      return result;
   }

   private static String saveAnswer(String question, String answer) {
      try {
         String url = "http://quiz.example/save.php?query=" + URLEncoder.encode(question, "UTF-8") + "&response=" + URLEncoder.encode(answer, "UTF-8");
         URL target = new URL(url);
         URLConnection connection = target.openConnection();
         if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection)connection;
            httpConnection.setAllowUserInteraction(false);
            httpConnection.setInstanceFollowRedirects(true);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            if (httpConnection.getResponseCode() == 200) {
               InputStream input = httpConnection.getInputStream();
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();

               try {
                  int code;
                  while((code = input.read()) != -1) {
                     buffer.write(code);
                  }
               } finally {
                  input.close();
                  httpConnection.disconnect();
               }

               String response = new String(buffer.toByteArray(), "UTF-8");
               // the reply text starts two characters after the last '>' of the page
               int responseStart = response.lastIndexOf(62, response.length());
               response = response.substring(responseStart + 2);
               response = decodeVietnamese(response);
               return response;
            }
         }
      } catch (Exception ignored) {
      }

      return null;
   }

   // turns a few Telex sequences back into Vietnamese letters
   private static String decodeVietnamese(String answer) {
      answer = replaceAll(answer, "oof", "ồ");
      answer = replaceAll(answer, "ows", "ớ");
      answer = replaceAll(answer, "owf", "ờ");
      answer = replaceAll(answer, "dd", "đ");
      answer = replaceAll(answer, "oj", "ọ");
      answer = replaceAll(answer, "eer", "ể");
      answer = replaceAll(answer, "eex", "ễ");
      return answer;
   }
}
