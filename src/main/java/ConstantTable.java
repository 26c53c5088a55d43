/**
 * Shared numeric, flag and text constants.
 */
class ConstantTable
{
   /**
    * Every field in this table is static final with a literal initializer, so each is a
    * compile-time constant that javac copies into the classes that read it; after changing a value
    * here, recompile every class that uses it, or those classes keep the old number.
    */
   static final int VALUE_9 = 9;
   static final int VALUE_95 = 95;
   static final int VALUE_2 = 2;
   /**
    * Zero appears under this name and again under VALUE_0_B through VALUE_0_P as separate fields,
    * so changing one of them leaves code that reads another zero-valued name untouched.
    */
   static final int VALUE_0 = 0;
   static final int VALUE_1 = 1;
   /**
    * VALUE_1 and VALUE_1_B hold the same number but are distinct constants; editing one does not
    * change code that reads the other, so change the name the calling code actually uses.
    */
   static final int VALUE_1_B = 1;
   static final int VALUE_49 = 49;
   static final int VALUE_3 = 3;
   static final int VALUE_64 = 64;
   static final int VALUE_3_B = 3;
   static final int VALUE_78 = 78;
   static final int VALUE_3_C = 3;
   static final int VALUE_92 = 92;
   /**
    * 127 is also the largest value a signed byte can hold, though this field is declared as an int
    * and is never narrowed here.
    */
   static final int VALUE_127 = 127;
   static final int VALUE_145 = 145;
   static final int VALUE_95_B = 95;
   static final int VALUE_26 = 26;
   static final int VALUE_0_B = 0;
   static final int VALUE_66 = 66;
   static final int VALUE_14 = 14;
   static final int VALUE_30 = 30;
   static final int VALUE_30_B = 30;
   static final int VALUE_26_B = 26;
   static final int VALUE_0_C = 0;
   static final int VALUE_36 = 36;
   static final int VALUE_26_C = 26;
   static final int VALUE_0_D = 0;
   static final int VALUE_0_E = 0;
   static final int VALUE_38 = 38;
   static final int VALUE_24 = 24;
   static final int VALUE_56 = 56;
   static final int VALUE_0_F = 0;
   static final int VALUE_0_G = 0;
   static final int VALUE_3381555 = 3381555;
   static final int VALUE_15 = 15;
   static final int VALUE_20 = 20;
   static final int VALUE_90 = 90;
   static final int VALUE_20_B = 20;
   static final int VALUE_90_B = 90;
   static final int VALUE_9_B = 9;
   /**
    * 1048576 is 2 to the power 20 (0x100000), with exactly one bit set, bit 20.
    */
   static final int VALUE_1048576 = 1048576;
   /**
    * A constant true; because it is a compile-time constant, an if test on it is settled when the
    * reader is compiled, and the language still accepts the branch that can never run, so flipping
    * it takes effect only after recompiling its readers.
    */
   static final boolean FLAG_ON = true;
   static final int VALUE_12 = 12;
   static final int VALUE_18 = 18;
   static final int VALUE_98 = 98;
   static final int VALUE_2_B = 2;
   /**
    * The class has package access and the file declares no package, so these public fields are
    * reachable only from classes in the same default package; here public gives no wider access
    * than the package-private fields around them.
    */
   public static final int VALUE_95_C = 95;
   public static final int VALUE_4 = 4;
   public static final int VALUE_12_B = 12;
   public static final int VALUE_8 = 8;
   public static final int VALUE_7 = 7;
   public static final int VALUE_2_C = 2;
   public static final int VALUE_1_C = 1;
   public static final int VALUE_3_D = 3;
   public static final int VALUE_10 = 10;
   public static final int VALUE_10_B = 10;
   public static final int VALUE_5 = 5;
   public static final int VALUE_9_C = 9;
   public static final int VALUE_11 = 11;
   public static final int VALUE_61 = 61;
   public static final int VALUE_40 = 40;
   static final int VALUE_167 = 167;
   static final int VALUE_55 = 55;
   static final int VALUE_128 = 128;
   static final int VALUE_1_D = 1;
   static final int VALUE_37 = 37;
   static final int VALUE_3_E = 3;
   static final int VALUE_134 = 134;
   /**
    * VALUE_MINUS_2 and VALUE_MINUS_1 further down are the only negative values in the table.
    */
   static final int VALUE_MINUS_2 = -2;
   static final int VALUE_32 = 32;
   static final int VALUE_104 = 104;
   static final int VALUE_13 = 13;
   static final int VALUE_49_B = 49;
   static final int VALUE_115 = 115;
   static final int VALUE_131 = 131;
   static final int VALUE_45 = 45;
   static final int VALUE_131_B = 131;
   static final int VALUE_14_B = 14;
   static final int VALUE_134_B = 134;
   /**
    * A constant false; FLAG_OFF_B below holds the same value as an independent field, so the two
    * can be changed apart.
    */
   static final boolean FLAG_OFF = false;
   static final int VALUE_21 = 21;
   static final int VALUE_2_D = 2;
   static final int VALUE_10_C = 10;
   static final int VALUE_27 = 27;
   static final int VALUE_63 = 63;
   static final int VALUE_27_B = 27;
   static final int VALUE_115_B = 115;
   static final int VALUE_27_C = 27;
   static final int VALUE_10_D = 10;
   static final int VALUE_60 = 60;
   static final int VALUE_115_C = 115;
   static final int VALUE_60_B = 60;
   static final int VALUE_7_B = 7;
   static final int VALUE_7_C = 7;
   static final int VALUE_62 = 62;
   static final int VALUE_101 = 101;
   static final int VALUE_2_E = 2;
   static final int VALUE_112 = 112;
   static final int VALUE_53 = 53;
   static final int VALUE_46 = 46;
   static final int VALUE_72 = 72;
   static final int VALUE_8_B = 8;
   static final int VALUE_8_C = 8;
   static final int VALUE_64_B = 64;
   static final int VALUE_20_C = 20;
   static final int VALUE_40_B = 40;
   static final int VALUE_30_C = 30;
   static final int VALUE_48 = 48;
   static final int VALUE_69 = 69;
   static final int VALUE_15_B = 15;
   /**
    * The second of the two negative constants; as an int, -1 has all 32 bits set.
    */
   static final int VALUE_MINUS_1 = -1;
   static final int VALUE_6 = 6;
   static final int VALUE_60_C = 60;
   static final int VALUE_16 = 16;
   static final int VALUE_128_B = 128;            // 128 (10000000)
   static final int VALUE_192 = 192;              // 128 + 64  (11000000)
   static final int VALUE_64_C = 64;              // 64  (01000000)
   static final int VALUE_1_E = 1;                // 1
   static final int VALUE_8192 = 8192;            // 8192 (0x2000)
   static final int VALUE_4096 = 4096;            // 4096 (0x1000)
   static final int VALUE_2048 = 2048;            // 2048 (0x0800)
   static final int VALUE_0_H = 0;
   static final int VALUE_1_F = 1;
   static final int VALUE_1_G = 1;
   static final int VALUE_0_I = 0;
   static final int VALUE_5_B = 5;
   static final int VALUE_60_D = 60;
   static final int VALUE_1_H = 1;
   static final int VALUE_2_F = 2;
   static final int VALUE_13_B = 13;
   static final int VALUE_10_E = 10;
   static final int VALUE_0_J = 0;
   static final int VALUE_3_F = 3;
   static final int VALUE_2_G = 2;
   static final int VALUE_27_D = 27;
   static final int VALUE_10_F = 10;
   static final int VALUE_20_D = 20;
   static final int VALUE_46_B = 46;
   static final int VALUE_41 = 41;
   static final int VALUE_41_B = 41;
   static final int VALUE_87 = 87;
   static final int VALUE_30_D = 30;
   static final int VALUE_1_I = 1;
   static final int VALUE_105 = 105;
   static final int VALUE_4_B = 4;
   static final int VALUE_1_J = 1;
   static final int VALUE_5_C = 5;
   static final int VALUE_65 = 65;
   static final int VALUE_125 = 125;
   static final int VALUE_110 = 110;
   static final int VALUE_109 = 109;
   static final int VALUE_71 = 71;
   static final int VALUE_108 = 108;
   static final int VALUE_42 = 42;
   static final int VALUE_108_B = 108;
   static final int VALUE_9_D = 9;
   static final int VALUE_108_C = 108;
   static final int VALUE_140 = 140;
   static final int VALUE_174 = 174;
   static final int VALUE_20_E = 20;
   static final int VALUE_12_C = 12;
   static final int VALUE_16_B = 16;
   static final int VALUE_18_B = 18;
   static final int VALUE_18_C = 18;
   static final int VALUE_16_C = 16;
   static final int VALUE_16_D = 16;
   static final int VALUE_20_F = 20;
   static final int VALUE_9_E = 9;
   static final int VALUE_17 = 17;
   static final int VALUE_14_C = 14;
   static final int VALUE_9_F = 9;
   static final int VALUE_36_B = 36;
   static final int VALUE_174_B = 174;
   static final int VALUE_140_B = 140;
   static final int VALUE_80 = 80;
   static final int VALUE_4_C = 4;
   static final int VALUE_3_G = 3;
   static final int VALUE_7_D = 7;
   static final int VALUE_1_K = 1;
   static final int VALUE_6_B = 6;
   static final int VALUE_2_H = 2;
   static final int VALUE_8_D = 8;
   static final int VALUE_5_D = 5;
   static final int VALUE_0_K = 0;
   /**
    * 65280 equals 0xFF00: bits 8 through 15 are set and the low eight bits are clear, so an and
    * with it keeps only the second-lowest byte of an int.
    */
   static final int VALUE_65280 = 65280;
   static final int VALUE_99 = 99;
   static final int VALUE_113 = 113;
   static final int VALUE_59 = 59;
   static final int VALUE_2_I = 2;
   static final int VALUE_1_L = 1;
   static final int VALUE_2_J = 2;
   static final int VALUE_4_D = 4;
   static final int VALUE_10_G = 10;
   static final int VALUE_102 = 102;
   static final int VALUE_27_E = 27;
   static final int VALUE_25 = 25;
   static final int VALUE_3_H = 3;
   static final int VALUE_85 = 85;
   static final int VALUE_4_E = 4;
   static final int VALUE_10_H = 10;
   static final int VALUE_55_B = 55;
   static final int VALUE_1_M = 1;
   static final int VALUE_1_N = 1;
   static final int VALUE_43 = 43;
   static final int VALUE_10_I = 10;
   static final int VALUE_14_D = 14;
   static final int VALUE_38_B = 38;
   static final int VALUE_50 = 50;
   static final int VALUE_5_E = 5;
   static final int VALUE_45_B = 45;
   /**
    * Public like the block starting at VALUE_95_C, and limited in the same way by the package
    * access of the enclosing class.
    */
   public static final int VALUE_2_K = 2;
   public static final int VALUE_1_O = 1;
   static final int VALUE_91 = 91;
   static final int VALUE_97 = 97;
   static final int VALUE_15_C = 15;
   static final int VALUE_8_E = 8;
   static final int VALUE_0_L = 0;
   static final int VALUE_97_B = 97;
   static final int VALUE_1_P = 1;
   static final int VALUE_5_F = 5;
   static final int VALUE_90_C = 90;
   static final int VALUE_16_E = 16;
   static final int VALUE_23 = 23;
   /**
    * 2097152 is 2 to the power 21 (0x200000), the next bit above VALUE_1048576.
    */
   static final int VALUE_2097152 = 2097152;
   static final int VALUE_15_D = 15;
   static final int VALUE_16_F = 16;
   /**
    * 65536 is 2 to the power 16; the run after it doubles from 128 (bit 7) up to 32768 (bit 15),
    * each value with exactly one bit set and none overlapping, while 65536 sits one bit above the
    * end of that run.
    */
   static final int VALUE_65536 = 65536;
   static final int VALUE_128_C = 128;
   static final int VALUE_256 = 256;
   static final int VALUE_512 = 512;
   static final int VALUE_1024 = 1024;
   static final int VALUE_2048_B = 2048;
   static final int VALUE_4096_B = 4096;
   static final int VALUE_8192_B = 8192;
   static final int VALUE_16384 = 16384;
   static final int VALUE_32768 = 32768;
   static final int VALUE_21_B = 21;
   static final int VALUE_2_L = 2;
   static final int VALUE_6_C = 6;
   static final int VALUE_16_G = 16;
   static final int VALUE_64_D = 64;
   /**
    * 524288 is 2 to the power 19; together with VALUE_262144 and VALUE_131072 it covers the single
    * bits between 65536 and 1048576.
    */
   static final int VALUE_524288 = 524288;
   static final int VALUE_32_B = 32;
   static final boolean FLAG_ON_B = true;
   static final boolean FLAG_ON_C = true;
   static final int VALUE_4_F = 4;
   static final int VALUE_8_F = 8;

