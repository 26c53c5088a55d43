/**
 * Holds fixed integer literals in three groups: 43 sections, numbered 0 to 42, laid end to end
 * from 144 up to SECTIONS_END at 452; ENTRY values, each equal to the number in its name; and two
 * standalone sizes. Nothing here is computed at load or run time. When a section length changes,
 * every later START and SECTIONS_END must be edited by hand to keep the chain unbroken. The
 * declaration order does not follow the section numbers, so trace the chain by number, not by
 * position in the file.
 */
public class Constants {
    /**
     * A standalone literal that takes no part in the section chain; neither it nor SMALL_SIZE is
     * derived from another constant here.
     */
    static final int LARGE_SIZE = 10350;
    // Sections are consecutive ranges: each START is the previous section's START plus its LENGTH
    static final int SECTION_9_LENGTH = 6;
    /**
     * Section 9 covers slots 224 to 229, and 224 + 6 = 230 gives the start of section 10.
     */
    static final int SECTION_9_START = 224;
    static final int SECTION_10_LENGTH = 5;
    static final int SECTION_10_START = 230;
    static final int SECTION_11_LENGTH = 4;
    static final int SECTION_11_START = 235;
    static final int SECTION_12_LENGTH = 8;
    static final int SECTION_12_START = 239;
    static final int SECTION_13_LENGTH = 3;
    static final int SECTION_13_START = 247;
    static final int SECTION_14_LENGTH = 7;
    static final int SECTION_14_START = 250;
    static final int SECTION_15_LENGTH = 5;
    static final int SECTION_15_START = 257;
    static final int SECTION_16_LENGTH = 10;
    static final int SECTION_16_START = 262;
    static final int SECTION_17_LENGTH = 4;
    static final int SECTION_17_START = 272;
    static final int SECTION_18_LENGTH = 8;
    static final int SECTION_18_START = 276;
    /**
     * Section 0 is declared here, among the later sections, yet it opens the chain: 144 + 6 = 150
     * is where section 1 begins.
     */
    static final int SECTION_0_LENGTH = 6;
    static final int SECTION_0_START = 144;
    static final int SECTION_19_LENGTH = 4;
    static final int SECTION_19_START = 284;
    static final int SECTION_20_LENGTH = 8;
    static final int SECTION_20_START = 288;
    static final int SECTION_21_LENGTH = 10;
    static final int SECTION_21_START = 296;
    static final int SECTION_22_LENGTH = 4;
    static final int SECTION_22_START = 306;
    static final int SECTION_23_LENGTH = 10;
    static final int SECTION_23_START = 310;
    /**
     * Sections 24, 26, 2 and 4 are the longest, at 15 slots each; section 24 runs from 320 to 334.
     */
    static final int SECTION_24_LENGTH = 15;
    static final int SECTION_24_START = 320;
    static final int SECTION_25_LENGTH = 4;
    static final int SECTION_25_START = 335;
    static final int SECTION_26_LENGTH = 15;
    static final int SECTION_26_START = 339;
    static final int SECTION_27_LENGTH = 8;
    static final int SECTION_27_START = 354;
    static final int SECTION_28_LENGTH = 4;
    static final int SECTION_28_START = 362;
    static final int SECTION_1_LENGTH = 9;
    static final int SECTION_1_START = 150;
    static final int SECTION_29_LENGTH = 4;
    static final int SECTION_29_START = 366;
    static final int SECTION_30_LENGTH = 4;
    static final int SECTION_30_START = 370;
    /**
     * Sections 31 and 32 are the shortest, at two slots each, so 374 + 2 = 376 and 376 + 2 = 378.
     */
    static final int SECTION_31_LENGTH = 2;
    static final int SECTION_31_START = 374;
    static final int SECTION_32_LENGTH = 2;
    static final int SECTION_32_START = 376;
    static final int SECTION_33_LENGTH = 4;
    static final int SECTION_33_START = 378;
    static final int SECTION_34_LENGTH = 4;
    static final int SECTION_34_START = 382;
    static final int SECTION_35_LENGTH = 6;
    static final int SECTION_35_START = 386;
    static final int SECTION_36_LENGTH = 10;
    static final int SECTION_36_START = 392;
    static final int SECTION_37_LENGTH = 10;
    static final int SECTION_37_START = 402;
    static final int SECTION_38_LENGTH = 4;
    static final int SECTION_38_START = 412;
    static final int SECTION_2_LENGTH = 15;
    static final int SECTION_2_START = 159;
    static final int SECTION_39_LENGTH = 6;
    static final int SECTION_39_START = 416;
    static final int SECTION_40_LENGTH = 12;
    static final int SECTION_40_START = 422;
    /**
     * Section 41 spans 434 to 446, and section 42 then takes the last five slots, 447 to 451.
     */
    static final int SECTION_41_LENGTH = 13;
    static final int SECTION_41_START = 434;
    static final int SECTION_42_LENGTH = 5;
    static final int SECTION_42_START = 447;
    static final int SECTION_3_LENGTH = 10;
    static final int SECTION_3_START = 174;
    static final int SECTION_4_LENGTH = 15;
    static final int SECTION_4_START = 184;
    static final int SECTION_5_LENGTH = 9;
    static final int SECTION_5_START = 199;
    static final int SECTION_6_LENGTH = 7;
    static final int SECTION_6_START = 208;
    static final int SECTION_7_LENGTH = 5;
    static final int SECTION_7_START = 215;
    static final int SECTION_8_LENGTH = 4;
    static final int SECTION_8_START = 220;
    /**
     * Every ENTRY value lies between 0 and 143, below SECTION_0_START, so an entry number never
     * falls inside a section range. No ENTRY constant holds a value from 19 to 34, or the value
     * 60.
     */
    static final int ENTRY_17 = 17;
    static final int ENTRY_18 = 18;
    static final int ENTRY_41 = 41;
    static final int ENTRY_64 = 64;
    static final int ENTRY_65 = 65;
    /**
     * Holds the same value as ENTRY_17, so either name yields 17.
     */
    static final int ENTRY_17_ALT = 17;
    static final int ENTRY_37 = 37;
    static final int ENTRY_53 = 53;
    static final int ENTRY_55 = 55;
    static final int ENTRY_52 = 52;
    static final int ENTRY_50 = 50;
    static final int ENTRY_56 = 56;
    static final int ENTRY_51 = 51;
    static final int ENTRY_54 = 54;
    static final int ENTRY_57 = 57;
    static final int ENTRY_58 = 58;
    static final int ENTRY_2 = 2;
    static final int ENTRY_59 = 59;
    static final int ENTRY_66 = 66;
    static final int ENTRY_42 = 42;
    static final int ENTRY_3 = 3;
    static final int ENTRY_4 = 4;
    /**
     * Holds the same value as ENTRY_2, so either name yields 2.
     */
    static final int ENTRY_2_ALT = 2;
    static final int ENTRY_6 = 6;
    static final int ENTRY_5 = 5;
    static final int ENTRY_8 = 8;
    static final int ENTRY_7 = 7;
    static final int ENTRY_10 = 10;
    static final int ENTRY_9 = 9;
    static final int ENTRY_12 = 12;
    static final int ENTRY_11 = 11;
    static final int ENTRY_14 = 14;
    static final int ENTRY_13 = 13;
    static final int ENTRY_16 = 16;
    static final int ENTRY_15 = 15;
    static final int ENTRY_81 = 81;
    static final int ENTRY_83 = 83;
    static final int ENTRY_84 = 84;
    static final int ENTRY_86 = 86;
    static final int ENTRY_88 = 88;
    static final int ENTRY_85 = 85;
    static final int ENTRY_87 = 87;
    static final int ENTRY_82 = 82;
    static final int ENTRY_80 = 80;
    static final int ENTRY_142 = 142;
    static final int ENTRY_141 = 141;
    static final int ENTRY_143 = 143;
    static final int ENTRY_46 = 46;
    static final int ENTRY_47 = 47;
    static final int ENTRY_48 = 48;
    static final int ENTRY_49 = 49;
    static final int ENTRY_39 = 39;
    static final int ENTRY_36 = 36;
    static final int ENTRY_92 = 92;
    static final int ENTRY_90 = 90;
    static final int ENTRY_97 = 97;
    static final int ENTRY_94 = 94;
    static final int ENTRY_93 = 93;
    static final int ENTRY_91 = 91;
    static final int ENTRY_96 = 96;
    static final int ENTRY_95 = 95;
    static final int ENTRY_98 = 98;
    static final int ENTRY_89 = 89;
    static final int ENTRY_113 = 113;
    static final int ENTRY_112 = 112;
    static final int ENTRY_111 = 111;
    static final int ENTRY_123 = 123;
    static final int ENTRY_126 = 126;
    static final int ENTRY_124 = 124;
    static final int ENTRY_127 = 127;
    static final int ENTRY_125 = 125;
    static final int ENTRY_128 = 128;
    static final int ENTRY_129 = 129;
    static final int ENTRY_119 = 119;
    static final int ENTRY_117 = 117;
    static final int ENTRY_116 = 116;
    static final int ENTRY_120 = 120;
    static final int ENTRY_118 = 118;
    static final int ENTRY_135 = 135;
    static final int ENTRY_134 = 134;
    static final int ENTRY_121 = 121;
    static final int ENTRY_122 = 122;
    static final int ENTRY_99 = 99;
    static final int ENTRY_105 = 105;
    static final int ENTRY_136 = 136;
    static final int ENTRY_115 = 115;
    static final int ENTRY_102 = 102;
    static final int ENTRY_101 = 101;
    static final int ENTRY_110 = 110;
    static final int ENTRY_133 = 133;
    static final int ENTRY_108 = 108;
    static final int ENTRY_106 = 106;
    static final int ENTRY_107 = 107;
    static final int ENTRY_109 = 109;
    static final int ENTRY_137 = 137;
    static final int ENTRY_139 = 139;
    static final int ENTRY_140 = 140;
    static final int ENTRY_131 = 131;
    static final int ENTRY_100 = 100;
    static final int ENTRY_130 = 130;
    static final int ENTRY_138 = 138;
    static final int ENTRY_104 = 104;
    static final int ENTRY_114 = 114;
    static final int ENTRY_132 = 132;
    static final int ENTRY_103 = 103;
    static final int ENTRY_43 = 43;
    static final int ENTRY_44 = 44;
    static final int ENTRY_45 = 45;
    static final int ENTRY_77 = 77;
    static final int ENTRY_70 = 70;
    static final int ENTRY_71 = 71;
    static final int ENTRY_67 = 67;
    static final int ENTRY_75 = 75;
    static final int ENTRY_76 = 76;
    static final int ENTRY_74 = 74;
    static final int ENTRY_68 = 68;
    static final int ENTRY_79 = 79;
    static final int ENTRY_69 = 69;
    static final int ENTRY_78 = 78;
    static final int ENTRY_72 = 72;
    static final int ENTRY_73 = 73;
    static final int ENTRY_61 = 61;
    static final int ENTRY_62 = 62;
    static final int ENTRY_63 = 63;
    static final int ENTRY_40 = 40;
    static final int SMALL_SIZE = 4722;
    /**
     * Equals SECTION_42_START plus SECTION_42_LENGTH, 447 + 5, so the sections together span slots
     * 144 through 451, 308 slots in all.
     */
    static final int SECTIONS_END = 452;
    static final int ENTRY_38 = 38;
    static final int ENTRY_1 = 1;
    static final int ENTRY_0 = 0;
    static final int ENTRY_35 = 35;

}
