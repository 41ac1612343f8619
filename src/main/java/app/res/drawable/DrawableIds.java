/*
 * Holds the int identifiers of the app's drawable resources as compile-time constants, so callers
 * refer to an entry by name. Each field is static final and set from a literal, so Java copies its
 * value into every class that reads it, and a changed value only reaches callers that are
 * recompiled. Every value is distinct, and together they cover 0x7f020000 to 0x7f020052 with no
 * gaps. Declaration order follows numeric order except for apt and a, which appear near the top
 * but take the two values after yeah.
 */
package app.res.drawable;

public final class DrawableIds {

  /**
   * placeholder takes the lowest value of the block, 0x7f020000, and agent takes the next one.
   */
  public static final int placeholder = 0x7f020000;
  public static final int agent = 0x7f020001;
  /**
   * apt is declared here but numbered after the last entry of the list: yeah is 0x7f020050, so apt
   * is 0x7f020051 and a is one more, 0x7f020052.
   */
  public static final int apt = 0x7f020051;
  /** The map pack that GameMap.openResource opens on every map entry, at the next free index. */
  public static final int a = 0x7f020052;
  /**
   * Entries ending in _hd and _nm come in adjacent pairs, the _hd one on an even value and its _nm
   * partner on the next odd value, as in bg_hd 0x7f020002 and bg_nm 0x7f020003.
   */
  public static final int bg_hd = 0x7f020002;
  public static final int bg_nm = 0x7f020003;
  public static final int data_hd = 0x7f020004;
  public static final int data_nm = 0x7f020005;
  public static final int diallucky_hd = 0x7f020006;
  public static final int diallucky_nm = 0x7f020007;
  public static final int effect_hd = 0x7f020008;
  public static final int effect_nm = 0x7f020009;
  public static final int farm_hd = 0x7f02000a;
  public static final int farm_nm = 0x7f02000b;
  public static final int h0_hd = 0x7f02000c;
  public static final int h0_nm = 0x7f02000d;
  public static final int h1_hd = 0x7f02000e;
  public static final int h1_nm = 0x7f02000f;
  public static final int home_hd = 0x7f020010;
  public static final int home_nm = 0x7f020011;
  /**
   * icon and iconhd sit between the home and lg pairs and do not follow the _hd/_nm naming.
   */
  public static final int icon = 0x7f020012;
  public static final int iconhd = 0x7f020013;
  public static final int lg_hd = 0x7f020014;
  public static final int lg_nm = 0x7f020015;
  public static final int logo_hd = 0x7f020016;
  public static final int logo_nm = 0x7f020017;
  public static final int main_hd = 0x7f020018;
  public static final int main_nm = 0x7f020019;
  public static final int mini = 0x7f02001a;
  public static final int provider = 0x7f02001b;
  /**
   * The snd_ entries fill 0x7f02001c through 0x7f02004f, 52 consecutive values grouped by name
   * prefix.
   */
  public static final int snd_ani_chicken = 0x7f02001c;
  public static final int snd_ani_cow = 0x7f02001d;
  public static final int snd_ani_dog = 0x7f02001e;
  public static final int snd_ani_pig = 0x7f02001f;
  public static final int snd_ava_angry_b = 0x7f020020;
  public static final int snd_ava_angry_g = 0x7f020021;
  public static final int snd_ava_crow = 0x7f020022;
  public static final int snd_ava_cry_b = 0x7f020023;
  public static final int snd_ava_cry_b_2 = 0x7f020024;
  public static final int snd_ava_cry_g = 0x7f020025;
  public static final int snd_ava_cry_g_2 = 0x7f020026;
  public static final int snd_ava_fight = 0x7f020027;
  public static final int snd_ava_fight_2 = 0x7f020028;
  public static final int snd_ava_fight_3 = 0x7f020029;
  public static final int snd_ava_fight_4 = 0x7f02002a;
  public static final int snd_ava_jump_b = 0x7f02002b;
  public static final int snd_ava_jump_b_2 = 0x7f02002c;
  public static final int snd_ava_jump_g = 0x7f02002d;
  public static final int snd_ava_jump_g_2 = 0x7f02002e;
  public static final int snd_ava_kiss = 0x7f02002f;
  public static final int snd_ava_kiss_2 = 0x7f020030;
  public static final int snd_ava_kiss_3 = 0x7f020031;
  public static final int snd_ava_kiss_b = 0x7f020032;
  public static final int snd_ava_laugh_b = 0x7f020033;
  public static final int snd_ava_laugh_b_2 = 0x7f020034;
  public static final int snd_ava_laugh_b_3 = 0x7f020035;
  public static final int snd_ava_laugh_g = 0x7f020036;
  public static final int snd_ava_laugh_g_2 = 0x7f020037;
  public static final int snd_ava_laugh_g_3 = 0x7f020038;
  public static final int snd_ava_leuleu_b = 0x7f020039;
  public static final int snd_ava_leuleu_b_2 = 0x7f02003a;
  public static final int snd_ava_leuleu_g = 0x7f02003b;
  public static final int snd_ava_leuleu_g_2 = 0x7f02003c;
  public static final int snd_bg_city = 0x7f02003d;
  public static final int snd_bg_fishing = 0x7f02003e;
  public static final int snd_bg_house = 0x7f02003f;
  public static final int snd_bg_shop1 = 0x7f020040;
  public static final int snd_bg_shop2 = 0x7f020041;
  public static final int snd_bg_shop3 = 0x7f020042;
  public static final int snd_bg_wedding = 0x7f020043;
  public static final int snd_effect_buy = 0x7f020044;
  public static final int snd_effect_dao_dat = 0x7f020045;
  public static final int snd_effect_earned_money = 0x7f020046;
  public static final int snd_effect_fish = 0x7f020047;
  public static final int snd_effect_fishing_reel = 0x7f020048;
  public static final int snd_effect_thu_hoach = 0x7f020049;
  public static final int snd_effect_touch = 0x7f02004a;
  public static final int snd_effect_tuoi_nuoc = 0x7f02004b;
  public static final int snd_farm_chicken = 0x7f02004c;
  public static final int snd_farm_cow = 0x7f02004d;
  public static final int snd_farm_dog = 0x7f02004e;
  public static final int snd_farm_pig = 0x7f02004f;
  public static final int yeah = 0x7f020050;
}