   /**
    * 262144 is 2 to the power 18, one bit below VALUE_524288.
    */
   static final int VALUE_262144 = 262144;
   static final int VALUE_42_B = 42;
   static final int VALUE_10_J = 10;
   static final int VALUE_151 = 151;
   static final int VALUE_93 = 93;
   static final int VALUE_104_B = 104;
   static final int VALUE_21_C = 21;
   static final int VALUE_2_M = 2;
   static final int VALUE_0_M = 0;

   static final int VALUE_105_B = 105;
   static final int VALUE_166 = 166;
   static final int VALUE_1_Q = 1;
   static final int VALUE_33 = 33;
   static final int VALUE_6_D = 6;
   static final int VALUE_76 = 76;
   static final int VALUE_6_E = 6;
   static final int VALUE_14_E = 14;
   static final int VALUE_8_G = 8;
   static final int VALUE_5_G = 5;

   /**
    * An int literal may initialise a byte field without a cast only because it is a constant that
    * fits in -128..127; a literal outside that range here would fail to compile.
    */
   static final byte BYTE_1 = 1;
   static final int VALUE_130 = 130;
   static final int VALUE_130_B = 130;
   static final int VALUE_24_B = 24;
   static final int VALUE_1_R = 1;
   static final int VALUE_2_N = 2;
   static final int VALUE_3_I = 3;
   static final int VALUE_4_G = 4;
   static final int VALUE_8_H = 8;
   static final int VALUE_7_E = 7;
   static final int VALUE_6_F = 6;
   static final int VALUE_5_H = 5;

