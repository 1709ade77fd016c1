/*
 * Enumerates the supported currencies, each carrying a numeric id plus two string resources, one
 * for the sign and one for the description. parse turns an id back into its constant by scanning
 * values() in declaration order. It falls back to DOLLAR_US when nothing matches, so callers never
 * receive null.
 */
package com.zenretra.expensetracker.domain.models

import com.zenretra.expensetracker.R

/**
 * id is the key parse matches on, and signRes and descRes are string resource ids from the
 * generated R class, which become text only when resources are read through a Context.
 */
enum class Currency(val id: Int, val signRes: Int, val descRes: Int) {
    DOLLAR_US(1, R.string.currency_dollar_us, R.string.currency_dollar_us_desc),
    EURO_EU(2, R.string.currency_euro_eu, R.string.currency_euro_eu_desc),
    RUBLE_RU(3, R.string.currency_ruble_ru, R.string.currency_ruble_ru_desc),
    POUND_GB(4, R.string.currency_pound_sterling_gb, R.string.currency_pound_sterling_gb_desc),
    YEN_JP(5, R.string.currency_yen_jp, R.string.currency_yen_jp_desc),
    RUPEE_INR(6, R.string.currency_rupee_inr, R.string.currency_rupee_inr_desc),
    WON_KR(7, R.string.currency_won_krw, R.string.currency_won_krw_desc),
    LIRA_TR(8, R.string.currency_lira_tr, R.string.currency_lira_tr_desc),
    ZLOTY_PLN(9, R.string.currency_zloty_pln, R.string.currency_zloty_pln_desc),
    SHEQEL_ILS(10, R.string.currency_sheqel_ils, R.string.currency_sheqel_ils_desc),
    PESO_PHP(11, R.string.currency_peso_php, R.string.currency_peso_php_desc),
    HRYVNIA_UAH(12, R.string.currency_hryvnia_uah, R.string.currency_hryvnia_uah_desc),
    YUAN_CNY(13, R.string.currency_yuan_cny, R.string.currency_yuan_cny_desc),
    BAHT_THB(14, R.string.currency_baht_thb, R.string.currency_baht_thb_desc),
    GENERIC_SYMBOL(15, R.string.currency_generic_symbol, R.string.currency_generic_symbol_desc),
    ARMENIAN_DRAM(16, R.string.currency_armenian_dram, R.string.currency_armenian_dram_desc),
    AZERBAIJAN_MANAT(17, R.string.currency_azerbaijan_manat, R.string.currency_azerbaijan_manat_desc),
    KAZAKHSTAN_TENGE(18, R.string.currency_kazakhstan_tenge, R.string.currency_kazakhstan_tenge_desc),
    KYRGYZSTAN_SOM(19, R.string.currency_kyrgyzstan_som, R.string.currency_kyrgyzstan_som_desc),
    MOLDOVAN_LEU(20, R.string.currency_moldovan_leu, R.string.currency_moldovan_leu_desc),
    TAJIKISTAN_SOMONI(21, R.string.currency_tajikistan_somoni, R.string.currency_tajikistan_somoni_desc),
    UZBEKISTAN_SUM(22, R.string.currency_uzbekistan_sum, R.string.currency_uzbekistan_sum_desc),
    BELARUS_RUB(23, R.string.currency_belarus_ru, R.string.currency_belarus_ru_desc);

    companion object {
        /**
         * Linear scan over the 23 constants; the ids run from 1 to 23 without gaps, so parse(13)
         * returns YUAN_CNY.
         */
        fun parse(id: Int): Currency {
            for (currency in Currency.values()) {
                if (currency.id == id) {
                    return currency
                }
            }
            // Unknown ids, for example 0 or 24, yield DOLLAR_US.
            return DOLLAR_US
        }
    }
}
