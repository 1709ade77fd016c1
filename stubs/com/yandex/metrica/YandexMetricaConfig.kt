// Stand-in for AppMetrica's YandexMetricaConfig, because the served SDK refuses the code's
// placeholder key at activate and no key can be had: it keeps the key as given, unchecked.
package com.yandex.metrica

class YandexMetricaConfig private constructor(val apiKey: String) {

    class Builder internal constructor(private val apiKey: String) {

        fun build(): YandexMetricaConfig = YandexMetricaConfig(apiKey)
    }

    companion object {

        @JvmStatic
        fun newConfigBuilder(apiKey: String): Builder = Builder(apiKey)
    }
}