   /**
    * Two spaces; as a String constant it is interned, and concatenating it with other constants or
    * literals is folded into a single literal at compile time.
    */
   static final String INDENT = "  ";
   static final int VALUE_17_B = 17;
   static final int VALUE_22 = 22;
   static final int VALUE_20_G = 20;
   static final int VALUE_19 = 19;
   static final int VALUE_21_D = 21;

   static final int VALUE_21_E = 21;
   static final int VALUE_38_C = 38;
   static final int VALUE_42_C = 42;
   static final int VALUE_27_F = 27;
   static final int VALUE_20_H = 20;
   static final int VALUE_0_N = 0;

   static final int VALUE_36_C = 36;
   static final int VALUE_27_G = 27;
   static final int VALUE_18_D = 18;
   static final int VALUE_20_I = 20;
   static final int VALUE_36_D = 36;
   static final boolean FLAG_OFF_B = false;
   static final int VALUE_3_J = 3;
   static final int VALUE_12_D = 12;
   static final int VALUE_2_O = 2;

   static final int VALUE_7_F = 7;
   static final int VALUE_7_G = 7;

   static final int VALUE_7_H = 7;
   static final int VALUE_5_I = 5;
   static final int VALUE_14_F = 14;
   static final int VALUE_15_E = 15;
   static final int VALUE_4_H = 4;
   /**
    * BYTE_1_B equals BYTE_1 but is its own field; byte operands are promoted to int in arithmetic,
    * so a sum of these needs a cast to go back into a byte unless the whole expression is a
    * constant that fits.
    */
   static final byte BYTE_2 = 2;
   static final byte BYTE_1_B = 1;
   static final int VALUE_1_S = 1;
   static final int VALUE_10_K = 10;
   static final int VALUE_13_C = 13;
   static final int VALUE_9_G = 9;
   static final int VALUE_0_O = 0;
   static final int VALUE_11_B = 11;

