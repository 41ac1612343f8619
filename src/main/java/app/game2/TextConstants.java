/*
 * Holds the Vietnamese user-interface text for a game helper: menu labels, image file names,
 * progress and result messages, dialog captions and settings prompts. The arrays carry no keys, so
 * an entry can be reached only by its index, and inserting or removing one shifts every later
 * index. Several two-row arrays pair a list with a related list by position. Most fields are
 * final, but final fixes only the reference, and the array elements can still be overwritten at
 * runtime.
 */
package app.game2;

/**
 * Has only static fields and is declared final, so it cannot be subclassed.
 */
public final class TextConstants {
     /**
      * Row 0 holds four care-related menu entries and row 1 holds five shop and storage entries,
      * so each row must be indexed within its own length.
      */
     public static final String[][] menuCategories = {
          {"Cây trồng", "Vật nuôi", "Chăm sóc smart", "Chăm sóc"},
          {"Cửa hàng", "Nhà kho", "Nhà bếp", "Gieo hạt lại", "Menu Team"}
     };

     /**
      * Two rows of unequal length, four and five entries, laid out in the same way as the category
      * menu above.
      */
     public static final String[][] utilityMenus = {
          {"Tiện ích", "Auto chat", "Auto kiss", "Auto click"},
          {"Sao chép", "Xem giờ", "Thức ăn", "Phòng game", "Đua thú"}
     };

     /**
      * Row 0 holds four image file names and row 1 holds six labels. Index i names the same action
      * in both rows only for i from 0 to 3, and index 4 or 5 is valid in the label row but out of
      * bounds in the image row.
      */
     public static final String[][] farmActions = {
          {"sauco.png", "bonphan.png", "thuhoach.png", "gieohat.png"},
          {"Diệt sâu cỏ", "Bón phân", "Thu hoạch", "Gieo hạt", "Tưới nước", "Làm đất"}
     };

     /**
      * Both rows have four entries, so index i gives the image and caption of the same animal
      * action, for example 3 gives ban.png with "Bán".
      */
     public static final String[][] animalActions = {
          {"choan.png", "chuabenh.png", "thuocbo.png", "ban.png"},
          {"Cho ăn", "Chữa bệnh", "Thuốc bổ", "Bán"}
     };

     /**
      * Both rows have six entries in the same order, so index 5 pairs coin.png with the
      * sell-everything caption.
      */
     public static final String[][] sellAnimalActions = {
          {"ga.png", "vit.png", "ca.png", "heo.png", "bo.png", "coin.png"},
          {"Bán gà", "Bán vịt", "Bán cá", "Bán heo", "Bán bò", "Bán tất cả"}
     };

     /**
      * Row 0 holds the in-progress messages and row 1 the matching done messages, seven each in
      * the same order. For example, index 4 gives "Đang thu hoạch..." while harvesting and "Đã thu
      * hoạch xong!\nGieo hạt luôn?" afterwards.
      */
     public static final String[][] farmStatusMessages = {
          {"Đang tưới nước...", "Đang làm đất...", "Đang gieo hạt...",
           "Đang diệt sâu cỏ...", "Đang thu hoạch...", "Đang bón phân...",
           "Đang chăm sóc tất cả..."},
          {"Đã tưới nước xong!", "Đã làm đất xong! Gieo hạt luôn?",
           "Đã gieo hạt xong!", "Đã diệt sâu cỏ xong!",
           "Đã thu hoạch xong!\nGieo hạt luôn?", "Đã bón phân xong!",
           "Đã chăm sóc xong!"}
     };

     /**
      * Entry 1 ends in a space, so text joined after it needs no separator of its own.
      */
     public static final String[] seedShortageMessages = {
          "Kho đã hết giống!\nVào cửa hàng mua thêm?",
          "Hết giống rồi!\nMua thêm giống ",
          "Hết thuốc trừ sâu rồi!\nBạn có muốn mua thêm?",
          "Hết thuốc diệt cỏ rồi!\nBạn có muốn mua thêm?",
          "Kho đã hết phân bón\nBạn có muốn mua thêm?"
     };

     /**
      * Five status messages for crops, with no paired list, each addressed by position alone.
      */
     public static final String[] cropStatusMessages = {
          "Cây không có sâu cỏ!", "Tất cả cây đều khỏe!",
          "Cây đã đến giờ thu hoạch!\nThu hoạch ngay không?",
          "Không có gì để thu hoạch!", "Không có việc để làm!"
     };

