package com.example.model

/** Primary language setting. */
enum class AppLanguage { EN, AR }
