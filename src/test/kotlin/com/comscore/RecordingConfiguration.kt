package com.comscore

/**
 * Test helper for the served comScore library, whose state lives in native code that does not load on this
 * host: install() puts this Configuration in place of Analytics.getConfiguration(), and it records the calls
 * the app makes. Analytics.start(context) hands the configuration its data folder first: recorded as "start".
 */
class RecordingConfiguration : Configuration() {

    val calls = mutableListOf<String>()
    private var applicationName = ""

    override fun addClient(client: ClientConfiguration) {
        calls += "addClient ${client.c.clientId}"
    }

    override fun setApplicationName(name: String) {
        applicationName = name
        calls += "applicationName $name"
    }

    // start() names the app itself when no name is set.
    override fun b() = applicationName

    override fun a(appDataDir: String) {
        calls += "start"
    }

    override fun disable() {
        calls += "disable"
    }

    override fun setPersistentLabel(name: String, value: String) {
        calls += "label $name=$value"
    }

    companion object {
        fun install() = RecordingConfiguration().also {
            Analytics.getConfiguration()
            Analytics::class.java.getDeclaredField("a").apply { isAccessible = true }.set(null, it)
        }
    }
}