     /**
      * The three copy messages are independent strings in a single row.
      */
     public static final String[] copyErrorMessages = {
          "Bạn cần phải chỉ vào nhân vật muốn sao chép!",
          "Có lỗi xảy ra! Bạn có muốn thử lại không?",
          "Có lỗi xảy ra!"
     };

     /**
      * Row 0 holds short per-animal feeding states and row 1 holds longer dialog texts. The rows
      * have different lengths, four and four, but they are not index-aligned by meaning.
      */
     public static final String[][] feedMessages = {
          {"Không đói", "No bụng", "Hết thức ăn", "Chưa hỗ trợ"},
          {"Đang cho ăn...", "Đã cho ăn xong!",
           "Không cho ăn\nTất cả đều không đói",
           "Thức ăn không đủ!\nBạn có muốn mua thêm?"}
     };

     /**
      * Row 0 has six entries and row 1 has seven. Entry 3 of row 0 ends in a space so that text
      * can follow it directly.
      */
     public static final String[][] treatMessages = {
          {"Đang chữa bệnh...", "Đã chữa bệnh xong!",
           "Không con nào bị bệnh\nTất cả đều khỏe",
           "Đang bơm thuốc bổ ", "Đã bơm thuốc bổ xong!",
           "Tất cả đều khỏe\nKhông cần thuốc bổ"},
          {"Khỏi tiêu chảy", "Hết thuốc tiêu chảy", "Khỏi cúm",
           "Hết thuốc cúm", "Đã bơm thuốc",
           "Hết thuốc bổ!\nBạn có muốn mua thêm?",
           "Không đủ thuốc!\nBạn có muốn mua thêm?"}
     };

     /**
      * Entries 1 and 2 end and begin with a space, so joining them around a count, such as "Đã bán
      * " + 3 + " con!...", gives a sentence without further spacing.
      */
     public static final String[] sellMessages = {
          "Đang bán chờ xíu...", "Đã bán ", " con!\nVào cửa hàng mua thêm?",
          "Em còn nhỏ", "Bơm thuốc bổ đã", "Bye bye T.T",
          "Không có gì để bán!"
     };

     /**
      * Seven button captions in fixed positions, with the on and off labels at indices 5 and 6.
      */
     public static final String[] dialogButtons = {
          "Đồng ý", "OK", "Có", "Không", "Hủy", "Bật", "Tắt"
     };

     // Define constants for auto chat messages
     public static final String[][] autoChatTexts = {
          // AutoChat category
          {
               "AutoChat", "Cài đặt AutoChat", "Đặt nội dung", "Hướng dẫn",
               "*MA AUTO TROLL:\nSố 4: Oẳn tù tì\nSố 8: Pháo khói (1K Xu)\nSố 9: Pháo hoa (Đẹp) (1K Xu)\nSố 11: Cả khu nhảy tưng tưng và tím thâm mắt (50K Xu)\nSố 17: Ném bánh sinh nhật (2K Xu)\nSố 18: Pháo nổ (2K Xu)\nSố 20: Thả bóng bay (2K Xu)\nSố 21: Tâng bóng (1K Xu)\nSố 25: Hồi Phục 100% Sức Khỏe (2K Xu)\nSố 26: Thả lồng đèn (2K Xu)\nSố 30: Mưa sao băng (2K Xu)\nSố 44: Ném tuyết (2K Xu)\nSố 46: Pháo tài lộc (2,5K Xu)\nSố 47: Pháo hạnh phúc (1 Lượng)\nSố 48: Pháo Thịnh vượng (2 Lượng)\n\n*MA CHUYEN KHU:\nSố 0: Khu mặt trời\nSố 1: Khu quay số cũ\nSố 2: Khu đấu giá cũ\nSố 3: Khu ăn xin trái\nSố 4: Khu cưới clan\nSố 5: Khu ăn xin phải\nSố 6: Khu cô giáo\nSố 7: Khu thú nuôi cũ (Dưới khu cô giáo)\nSố 8: Khu hồ nước\nSố 9: Khu giải trí\nSố 10: Khu lễ đường\nSố 11: Khu bến xe công viên\nSố 12: Khu mua sắm\nSố 13: Khu câu cá\nSố 14: Khu cá rô\nSố 15: Khu cá lóc\nSố 16: Khu cá mập\nSố 17: Khu ngoại ô\nSố 18: Nhà tù\nSố 19: Khu trong lễ đường (Tổ chức đám cưới)\nSố 20: Nhà thị trưởng\nSố 21: Khu nhà ở\nSố 25: Nông trại",
               "Chuc mung nam moi/nDemoUser", "Đã khởi động AutoChat",
               "AutoChat đã dừng lại", "Thời gian nghỉ", "Lưu cài đặt thành công!", "Bộ gõ máy", "Bộ gõ game"
          },
          // Auto Kiss category
          {
               "Cài đặt Auto Kiss", "Đã khởi động Auto Kiss",
               "Auto Kiss đã dừng lại"
          }
     };

