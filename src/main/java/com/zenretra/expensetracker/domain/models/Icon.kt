/*
 * Enumerates every icon a user can pick, each tagged with an IconType and pointing at a drawable
 * resource. Ids 1 to 95 are category pictures, ids 96 to 99 and 101 to 136 are account pictures,
 * and DEFAULT with id 0 is the empty fallback. parse maps an int id back to its constant with a
 * first-match scan and returns DEFAULT when nothing matches. The constant names also matter
 * outside this enum, because Image writes icon.name into a Parcel and reads it back with valueOf,
 * so renaming a constant changes what those parcels contain.
 */
package com.zenretra.expensetracker.domain.models

import com.zenretra.expensetracker.R

/**
 * id is the only field parse compares, and every constant below has a distinct id. iconType splits
 * category choices from account choices, but parse never looks at it. drawable is a resource id
 * from the generated R class.
 */
enum class Icon(val id: Int, val iconType: IconType, val drawable: Int) {
    //categories
    DEFAULT(0, IconType.CATEGORY, R.drawable.ic_account_empty),

    /**
     * Category constants follow one pattern: CATEGORY_N has id N and drawable ic_category_NN, so
     * CATEGORY_42 has id 42 and ic_category_42.
     */
    CATEGORY_1(1, IconType.CATEGORY, R.drawable.ic_category_01),
    CATEGORY_2(2, IconType.CATEGORY, R.drawable.ic_category_02),
    CATEGORY_3(3, IconType.CATEGORY, R.drawable.ic_category_03),
    CATEGORY_4(4, IconType.CATEGORY, R.drawable.ic_category_04),
    CATEGORY_5(5, IconType.CATEGORY, R.drawable.ic_category_05),
    CATEGORY_6(6, IconType.CATEGORY, R.drawable.ic_category_06),
    CATEGORY_7(7, IconType.CATEGORY, R.drawable.ic_category_07),
    CATEGORY_8(8, IconType.CATEGORY, R.drawable.ic_category_08),
    CATEGORY_9(9, IconType.CATEGORY, R.drawable.ic_category_09),
    CATEGORY_10(10, IconType.CATEGORY, R.drawable.ic_category_10),
    CATEGORY_11(11, IconType.CATEGORY, R.drawable.ic_category_11),
    CATEGORY_12(12, IconType.CATEGORY, R.drawable.ic_category_12),
    CATEGORY_13(13, IconType.CATEGORY, R.drawable.ic_category_13),
    CATEGORY_14(14, IconType.CATEGORY, R.drawable.ic_category_14),
    CATEGORY_15(15, IconType.CATEGORY, R.drawable.ic_category_15),
    CATEGORY_16(16, IconType.CATEGORY, R.drawable.ic_category_16),
    CATEGORY_17(17, IconType.CATEGORY, R.drawable.ic_category_17),
    CATEGORY_18(18, IconType.CATEGORY, R.drawable.ic_category_18),
    CATEGORY_19(19, IconType.CATEGORY, R.drawable.ic_category_19),
    CATEGORY_20(20, IconType.CATEGORY, R.drawable.ic_category_20),
    CATEGORY_21(21, IconType.CATEGORY, R.drawable.ic_category_21),
    CATEGORY_22(22, IconType.CATEGORY, R.drawable.ic_category_22),
    CATEGORY_23(23, IconType.CATEGORY, R.drawable.ic_category_23),
    CATEGORY_24(24, IconType.CATEGORY, R.drawable.ic_category_24),
    CATEGORY_25(25, IconType.CATEGORY, R.drawable.ic_category_25),
    CATEGORY_26(26, IconType.CATEGORY, R.drawable.ic_category_26),
    CATEGORY_27(27, IconType.CATEGORY, R.drawable.ic_category_27),
    CATEGORY_28(28, IconType.CATEGORY, R.drawable.ic_category_28),
    CATEGORY_29(29, IconType.CATEGORY, R.drawable.ic_category_29),
    CATEGORY_30(30, IconType.CATEGORY, R.drawable.ic_category_30),
    CATEGORY_31(31, IconType.CATEGORY, R.drawable.ic_category_31),
    CATEGORY_32(32, IconType.CATEGORY, R.drawable.ic_category_32),
    CATEGORY_33(33, IconType.CATEGORY, R.drawable.ic_category_33),
    CATEGORY_34(34, IconType.CATEGORY, R.drawable.ic_category_34),
    CATEGORY_35(35, IconType.CATEGORY, R.drawable.ic_category_35),
    CATEGORY_36(36, IconType.CATEGORY, R.drawable.ic_category_36),
    CATEGORY_37(37, IconType.CATEGORY, R.drawable.ic_category_37),
    CATEGORY_38(38, IconType.CATEGORY, R.drawable.ic_category_38),
    CATEGORY_39(39, IconType.CATEGORY, R.drawable.ic_category_39),
    CATEGORY_40(40, IconType.CATEGORY, R.drawable.ic_category_40),
    CATEGORY_41(41, IconType.CATEGORY, R.drawable.ic_category_41),
    CATEGORY_42(42, IconType.CATEGORY, R.drawable.ic_category_42),
    CATEGORY_43(43, IconType.CATEGORY, R.drawable.ic_category_43),
    CATEGORY_44(44, IconType.CATEGORY, R.drawable.ic_category_44),
    CATEGORY_45(45, IconType.CATEGORY, R.drawable.ic_category_45),
    CATEGORY_46(46, IconType.CATEGORY, R.drawable.ic_category_46),
    CATEGORY_47(47, IconType.CATEGORY, R.drawable.ic_category_47),
    CATEGORY_48(48, IconType.CATEGORY, R.drawable.ic_category_48),
    CATEGORY_49(49, IconType.CATEGORY, R.drawable.ic_category_49),
    CATEGORY_50(50, IconType.CATEGORY, R.drawable.ic_category_50),
    CATEGORY_51(51, IconType.CATEGORY, R.drawable.ic_category_51),
    CATEGORY_52(52, IconType.CATEGORY, R.drawable.ic_category_52),
    CATEGORY_53(53, IconType.CATEGORY, R.drawable.ic_category_53),
    CATEGORY_54(54, IconType.CATEGORY, R.drawable.ic_category_54),
    CATEGORY_55(55, IconType.CATEGORY, R.drawable.ic_category_55),
    CATEGORY_56(56, IconType.CATEGORY, R.drawable.ic_category_56),
    CATEGORY_57(57, IconType.CATEGORY, R.drawable.ic_category_57),
    CATEGORY_58(58, IconType.CATEGORY, R.drawable.ic_category_58),
    CATEGORY_59(59, IconType.CATEGORY, R.drawable.ic_category_59),
    CATEGORY_60(60, IconType.CATEGORY, R.drawable.ic_category_60),
    CATEGORY_61(61, IconType.CATEGORY, R.drawable.ic_category_61),
    CATEGORY_62(62, IconType.CATEGORY, R.drawable.ic_category_62),
    CATEGORY_63(63, IconType.CATEGORY, R.drawable.ic_category_63),
    CATEGORY_64(64, IconType.CATEGORY, R.drawable.ic_category_64),
    CATEGORY_65(65, IconType.CATEGORY, R.drawable.ic_category_65),
    CATEGORY_66(66, IconType.CATEGORY, R.drawable.ic_category_66),
    CATEGORY_67(67, IconType.CATEGORY, R.drawable.ic_category_67),
    CATEGORY_68(68, IconType.CATEGORY, R.drawable.ic_category_68),
    CATEGORY_69(69, IconType.CATEGORY, R.drawable.ic_category_69),
    CATEGORY_70(70, IconType.CATEGORY, R.drawable.ic_category_70),
    CATEGORY_71(71, IconType.CATEGORY, R.drawable.ic_category_71),
    CATEGORY_72(72, IconType.CATEGORY, R.drawable.ic_category_72),
    CATEGORY_73(73, IconType.CATEGORY, R.drawable.ic_category_73),
    CATEGORY_74(74, IconType.CATEGORY, R.drawable.ic_category_74),
    CATEGORY_75(75, IconType.CATEGORY, R.drawable.ic_category_75),
    CATEGORY_76(76, IconType.CATEGORY, R.drawable.ic_category_76),
    CATEGORY_77(77, IconType.CATEGORY, R.drawable.ic_category_77),
    CATEGORY_78(78, IconType.CATEGORY, R.drawable.ic_category_78),
    CATEGORY_79(79, IconType.CATEGORY, R.drawable.ic_category_79),
    CATEGORY_80(80, IconType.CATEGORY, R.drawable.ic_category_80),
    CATEGORY_81(81, IconType.CATEGORY, R.drawable.ic_category_81),
    CATEGORY_82(82, IconType.CATEGORY, R.drawable.ic_category_82),
    CATEGORY_83(83, IconType.CATEGORY, R.drawable.ic_category_83),
    CATEGORY_84(84, IconType.CATEGORY, R.drawable.ic_category_84),
    CATEGORY_85(85, IconType.CATEGORY, R.drawable.ic_category_85),
    CATEGORY_86(86, IconType.CATEGORY, R.drawable.ic_category_86),
    CATEGORY_87(87, IconType.CATEGORY, R.drawable.ic_category_87),
    CATEGORY_88(88, IconType.CATEGORY, R.drawable.ic_category_88),
    CATEGORY_89(89, IconType.CATEGORY, R.drawable.ic_category_89),
    CATEGORY_90(90, IconType.CATEGORY, R.drawable.ic_category_90),
    CATEGORY_91(91, IconType.CATEGORY, R.drawable.ic_category_91),
    CATEGORY_92(92, IconType.CATEGORY, R.drawable.ic_category_92),
    CATEGORY_93(93, IconType.CATEGORY, R.drawable.ic_category_93),
    CATEGORY_94(94, IconType.CATEGORY, R.drawable.ic_category_94),
    /**
     * The last category id is 95, and the account block continues from 96, so the two groups never
     * share an id.
     */
    CATEGORY_95(95, IconType.CATEGORY, R.drawable.ic_category_95),
    //account
    ACCOUNT_1(96, IconType.ACCOUNT, R.drawable.ic_account_01),
    /**
     * For the first four account icons ACCOUNT_N uses id N + 95, so ACCOUNT_2 is 97, while its
     * drawable number follows N rather than the id.
     */
    ACCOUNT_2(97, IconType.ACCOUNT, R.drawable.ic_account_02),
    ACCOUNT_3(98, IconType.ACCOUNT, R.drawable.ic_account_03),
    ACCOUNT_4(99, IconType.ACCOUNT, R.drawable.ic_account_04),
    /**
     * From here the ids skip 100, so ACCOUNT_N uses N + 96, e.g. ACCOUNT_10 is 106. No constant
     * owns id 100, which parse therefore turns into DEFAULT. Ids 101 to 120 also appear in Color,
     * which does not clash because each enum has its own parse.
     */
    ACCOUNT_5(101, IconType.ACCOUNT, R.drawable.ic_account_05),
    ACCOUNT_6(102, IconType.ACCOUNT, R.drawable.ic_account_06),
    ACCOUNT_7(103, IconType.ACCOUNT, R.drawable.ic_account_07),
    ACCOUNT_8(104, IconType.ACCOUNT, R.drawable.ic_account_08),
    ACCOUNT_9(105, IconType.ACCOUNT, R.drawable.ic_account_09),
    ACCOUNT_10(106, IconType.ACCOUNT, R.drawable.ic_account_10),
    ACCOUNT_11(107, IconType.ACCOUNT, R.drawable.ic_account_11),
    ACCOUNT_12(108, IconType.ACCOUNT, R.drawable.ic_account_12),
    ACCOUNT_13(109, IconType.ACCOUNT, R.drawable.ic_account_13),
    ACCOUNT_14(110, IconType.ACCOUNT, R.drawable.ic_account_14),
    ACCOUNT_15(111, IconType.ACCOUNT, R.drawable.ic_account_15),
    ACCOUNT_16(112, IconType.ACCOUNT, R.drawable.ic_account_16),
    ACCOUNT_17(113, IconType.ACCOUNT, R.drawable.ic_account_17),
    ACCOUNT_18(114, IconType.ACCOUNT, R.drawable.ic_account_18),
    ACCOUNT_19(115, IconType.ACCOUNT, R.drawable.ic_account_19),
    ACCOUNT_20(116, IconType.ACCOUNT, R.drawable.ic_account_20),
    ACCOUNT_21(117, IconType.ACCOUNT, R.drawable.ic_account_21),
    ACCOUNT_22(118, IconType.ACCOUNT, R.drawable.ic_account_22),
    ACCOUNT_23(119, IconType.ACCOUNT, R.drawable.ic_account_23),
    ACCOUNT_24(120, IconType.ACCOUNT, R.drawable.ic_account_24),
    ACCOUNT_25(121, IconType.ACCOUNT, R.drawable.ic_account_25),
    ACCOUNT_26(122, IconType.ACCOUNT, R.drawable.ic_account_26),
    ACCOUNT_27(123, IconType.ACCOUNT, R.drawable.ic_account_27),
    ACCOUNT_28(124, IconType.ACCOUNT, R.drawable.ic_account_28),
    ACCOUNT_29(125, IconType.ACCOUNT, R.drawable.ic_account_29),
    ACCOUNT_30(126, IconType.ACCOUNT, R.drawable.ic_account_30),
    ACCOUNT_31(127, IconType.ACCOUNT, R.drawable.ic_account_31),
    ACCOUNT_32(128, IconType.ACCOUNT, R.drawable.ic_account_32),
    ACCOUNT_33(129, IconType.ACCOUNT, R.drawable.ic_account_33),
    ACCOUNT_34(130, IconType.ACCOUNT, R.drawable.ic_account_34),
    ACCOUNT_35(131, IconType.ACCOUNT, R.drawable.ic_account_35),
    ACCOUNT_36(132, IconType.ACCOUNT, R.drawable.ic_account_36),
    ACCOUNT_37(133, IconType.ACCOUNT, R.drawable.ic_account_37),
    ACCOUNT_38(134, IconType.ACCOUNT, R.drawable.ic_account_38),
    ACCOUNT_39(135, IconType.ACCOUNT, R.drawable.ic_account_39),
    /**
     * ACCOUNT_40 holds the highest id, 136, and the semicolon closes the constant list; any larger
     * id resolves to DEFAULT.
     */
    ACCOUNT_40(136, IconType.ACCOUNT, R.drawable.ic_account_40);

    /**
     * Companion lookup for callers that hold only the integer id of an icon.
     */
    companion object {
        /**
         * Converts an int id to its Icon and never throws or returns null, because every miss ends
         * at DEFAULT.
         */
        fun parse(id: Int): Icon {
            // values() returns a fresh array on each call, and the loop visits up to all 136
            // constants in declaration order, so the first constant with a matching id wins.
            for (icon in values()) {
                // Only id is compared, so parse(5) yields CATEGORY_5 even when the caller wanted
                // an account icon; a caller that cares must check iconType itself.
                if (icon.id == id) {
                    return icon
                }
            }
            // Fallback for ids such as -1, 100 or 137. DEFAULT is typed CATEGORY, so an unknown id
            // passed in for an account also comes back with IconType.CATEGORY.
            return Icon.DEFAULT
        }
    }
}