   /**
    * Short fields accept int literals only within -32768..32767; the largest value here, 22018,
    * fits, and raising any of them above 32767 would stop compilation.
    */
   static final short SHORT_9985 = 9985;
   static final short SHORT_5632 = 5632;
   static final short SHORT_512 = 512;
   static final short SHORT_22018 = 22018;
   static final short SHORT_1024 = 1024;

   /**
    * 131072 is 2 to the power 17, the lowest single bit above 65536 in this table.
    */
   static final int VALUE_131072 = 131072;
   static final int VALUE_25_B = 25;
   static final int VALUE_11_C = 11;
   static final int VALUE_160 = 160;
   static final int VALUE_117 = 117;
   static final int VALUE_26_D = 26;
   static final int VALUE_35 = 35;
   static final int VALUE_120 = 120;
   static final int VALUE_5_J = 5;
   static final int VALUE_47 = 47;
   static final int VALUE_150 = 150;
   static final int VALUE_787 = 787;
   static final int VALUE_793 = 793;
   static final int VALUE_1_T = 1;
   static final int VALUE_7_I = 7;

   static final int VALUE_32_C = 32;
   static final int VALUE_110_B = 110;
   static final int VALUE_10_L = 10;
   static final int VALUE_49_C = 49;
   static final int VALUE_50_B = 50;
   static final int VALUE_15_F = 15;

   static final int VALUE_2_P = 2;
   static final int VALUE_0_P = 0;
   static final int VALUE_1_U = 1;
   /**
    * Another constant true, separate from FLAG_ON, FLAG_ON_B and FLAG_ON_C; a test on one of these
    * names is unaffected when another is changed.
    */
   static final boolean FLAG_ON_D = true;
   static final int VALUE_14_G = 14;

}