     // Define constants for chat salutations
     public static final String[] chatGreetings = {
          "Dậy sớm thế?", "Chúc buổi sáng tốt lành!", "Trưa rùi kìa",
          "Online vui vẻ!", "Không học bài à =.=", "Không ngủ à?"
     };

     // Define constants for auto reply texts
     public static final String[] autoReplyTexts = {
          "Bật auto trả lời", "Tắt auto trả lời", "Bật auto giúp đỡ",
          "Tắt auto giúp đỡ", "Auto trả lời đã khởi động", "Auto trả lời đã dừng lại",
          "Auto giúp đỡ đã khởi động", "Auto giúp đỡ đã dừng lại", "Bạn đã trả lời đúng ",
          " câu hỏi tiếng Anh !", "Bạn đã trả lời đúng ", " câu hỏi tiếng Việt !"
     };

     // Define constants for auto click texts
     public static final String[] autoClickTexts = {
          "Cài đặt Auto Click", "Đặt phím", "Mã phím:Thời gian (Nhiều mã cách nhau bằng dấu \",\"):",
          "Quãng nghỉ (milli giây):", "Phím điều khiển (bật/tắt):", "Mã phím:", "Ấn phím này sau (giây):",
          "Lưu", "Hủy", "Lấy mã phím", "- Phím điều khiển để Bật hoặc Tắt Auto. Mã phím thường dùng: Gọi = -10, (*) = 42, (#) = 35",
          "- Quãng nghỉ là thời dừng để chống lag tính bằng milli giây (1s = 1000ms).",
          "- Mã phím:Thời gian => VD: -3:1,-4:5,-5:0 nghĩa là nhấn phím sang trái (-3) sau 1 giây => 5 giây sau thì nhấn sang phải (-4) => rùi ngay lập tức nhấn OK (-5) => 1 giây sau quay lại nhấn sang trái (-3) ...cứ tiếp tục như vậy.",
          "Bằng 0 sẽ ấn ngay khi tới lượt phím này", "Lỗi!",
          "Không được để trống!", "2.5.0autoclick", "Lưu cài đặt AutoClick thành công!", "Nhấn phím để lấy mã...",
          "Auto Click đã dừng lại!", "Có lỗi xảy ra.\nCài đặt AutoClick không hợp lệ!",
          "Có lỗi xảy ra.\nVui lòng kiểm tra lại cài đặt AutoClick!", "AutoClick chưa được cài đặt!", "AutoClick đã kích hoạt!",
          "Cài đặt"
     };

     // Define constants for npc texts
     public static final String[] npcTexts = {
          "quyetdaik", "Thêm NPC thành công!", "Thêm NPC thành công!",
          "Xóa D.S NPC", "Danh sách NPC đã bị xóa!", "D.Sách NPC", "Thêm NPC"
     };

     /**
      * Four entries, with the window title first and two setting labels last.
      */
     public static final String[] speedLightTexts = {
          "Chỉnh tốc độ", "Speed vs Light", "Tốc độ", "Ánh sáng"
     };

     /**
      * The first entry is not display text like the other two.
      */
     public static final String[] staffTexts = {
          "listacc", "Thêm NV", "Chuyển NV"
     };

     // Define constants for auto fish
     public static final String[] autoFishTexts = {
          " con", "Auto câu cá đã kích hoạt!", "Auto câu cá chưa được kích hoạt!",
          "Auto câu cá đã tắt!", "Bật AutoFish", "Auto Fish",
     };

     /**
      * Two messages shown when a purchase amount exceeds the limit that the first message states.
      */
     public static final String[] buyLimitMessages = {
          "Mua tối đa 99 vật phẩm!", "Số lượng mua quá nhiều!"
     };

