package com.example.model

/** Text held in both English and Arabic. */
data class BilingualText(val en: String, val ar: String) {
    /**
     * Every language other than AR gets the English text.
     */
    operator fun get(language: AppLanguage): String = if (language == AppLanguage.AR) ar else en
}
