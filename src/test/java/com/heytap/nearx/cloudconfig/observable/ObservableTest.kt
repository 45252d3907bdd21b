/*
 * Robolectric tests of config queries and observables. Each test loads signed configs into a
 * temporary ConfigStore through one LocalConfigSource, registers providers and converters on the
 * CloudConfig, then queries once or subscribes. Subscribers put both values and errors into
 * results, so an unexpected error becomes a list element and fails the comparison. These are
 * fields, so JUnit gives every test its own.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.api.*
import com.heytap.nearx.cloudconfig.bean.*
import com.heytap.nearx.cloudconfig.local.*
import com.heytap.nearx.cloudconfig.stat.Statistics
import com.heytap.nearx.cloudconfig.stream.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class ObservableTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = ConfigStore(Files.createTempDirectory("store").toFile())
    private val cloudConfig = CloudConfig(context, "", true)
    /**
     * configState reads cloudConfig.requestController, a lateinit property, so it is copied from
     * the source here before any test asks for a state.
     */
    private val source = LocalConfigSource.create(cloudConfig, "app", 1, store, Statistics(mapOf(), mapOf()))
        .also { cloudConfig.requestController = it.requestController }
    private val all = QueryResolver { _, entities -> entities }
    private val results = LinkedBlockingQueue<Any>()

    /**
     * Loads one signed config through the source; the tests pair type 1 with a database, 2 with
     * plain bytes and 3 with a zip.
     */
    private fun load(id: String, type: Int, version: Int, payload: ByteArray) =
        source.loadConfigs(context, listOf(AssetFile(TestConfigs.signed(id, type, version, payload))), listOf(id)) { _, _ -> }

    /** A database config of rows host a (ip 1) and host b (ip given), with its provider. */
    private fun rows(id: String, version: Int, ip: String, config: CloudConfig = cloudConfig) {
        // The temp file is deleted at once, so only a fresh path with nothing on it is passed on.
        load(id, 1, version, TestConfigs.database(File.createTempFile("rows", ".db").apply { delete() },
            listOf(mapOf("host" to "a", "ip" to "1"), mapOf("host" to "b", "ip" to ip))))
        config.registerEntityProvider(id, CoreEntityProvider(store, id))
    }

    private fun byHost(host: String) = RequestBuilder("hosts").apply { putParam("host", host) }

    private fun query(builder: RequestBuilder, resolver: QueryResolver = all) =
        Observable.create<Any>(cloudConfig, builder.configCode(), false).query<Any>(builder, resolver)

    /**
     * Passing true makes the query return an emitter instead of the rows.
     */
    private fun observe(id: String, resolver: QueryResolver, config: CloudConfig = cloudConfig): ConfigEmitter<Any> =
        Observable.create<Any>(config, id, true).query<ConfigEmitter<Any>>(RequestBuilder(id), resolver)!!
            .apply { subscribe({ results.add(it) }, { results.add(it) }) }

    /** What reached the subscribers once the default scheduler has run all that was emitted. */
    private fun drain(): List<Any> {
        Scheduler.defaultScheduler().schedule { results.add("end") }
        // poll gives null after 5 seconds and generateSequence stops at null, so a lost marker
        // ends the list instead of hanging the test.
        return generateSequence { results.poll(5, SECONDS) }.takeWhile { it != "end" }.toList()
    }

    @Test
    fun queryGivesConvertedRowsAndFiles() {
        rows("hosts", 1, "2")
        // Maps each row to its ip column, so host b becomes "2".
        cloudConfig.registerConverter(CoreEntity::class.java, "hosts", EntityConverter<CoreEntity, String> { it.columns["ip"] })
        assertEquals(listOf("2"), query(byHost("b")))
        load("notice", 2, 1, "hi".toByteArray())
        load("skins", 3, 1, TestConfigs.zip(mapOf("red.txt" to "red".toByteArray())))
        cloudConfig.registerEntityProvider("notice", FileProvider(store, "notice", cloudConfig.configState("notice")))
        cloudConfig.registerEntityProvider("skins", FileEntityProvider(store, "skins", cloudConfig.configState("skins")))
        val texts = QueryResolver { _, files -> files.map { (it as File).readText() } }
        // notice is one plain file reading "hi"; skins unpacks to red.txt reading "red".
        assertEquals(listOf(listOf("hi"), listOf("red")), listOf("notice", "skins").map { query(RequestBuilder(it), texts) })
    }

    @Test
    fun configObservableRequeriesWhenTheStateChanges() {
        cloudConfig.initialized = true
        rows("hosts", 1, "2")
        val emitter = observe("hosts", { _, rows -> rows.map { (it as CoreEntity).columns["ip"] } })
        // The first emission is the rows already stored: a gives 1, b gives 2.
        assertEquals(listOf(listOf("1", "2")), drain())
        rows("hosts", 2, "3")
        source.requestController.recordFailure(2, "hosts", -2, IllegalStateException())
        // Both the new version and the recorded failure cause a requery, each giving the version 2
        // rows.
        assertEquals(listOf(listOf("1", "3"), listOf("1", "3")), drain())
        emitter.dispose()
        rows("hosts", 3, "4")
        assertEquals(listOf<Any>(), drain())
    }

    @Test
    fun fileConfigServiceForwardsAChangedFileToItsIdsListeners() {
        load("notice", 2, 1, "v1".toByteArray())
        val service = FileConfigService(cloudConfig, Logger())
        service.watchProvider(FileProvider(store, "notice", cloudConfig.configState("notice")))
        val stale = service.observe("notice")
        service.observe("notice").subscribe({ results.add(it) }, {})
        stale.dispose()
        service.observe("other").subscribe({ results.add(it) }, {})
        load("notice", 2, 2, "v2".toByteArray())
        // results is read straight after load without drain, so delivery is expected before load
        // returns; the disposed and other-id subscriptions add nothing.
        assertEquals(listOf("v2"), results.map { (it as File).readText() })
    }

    @Test
    fun eachSubscriberOfOneObservableGetsItsOwnRowsUntilItIsDisposed() {
        cloudConfig.initialized = true
        rows("hosts", 1, "2")
        val observable = Observable.create<Any>(cloudConfig, "hosts", true)
        val ips = QueryResolver { _, rows -> rows.map { (it as CoreEntity).columns["ip"] } }
        val emitters = listOf("a", "b").map { observable.query<ConfigEmitter<Any>>(byHost(it), ips)!! }
        emitters.forEach { it.subscribe({ results.add(it) }, {}) }
        // Drops the first emissions so the next drain holds only what version 2 caused.
        drain()
        rows("hosts", 2, "3")
        // Each emitter keeps its own filter: host a still gives 1, host b now gives 3.
        assertEquals(listOf(listOf("1"), listOf("3")), drain())
        emitters[0].dispose()
        rows("hosts", 3, "4")
        assertEquals(listOf(listOf("4")), drain())
    }

    @Test
    fun nullAdapterKeepsRowsAndTransformsRunOnce() {
        rows("hosts", 1, "2")
        assertEquals(listOf(CoreEntity(mapOf("host" to "b", "ip" to "2"))), query(byHost("b")))
        class Converter : EntityConverter<CoreEntity, String>, ParamsTransformer<Map<String, String>> {
            override fun convert(value: CoreEntity) = value.columns["ip"]
            // Turns every param value into "b", so byHost("x") queries host b.
            override fun transform(params: Map<String, String>) = params.mapValues { "b" }
        }
        cloudConfig.registerConverter(CoreEntity::class.java, "hosts", Converter())
        val observable = Observable.create<Any>(cloudConfig, "hosts", false)
        assertEquals(listOf("2"), observable.query<Any>(byHost("x"), all))
        // The test expects the transform to run only once, so host x now matches no row.
        assertEquals(listOf<Any>(), observable.query<Any>(byHost("x"), all))
    }

    @Test
    fun onlyTheFirstLoadedOrFailedStateFiresAndSkipLoadedEventSkipsLoaded() {
        cloudConfig.initialized = true
        // A second config that skips loaded events and shares the source's controller.
        val skipping = CloudConfig(context, "", true, true).apply { initialized = true; requestController = source.requestController }
        for ((id, config) in listOf("a" to cloudConfig, "b" to skipping, "c" to skipping)) {
            config.registerEntityProvider(id, CoreEntityProvider(store, id))
            source.requestConfigs(listOf(id))
            // The resolver emits the id itself, so drain shows which configs fired.
            observe(id, { _, _ -> id }, config)
        }
        repeat(2) {
            rows("a", 1, "2")
            rows("b", 1, "2", skipping)
            source.requestController.recordFailure(0, "c", -1, IllegalStateException())
        }
        // Only a's load and c's failure fire; b's load is skipped and the second round adds
        // nothing.
        assertEquals(listOf("a", "c"), drain())
    }
}