     /**
      * Indices 3 and 5 hold the same text, and so do 4 and 6, but each pair occupies separate
      * slots, so removing either copy moves every later index.
      */
     public static final String[] autoJewelTexts = {
          "Auto Jewel", "Mua Kim Cương Xanh!", "Mua Ngọc Huyền Bí!",
          "Bán Kim Cương Xanh", "Bán Ngọc Huyền Bí",
          "Bán Kim Cương Xanh", "Bán Ngọc Huyền Bí",
          "ghép Kim Cương Hi Vọng!", "ghép Kim Cương Tím!",
          "đổi Ngọc Huyền Bí bằng điểm chuyên cần!", "Có lỗi xảy ra!",
          "Dừng", "Đang auto ", "\nBạn có muốn dừng lại không?", "Bán K.C.X",
          "Bán N.H.B", "Mua K.C.X (Xu)", "Mua N.H.B (Xu)", "Mua K.C.X (Lượng)", "Mua N.H.B (Lượng)",
          "Ghép K.C.H.V", "Ghép K.C.T", "Đổi N.H.B", "Bắt đầu ", "\nNếu bạn ra khỏi Khu Mua Sắm auto sẽ tự động dừng lại!",
          "Đã nạp menu Auto Jewel\nVào menu tiện ích để sử dụng!"
     };

     /**
      * Entries such as "kcx: +" and "Combo x" end right before a place where a number can be
      * appended.
      */
     public static final String[] diamondTexts = {
          "Tắt Auto", "Bật Auto", "Reset bộ đếm", "kcx: +",
          "nhb: +", "Rương đồ đã đầy!", "Combo x",
          "Thời gian nghỉ (ms)", "Auto Menu", "Khu mua sắm",
          "Thời gian nghỉ không hợp lệ!", "Thời gian chờ (ms)",
          "Thời gian chờ không hợp lệ!", "2.5.0diamond", "Bỏ hết NHB", "Bỏ hết KCX", "Cài đặt"
     };

     /**
      * Entry 0 is not display text, entries 2 to 4 name the three input styles, and entry 5 is the
      * save confirmation.
      */
     public static final String[] inputMethodTexts = {
          "modchat", "Kiểu gõ TV", "Telex", "Vni", "Normal", "Lưu cài đặt thành công!"
     };

     /**
      * Entries 3 and 4 bracket a number of seconds in the reconnect countdown text.
      */
     public static final String[] smartAutoTexts = {
          "smartauto", "Smart Auto", "Đang kết nối lại", "Tự động kết nối lại sau ", " giây"
     };

     // Define constants for separators
     public static final String[] separators = {
          "\n", "q"
     };

     /**
      * This field is not final, so the whole array can be replaced and every later reader sees the
      * new one. Its eleven labels line up by index with jewelCommandTexts, so index 6 pairs "Ghép
      * K.C.H.V" with "ghép Kim Cương Hy Vọng".
      */
     public static String[] jewelOptionLabels = {
          "Mua K.C.X (xu)", "Mua N.H.B (xu)", "Mua K.C.X (lượng)",
          "Mua N.H.B (lượng)", "Mua K.C.H.V (lượng)", "Mua K.C.T (lượng)",
          "Ghép K.C.H.V", "Ghép K.C.T", "Đổi N.H.B", "Bán K.C.X", "Bán N.H.B"
     };

     /**
      * These are the eleven lowercase action phrases matching jewelOptionLabels position for
      * position, and adding an option means adding to both arrays at the same index.
      */
     public static String[] jewelCommandTexts = {
          "mua Kim Cương Xanh bằng Xu", "mua Ngọc Huyền Bí bằng Xu",
          "mua Kim Cương Xanh bằng Lượng", "mua Ngọc Huyền Bí bằng Lượng",
          "mua Kim Cương Hy Vọng bằng Lượng", "mua Kim Cương Tím bằng Lượng",
          "ghép Kim Cương Hy Vọng", "ghép Kim Cương Tím", "đổi Ngọc Huyền Bí",
          "bán Kim Cương Xanh", "bán Ngọc Huyền Bí"
     };

     /**
      * This is a one-entry array that is not final, so the reference can be reassigned.
      */
     public static String[] autoSellJewelText = {
          "Auto Bán Kim Cương"
     };
}
