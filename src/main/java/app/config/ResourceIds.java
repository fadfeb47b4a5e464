/*
 * Gathers integer resource ids as static constants so code can refer to them by name instead of by
 * raw number. Most entries are literal values whose names repeat the value in hexadecimal, and the
 * final group copies ids from the generated R class instead. Every field is static final, and the
 * literals are constant expressions, so the compiler copies those literal values straight into the
 * code that reads them.
 */
package app.config;

/**
 * 资源 ID 常量（同一资源类型 0x0d）。
 * <p>
 * 采用抽象类，仅通过静态方式访问。
 */
public abstract class ResourceIds {
    /**
     * The name's suffix is the value in hexadecimal: 0x7F0D0000 is 2131558400, and adding 0xA5
     * (165) gives 2131558565, so a new entry should be named from its value the same way.
     */
    public static final int RES_7F0D00A5 = 2131558565;
    /**
     * Declaration order is not numeric order: lines run in rows of four, and each row takes the
     * next value from four separately ascending runs (here 0x00A5, 0x01C8, 0x02F1, 0x0393), so the
     * next line down is rarely the next id.
     */
    public static final int RES_7F0D01C8 = 2131558856;
    public static final int RES_7F0D02F1 = 2131559153;
    public static final int RES_7F0D0393 = 2131559315;
    /**
     * Each run advances on its own: 0x00A5 goes to 0x00A6, a step of one, while 0x01C8 jumps to
     * 0x01CC, so gaps inside a run are normal.
     */
    public static final int RES_7F0D00A6 = 2131558566;
    public static final int RES_7F0D01CC = 2131558860;
    public static final int RES_7F0D0307 = 2131559175;
    public static final int RES_7F0D0394 = 2131559316;
    public static final int RES_7F0D00A7 = 2131558567;
    public static final int RES_7F0D01E3 = 2131558883;
    public static final int RES_7F0D0308 = 2131559176;
    public static final int RES_7F0D0395 = 2131559317;
    public static final int RES_7F0D00A8 = 2131558568;
    public static final int RES_7F0D01E6 = 2131558886;
    public static final int RES_7F0D0309 = 2131559177;
    public static final int RES_7F0D0397 = 2131559319;
    /**
     * This is a compile-time constant, so classes that read RES_7F0D00A9 hold 2131558569 directly
     * and do not see a changed value here until they are recompiled.
     */
    public static final int RES_7F0D00A9 = 2131558569;
    public static final int RES_7F0D01EE = 2131558894;
    public static final int RES_7F0D030A = 2131559178;
    public static final int RES_7F0D0398 = 2131559320;
    public static final int RES_7F0D00AA = 2131558570;
    public static final int RES_7F0D01EF = 2131558895;
    public static final int RES_7F0D030D = 2131559181;
    public static final int RES_7F0D03A0 = 2131559328;
    public static final int RES_7F0D00C4 = 2131558596;
    public static final int RES_7F0D01F0 = 2131558896;
    public static final int RES_7F0D030E = 2131559182;
    public static final int RES_7F0D03A1 = 2131559329;
    public static final int RES_7F0D00C5 = 2131558597;
    public static final int RES_7F0D01F1 = 2131558897;
    public static final int RES_7F0D030F = 2131559183;
    /**
     * The fourth run moves past 0x03A1 to 0x044D here: 0x044D is 1101, so the value is 2131558400
     * + 1101 = 2131559501.
     */
    public static final int RES_7F0D044D = 2131559501;
    public static final int RES_7F0D00CE = 2131558606;
    public static final int RES_7F0D01F2 = 2131558898;
    public static final int RES_7F0D031D = 2131559197;
    public static final int RES_7F0D044E = 2131559502;
    public static final int RES_7F0D00CF = 2131558607;
    public static final int RES_7F0D020D = 2131558925;
    public static final int RES_7F0D0320 = 2131559200;
    public static final int RES_7F0D0465 = 2131559525;
    public static final int RES_7F0D00E2 = 2131558626;
    public static final int RES_7F0D0214 = 2131558932;
    public static final int RES_7F0D0322 = 2131559202;
    /**
     * 0x048A is 1162, giving 2131559562, and the fourth run stays between 0x048A and 0x04A0 for
     * the rest of the four-column rows.
     */
    public static final int RES_7F0D048A = 2131559562;
    public static final int RES_7F0D00F1 = 2131558641;
    public static final int RES_7F0D0218 = 2131558936;
    public static final int RES_7F0D0324 = 2131559204;
    public static final int RES_7F0D048B = 2131559563;
    public static final int RES_7F0D00F2 = 2131558642;
    public static final int RES_7F0D021B = 2131558939;
    public static final int RES_7F0D0327 = 2131559207;
    public static final int RES_7F0D048D = 2131559565;
    /**
     * 0x00F6 is 246, so 2131558400 + 246 = 2131558646; later in this run the first column reaches
     * 0x0100, which is 2131558656.
     */
    public static final int RES_7F0D00F6 = 2131558646;
    public static final int RES_7F0D021C = 2131558940;
    public static final int RES_7F0D0328 = 2131559208;
    public static final int RES_7F0D048E = 2131559566;
    public static final int RES_7F0D00F7 = 2131558647;
    public static final int RES_7F0D0223 = 2131558947;
    public static final int RES_7F0D0329 = 2131559209;
    public static final int RES_7F0D0495 = 2131559573;
    public static final int RES_7F0D00FA = 2131558650;
    public static final int RES_7F0D0230 = 2131558960;
    public static final int RES_7F0D032B = 2131559211;
    public static final int RES_7F0D0496 = 2131559574;
    public static final int RES_7F0D00FB = 2131558651;
    public static final int RES_7F0D0231 = 2131558961;
    public static final int RES_7F0D032F = 2131559215;
    public static final int RES_7F0D0497 = 2131559575;
    /**
     * Steps within a run vary: 0x00FC, 0x00FD and 0x00FE step by one, as do 0x0498, 0x0499 and
     * 0x049A in the fourth column.
     */
    public static final int RES_7F0D00FC = 2131558652;
    public static final int RES_7F0D0234 = 2131558964;
    public static final int RES_7F0D0330 = 2131559216;
    public static final int RES_7F0D0498 = 2131559576;
    public static final int RES_7F0D00FD = 2131558653;
    public static final int RES_7F0D0235 = 2131558965;
    public static final int RES_7F0D0331 = 2131559217;
    public static final int RES_7F0D0499 = 2131559577;
    public static final int RES_7F0D00FE = 2131558654;
    public static final int RES_7F0D0236 = 2131558966;
    public static final int RES_7F0D0332 = 2131559218;
    public static final int RES_7F0D049A = 2131559578;
    public static final int RES_7F0D00FF = 2131558655;
    public static final int RES_7F0D0237 = 2131558967;
    public static final int RES_7F0D0333 = 2131559219;
    public static final int RES_7F0D049B = 2131559579;
    public static final int RES_7F0D0100 = 2131558656;
    public static final int RES_7F0D023A = 2131558970;
    public static final int RES_7F0D0334 = 2131559220;
    public static final int RES_7F0D049C = 2131559580;
    public static final int RES_7F0D012A = 2131558698;
    public static final int RES_7F0D023E = 2131558974;
    public static final int RES_7F0D0335 = 2131559221;
    public static final int RES_7F0D049D = 2131559581;
    public static final int RES_7F0D012C = 2131558700;
    public static final int RES_7F0D0240 = 2131558976;
    public static final int RES_7F0D0336 = 2131559222;
    public static final int RES_7F0D049E = 2131559582;
    public static final int RES_7F0D012F = 2131558703;
    public static final int RES_7F0D0242 = 2131558978;
    public static final int RES_7F0D0337 = 2131559223;
    public static final int RES_7F0D049F = 2131559583;
    public static final int RES_7F0D0130 = 2131558704;
    public static final int RES_7F0D024A = 2131558986;
    public static final int RES_7F0D0338 = 2131559224;
    public static final int RES_7F0D04A0 = 2131559584;
    /**
     * From here the rows widen to five: a new first run starts at 0x001C (28, value 2131558428),
     * the smallest literal id in the class, and each earlier run shifts one column to the right.
     */
    public static final int RES_7F0D001C = 2131558428;
    public static final int RES_7F0D0137 = 2131558711;
    public static final int RES_7F0D024B = 2131558987;
    public static final int RES_7F0D0339 = 2131559225;
    /**
     * 0x04A5 is 1189, so 2131558400 + 1189 = 2131559589; this fifth column carries the highest
     * ids.
     */
    public static final int RES_7F0D04A5 = 2131559589;
    public static final int RES_7F0D001E = 2131558430;
    public static final int RES_7F0D0138 = 2131558712;
    public static final int RES_7F0D024C = 2131558988;
    public static final int RES_7F0D033A = 2131559226;
    public static final int RES_7F0D04A6 = 2131559590;
    public static final int RES_7F0D0020 = 2131558432;
    public static final int RES_7F0D0139 = 2131558713;
    public static final int RES_7F0D024D = 2131558989;
    public static final int RES_7F0D033B = 2131559227;
    public static final int RES_7F0D04AD = 2131559597;
    public static final int RES_7F0D002A = 2131558442;
    public static final int RES_7F0D013A = 2131558714;
    public static final int RES_7F0D024F = 2131558991;
    public static final int RES_7F0D033C = 2131559228;
    public static final int RES_7F0D04AE = 2131559598;
    public static final int RES_7F0D002B = 2131558443;
    public static final int RES_7F0D013B = 2131558715;
    public static final int RES_7F0D0250 = 2131558992;
    public static final int RES_7F0D033D = 2131559229;
    public static final int RES_7F0D04AF = 2131559599;
    public static final int RES_7F0D002F = 2131558447;
    public static final int RES_7F0D013C = 2131558716;
    public static final int RES_7F0D0252 = 2131558994;
    public static final int RES_7F0D033E = 2131559230;
    public static final int RES_7F0D04B1 = 2131559601;
    public static final int RES_7F0D0031 = 2131558449;
    public static final int RES_7F0D013E = 2131558718;
    /**
     * 0x0256 is 598, giving 2131558998; by the end of the five-column rows, this third run has
     * risen from 0x024B to 0x0276.
     */
    public static final int RES_7F0D0256 = 2131558998;
    public static final int RES_7F0D033F = 2131559231;
    public static final int RES_7F0D04B2 = 2131559602;
    public static final int RES_7F0D0035 = 2131558453;
    public static final int RES_7F0D013F = 2131558719;
    public static final int RES_7F0D025A = 2131559002;
    public static final int RES_7F0D0340 = 2131559232;
    public static final int RES_7F0D04B4 = 2131559604;
    public static final int RES_7F0D0038 = 2131558456;
    public static final int RES_7F0D0141 = 2131558721;
    public static final int RES_7F0D025B = 2131559003;
    public static final int RES_7F0D0341 = 2131559233;
    public static final int RES_7F0D04B5 = 2131559605;
    public static final int RES_7F0D0041 = 2131558465;
    public static final int RES_7F0D0146 = 2131558726;
    public static final int RES_7F0D025C = 2131559004;
    public static final int RES_7F0D0342 = 2131559234;
    public static final int RES_7F0D04B6 = 2131559606;
    public static final int RES_7F0D0042 = 2131558466;
    public static final int RES_7F0D014D = 2131558733;
    public static final int RES_7F0D0266 = 2131559014;
    public static final int RES_7F0D0343 = 2131559235;
    public static final int RES_7F0D04B7 = 2131559607;
    public static final int RES_7F0D0047 = 2131558471;
    public static final int RES_7F0D014E = 2131558734;
    public static final int RES_7F0D0270 = 2131559024;
    public static final int RES_7F0D0344 = 2131559236;
    public static final int RES_7F0D04C0 = 2131559616;
    /**
     * 0x004E is 78, so the value is 2131558478; the first run skips from 0x0047 to 0x004E here and
     * then steps by one to 0x0050.
     */
    public static final int RES_7F0D004E = 2131558478;
    public static final int RES_7F0D0154 = 2131558740;
    public static final int RES_7F0D0271 = 2131559025;
    public static final int RES_7F0D0345 = 2131559237;
    public static final int RES_7F0D04C3 = 2131559619;
    public static final int RES_7F0D004F = 2131558479;
    public static final int RES_7F0D0155 = 2131558741;
    public static final int RES_7F0D0273 = 2131559027;
    public static final int RES_7F0D0349 = 2131559241;
    public static final int RES_7F0D04C5 = 2131559621;
    public static final int RES_7F0D0050 = 2131558480;
    public static final int RES_7F0D0156 = 2131558742;
    public static final int RES_7F0D0275 = 2131559029;
    public static final int RES_7F0D0353 = 2131559251;
    public static final int RES_7F0D04C6 = 2131559622;
    public static final int RES_7F0D005A = 2131558490;
    public static final int RES_7F0D0157 = 2131558743;
    public static final int RES_7F0D0276 = 2131559030;
    public static final int RES_7F0D0354 = 2131559252;
    /**
     * 0x04C8 (1224) gives 2131559624, the largest literal id in the class and the last entry of
     * the fifth run.
     */
    public static final int RES_7F0D04C8 = 2131559624;
    /**
     * Rows drop back to four columns here because the fifth run has ended; 0x005B is 91, giving
     * 2131558491.
     */
    public static final int RES_7F0D005B = 2131558491;
    public static final int RES_7F0D0158 = 2131558744;
    public static final int RES_7F0D0278 = 2131559032;
    public static final int RES_7F0D0355 = 2131559253;
    public static final int RES_7F0D0060 = 2131558496;
    public static final int RES_7F0D015B = 2131558747;
    public static final int RES_7F0D0280 = 2131559040;
    public static final int RES_7F0D0356 = 2131559254;
    public static final int RES_7F0D0061 = 2131558497;
    public static final int RES_7F0D0163 = 2131558755;
    public static final int RES_7F0D02A1 = 2131559073;
    /**
     * 0x036D is 877, so the value is 2131559277, a jump from 0x0356 just above it in this run.
     */
    public static final int RES_7F0D036D = 2131559277;
    public static final int RES_7F0D0062 = 2131558498;
    public static final int RES_7F0D0169 = 2131558761;
    public static final int RES_7F0D02AE = 2131559086;
    public static final int RES_7F0D036E = 2131559278;
    public static final int RES_7F0D006F = 2131558511;
    public static final int RES_7F0D0182 = 2131558786;
    public static final int RES_7F0D02AF = 2131559087;
    public static final int RES_7F0D037D = 2131559293;
    public static final int RES_7F0D0070 = 2131558512;
    public static final int RES_7F0D019C = 2131558812;
    public static final int RES_7F0D02B0 = 2131559088;
    public static final int RES_7F0D038C = 2131559308;
    public static final int RES_7F0D0071 = 2131558513;
    public static final int RES_7F0D01A5 = 2131558821;
    public static final int RES_7F0D02B1 = 2131559089;
    /**
     * 0x038D is 909, giving 2131559309, and the next three rows of this run continue with 0x038E,
     * 0x038F and 0x0392.
     */
    public static final int RES_7F0D038D = 2131559309;
    public static final int RES_7F0D0075 = 2131558517;
    public static final int RES_7F0D01B7 = 2131558839;
    public static final int RES_7F0D02B6 = 2131559094;
    public static final int RES_7F0D038E = 2131559310;
    public static final int RES_7F0D008D = 2131558541;
    public static final int RES_7F0D01B9 = 2131558841;
    public static final int RES_7F0D02C3 = 2131559107;
    public static final int RES_7F0D038F = 2131559311;
    /**
     * 0x00A4 (164) gives 2131558564, one below RES_7F0D00A5 at the top of the class: numeric
     * neighbours can sit at opposite ends of the list, so search by name or value rather than by
     * position.
     */
    public static final int RES_7F0D00A4 = 2131558564;
    public static final int RES_7F0D01BA = 2131558842;
    public static final int RES_7F0D02D3 = 2131559123;
    /**
     * The last literal, 0x0392 = 914, gives 2131559314, directly below RES_7F0D0393, which is
     * declared in the first row.
     */
    public static final int RES_7F0D0392 = 2131559314;
    /** Named ids that callers use (resolved by aapt, not written as numbers). */
    public static final int main_drawer = R.layout.activity_main_drawer;
    /**
     * These named entries copy ids from the generated R class, so a resource rebuild that
     * renumbers them carries through here, while the literal numbers above stay as written.
     */
    public static final int single_image = R.layout.single_image;
    public static final int itemMoney = R.layout.item_money;
    public static final int BET_FOLLOW_ITEM = R.layout.bet_follow_item;
    /**
     * This is the only entry read from R.color; the other four read R.layout ids.
     */
    public static final int toast_icon_color = R.color.toast_icon_color;
}
