/*
 * Holds two values and a numeric role tag, chosen by the constructor, and reuses one object for
 * many unrelated callback, factory and provider roles. Every method casts first and second back to
 * the types its role stored, so calling a method on a holder built for another role fails with a
 * cast error. Several methods serve two roles and branch on tag: 3 versus 4 for media events, 8
 * versus 9 for mediation results, 12 versus 16 for future completion, and 23 versus 24 in get().
 * The fields never change after construction, but the map in tag 21 and the command table in tag
 * 22 are mutable.
 */
package app.config

import adcallback.AdCallback
import adservices.AdServices
import adsinternal.AdExecutors
import adsinternal.AdFuture
import adsinternal.AdPresenter
import adsinternal.AdResponse
import adsinternal.AdapterHolder
import adsinternal.AudioEventSink
import adsinternal.BannerAdCallback
import adsinternal.CompletionCallback
import adsinternal.DroppedFramesTask
import adsinternal.EnabledTask
import adsinternal.Flag
import adsinternal.FlagStore
import adsinternal.Flags
import adsinternal.FrameCounter
import adsinternal.HtmlLoadListener
import adsinternal.ListenerHolder
import adsinternal.LoadListener
import adsinternal.NativeAdCallback
import adsinternal.NativeAdWrapper
import adsinternal.OperationTimer
import adsinternal.RequestState
import adsinternal.ResultSlot
import adsinternal.ShowController
import adsinternal.ShowListener
import adsinternal.SignalCombiner
import adsinternal.SignalSource
import adsinternal.SizeChangeTask
import adsinternal.SourceFactory
import adsinternal.StreamFormat
import adsinternal.TimingFlags
import adsinternal.TimingListener
import adsinternal.VideoEventSink
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import assetpacks.Checks
import assetpacks.ChunkState
import assetpacks.PackComponent
import assetpacks.PackSession
import assetpacks.PackState
import assetpacks.SessionCall
import assetpacks.SessionRegistry
import assetpacks.SessionTask
import assetpacks.SliceState
import audio.DecoderTask
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import com.google.android.gms.internal.ads.cd
import com.google.android.gms.internal.ads.dd
import com.google.android.gms.internal.ads.ge
import com.google.android.gms.internal.ads.ia_2
import com.google.android.gms.internal.ads.ke
import com.google.android.gms.internal.ads.kh
import com.google.android.gms.internal.ads.mj
import com.google.android.gms.internal.ads.n9_2
import com.google.android.gms.internal.ads.r5_2
import com.google.android.gms.internal.ads.rh
import com.google.android.gms.internal.ads.w9_2
import com.google.android.gms.internal.ads.wc
import com.google.android.gms.internal.ads.y1_2
import com.google.android.gms.internal.ads.z1_2
import com.google.android.gms.internal.ads.zd
import com.google.android.gms.internal.ads.zzang
import com.google.android.gms.internal.ads.zzbtk
import com.google.android.gms.internal.ads.zzcgm
import com.google.android.gms.internal.ads.zzdkc
import com.google.android.gms.internal.ads.zzezv
import com.google.android.gms.internal.ads.zzhz
import commands.CommandCall
import commands.CommandGroup
import commands.ComparisonCommands
import commands.ControlFlowCommands
import commands.FallbackCommands
import commands.FunctionCommands
import commands.LogicCommands
import commands.MathCommands
import commands.ObjectCommands
import commands.ScriptNode
import commands.VariableCommands
import interpreter.ScriptEnvironment
import java.lang.ref.ReferenceQueue
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import keys.BundleKeys
import mediation.AdapterListener
import mediation.BannerAd
import mediation.LoadCallback
import mediation.NativeAdData
import messaging.BindingTasks
import messaging.FallbackContinuation
import placement.Placement
import platform.ApiLevel
import platform.ClockSource
import playback.FormatChangeTask
import provider.ComponentProvider
import provider.Lazies
import util.AdLog
import util.PackStatus
import video.FormatTask

/**
 * Holder whose role is chosen by [tag]; [first] and [second] carry the values for that role.
 */
@Suppress("UNCHECKED_CAST")
class TaggedHolder<T> : AdCallback, AdPresenter, LoadCallback, SourceFactory, CompletionCallback,
    HtmlLoadListener, ge, SessionCall, ComponentProvider, com.google.android.gms.tasks.a_2<Any?, Any?>, ReportData<T> {
    /**
     * Role-dependent first value. Its type is known only from tag, so every reader casts it, and
     * null is allowed for most roles.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: T

    /**
     * Set exactly once by the chosen constructor. Methods shared by two roles compare it to pick
     * the branch, so it must match how first and second were filled.
     */
    @JvmField
    val tag: Int

    /** Config-key role (tag 0): the key name and its default value. */
    override val name: String get() = first as String
    /**
     * Returns second cast to T. name casts first to a non-null String, so it works only for roles
     * whose first is a String, such as tags 0, 1 and 19.
     */
    override val default: T get() = second

    /**
     * Tag 10 stores the clock in first and the counter in second. For any tag other than 4,
     * reportProgress records directly into this counter.
     */
    constructor(clockSource: ClockSource?, counter: FrameCounter?) {
        this.tag = 10
        this.first = clockSource
        this.second = counter as T
    }

    /**
     * Tag 11 is read by create(). The byte array is stored as given, so later changes to it are
     * visible to create().
     */
    constructor(factory: SourceFactory?, data: ByteArray?) {
        tag = 11
        first = factory
        second = data as T
    }

    /**
     * Tag 12 stores the timer in second and the callback in first, the reverse of the parameter
     * order. onSuccess and onFailure depend on exactly this layout.
     */
    constructor(timer: OperationTimer?, callback: CompletionCallback?) {
        tag = 12
        second = timer as T
        first = callback
    }

    /**
     * Tag 13 is read by onHtmlLoaded, which takes the id entry from the message map.
     */
    constructor(bridge: ke?, message: Map<*, *>?) {
        tag = 13
        first = bridge
        second = message as T
    }

    /**
     * Tag 14 is read by present(), which casts first to ShowController and second to
     * AdapterHolder.
     */
    constructor(controller: ShowController?, holder: AdapterHolder?) {
        tag = 14
        first = controller
        second = holder as T
    }

    /**
     * Tag 15 is read by combineAll. The executor goes into second and the source set into first,
     * the reverse of the parameter order.
     */
    constructor(executor: Executor?, sources: Set<*>?) {
        tag = 15
        second = executor as T
        first = sources
    }

    /**
     * Tag 16 stores the state in second and the request in first. The non-12 branches of onSuccess
     * and onFailure read them this way.
     */
    constructor(state: RequestState?, request: rh?) {
        tag = 16
        second = state as T
        first = request
    }

    /**
     * Tag 20 stores both array references directly, without copying.
     */
    constructor(first: LongArray?, second: LongArray?) {
        tag = 20
        this.first = first
        this.second = second as T
    }

    /**
     * Tag 19 stores the name in first, so the name getter returns it.
     */
    constructor(name: String?, value: zzhz?) {
        tag = 19
        first = name
        second = value as T
    }

    /**
     * Tag 23 makes get() apply the session update carried by the bundle to the registry.
     */
    constructor(registry: SessionRegistry?, bundle: Bundle?) {
        tag = 23
        this.first = registry
        this.second = bundle as T
    }

    /**
     * Tag 24 makes get() build a PackComponent: first is resolved eagerly and second is wrapped
     * lazily.
     */
    constructor(provider: ComponentProvider?, lazyProvider: ComponentProvider?) {
        tag = 24
        first = provider
        second = lazyProvider as T
    }

    /**
     * Tag 25 is read by then(), which may bind using this context and intent.
     */
    constructor(context: Context?, intent: Intent?) {
        tag = 25
        first = context
        second = intent as T
    }

    /**
     * The tag comes from the caller. Tags 21 and 22 build their own contents, and any other value
     * pairs a fresh ResultSlot in first with a zd built over that same slot in second.
     */
    constructor(tag: Int) {
        this.tag = tag
        when (tag) {
            21 -> {
                // Uses an initial capacity of 16, a load factor of 0.75 and a concurrency level of
                // 10. It is paired with a ReferenceQueue in second.
                ConcurrentHashMap<Any, Any>(
                    16,
                    0.75f,
                    10
                ).also { first = it }
                second = ReferenceQueue<Any>() as T
            }

            22 -> {
                // The map must be assigned before the registerHandler calls below, because they
                // write into first. If two groups support the same command id, the later
                // registration wins.
                first = HashMap<String, CommandGroup>()
                // evaluate sends any command name missing from the map to this group.
                second = FallbackCommands() as T
                registerHandler(LogicCommands())
                registerHandler(MathCommands())
                registerHandler(ComparisonCommands())
                registerHandler(ControlFlowCommands())
                registerHandler(FunctionCommands())
                registerHandler(VariableCommands())
                registerHandler(ObjectCommands())
            }

            else -> {
                // Because second wraps this same slot, anything written through second is visible
                // through first.
                val slot = ResultSlot()
                first = slot
                second = zd(slot) as T
            }
        }
    }

    /**
     * Tag 0 is a config key with its default value. toString returns the key.
     */
    constructor(key: String, defaultValue: T) {
        tag = 0
        first = key
        this.second = defaultValue as T
    }

    /**
     * Tag 1 stores a name in first and the placement array in second, without copying.
     */
    constructor(name: String?, defaultPlacements: Array<Placement>) {
        tag = 1
        first = name
        this.second = defaultPlacements as T
    }

    /**
     * Tag 2 stores the adapter in first and the listener in second.
     */
    constructor(adapter: CustomEventAdapter?, listener: AdapterListener?) {
        tag = 2
        first = adapter
        this.second = listener as T
    }

    /**
     * Tag 3 is the audio role. Its Handler is always non-null, and the posting methods choose the
     * two-argument task constructors for this tag.
     */
    constructor(handler: Handler, listener: AudioEventSink?) {
        tag = 3
        first = handler
        second = listener as T
    }

    /**
     * Tag 4 is the video role. Only this tag makes reportProgress post a DroppedFramesTask to the
     * Handler.
     */
    constructor(handler: Handler, listener: VideoEventSink?) {
        tag = 4
        first = handler
        second = listener as T
    }

    /**
     * The name is read once, at construction. A RemoteException logs at level 6 and leaves the
     * name null, which toString then renders as an empty string.
     */
    constructor(loader: r5_2) {
        tag = 6
        this.second = loader as T
        var name: String?
        try {
            name = loader.c()
        } catch (e: RemoteException) {
            AdLog.log(6)
            name = null
        }
        first = name
    }

    /**
     * Tag 7 is read by zza_4, which reports failure to the engine in first and then to the
     * listener in second.
     */
    constructor(engine: wc?, listener: LoadListener?) {
        tag = 7
        this.first = engine
        this.second = listener as T
    }

    /**
     * Tag 8 stores the adapter in second and the listener in first, the reverse of the parameter
     * order. reportAdError and onAdLoaded depend on this layout.
     */
    constructor(adapter: w9_2?, listener: n9_2?) {
        tag = 8
        this.second = adapter as T
        this.first = listener
    }

    /**
     * Tag 9 stores the callback in first and the listener in second. These are the non-8 branches
     * of the mediation methods.
     */
    constructor(callback: ia_2?, listener: n9_2?) {
        tag = 9
        this.first = callback
        this.second = listener as T
    }

    /**
     * Tag 0 returns the key and tag 6 returns the name, or an empty string when it is null. All
     * other tags use the default object string.
     */
    override fun toString(): String {
        return when (tag) {
            0 -> first as String
            6 -> first as String? ?: ""
            else -> super.toString()
        }
    }

    /**
     * For tag 23 this returns a Boolean that says whether the bundle was applied. Any other tag is
     * treated as the tag 24 provider pair.
     */
    override fun get(): Any? {
        when (tag) {
            23 -> {
                val registry = first as SessionRegistry
                val bundle = second as Bundle
                // Bundle.getInt returns 0 for a missing key, so a bundle without a session id is
                // rejected with false and the registry is left untouched.
                val sessionId = bundle.getInt("session_id")
                val result: Boolean
                if (sessionId == 0) {
                    result = false
                } else {
                    val sessions = registry.sessions
                    val known = sessions.containsKey(sessionId)
                    var available = false
                    if (known) {
                        val session = registry.session(sessionId)
                        val status = bundle.getInt(BundleKeys.packKey("status", session.state.name))
                        // For a stale update, the new status is ignored and the action matching
                        // the stored status is re-sent: 4 confirms the session, 5 fails it, and 6
                        // removes the pack. Any other stored status sends nothing.
                        if (PackStatus.isStale(session.state.status, status)) {
                            SessionRegistry.logger.info(
                                "Found stale update for session %s with status %d.",
                                sessionId,
                                session.state.status
                            )
                            val state = session.state
                            val packName = state.name
                            val previousStatus = state.status
                            if (previousStatus == 4) {
                                registry.serviceProvider.get().confirmSession(sessionId, packName)
                            } else if (previousStatus == 5) {
                                registry.serviceProvider.get().failSession(sessionId)
                            } else if (previousStatus == 6) {
                                registry.serviceProvider.get().removePacks(Arrays.asList(packName))
                            }
                        } else {
                            // A fresh status is stored first. A finished status then schedules a
                            // SessionTask with code 0 and tells the listener the pack name.
                            // Otherwise, chunk availability is refreshed.
                            session.state.status = status
                            if (PackStatus.isFinished(status)) {
                                registry.execute(SessionTask(registry, sessionId, 0))
                                registry.listener.onSessionEnded(session.state.name)
                            } else {
                                for (slice in session.state.slices) {
                                    val intents = bundle.getParcelableArrayList<Intent>(
                                        BundleKeys.sliceKey("chunk_intents", session.state.name, slice.id)
                                    )
                                    if (intents != null) {
                                        // Intent positions map to chunk positions, so a slice
                                        // needs at least as many chunks as there are intents.
                                        // Chunks are only ever set to available here, never
                                        // cleared.
                                        for (index in 0 until intents.size) {
                                            if (intents[index] != null && intents[index].data != null) {
                                                slice.chunks[index].available = true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // For an unknown session, the whole pack state is built from bundle keys
                        // scoped by pack name and, for slices, by slice id.
                        val packName = SessionRegistry.packName(bundle)
                        val version = bundle.getLong(BundleKeys.packKey("pack_version", packName))
                        val versionTag = bundle.getString(BundleKeys.packKey("pack_version_tag", packName), "")
                        val status = bundle.getInt(BundleKeys.packKey("status", packName))
                        val totalBytes = bundle.getLong(BundleKeys.packKey("total_bytes_to_download", packName))
                        val sliceIds = bundle.getStringArrayList(BundleKeys.packKey("slice_ids", packName))
                        val slices = ArrayList<SliceState>()
                        // A missing slice_ids list yields a pack with no slices.
                        for (sliceId in sliceIds ?: Collections.emptyList()) {
                            var intents: List<Intent?>? = bundle.getParcelableArrayList<Intent>(
                                BundleKeys.sliceKey("chunk_intents", packName, sliceId)
                            )
                            val chunks = ArrayList<ChunkState>()
                            if (intents == null) {
                                intents = Collections.emptyList()
                            }
                            // Each chunk is available exactly when its intent is non-null, and the
                            // flag is reset after every chunk. For example, intents [a, null, b]
                            // give chunks true, false, true.
                            for (intent in intents) {
                                if (intent != null) {
                                    available = true
                                }
                                chunks.add(ChunkState(available))
                                available = false
                            }
                            val hash = bundle.getString(BundleKeys.sliceKey("uncompressed_hash_sha256", packName, sliceId))
                            val size = bundle.getLong(BundleKeys.sliceKey("uncompressed_size", packName, sliceId))
                            val patchFormat = bundle.getInt(BundleKeys.sliceKey("patch_format", packName, sliceId), 0)
                            val slice: SliceState
                            // Only one format is kept. A nonzero patch format stores compression
                            // 0; otherwise the compression format is read, defaulting to 0, and
                            // the patch format is stored as 0.
                            if (patchFormat != 0) {
                                slice = SliceState(sliceId, hash, size, chunks, 0, patchFormat)
                                available = false
                            } else {
                                val compressionKey = BundleKeys.sliceKey("compression_format", packName, sliceId)
                                available = false
                                val compressionFormat = bundle.getInt(compressionKey, 0)
                                slice = SliceState(sliceId, hash, size, chunks, compressionFormat, 0)
                            }
                            slices.add(slice)
                        }
                        val state = PackState(packName, version, status, totalBytes, slices, versionTag)
                        val session = PackSession(sessionId, bundle.getInt("app_version_code"), state)
                        registry.sessions.put(sessionId, session)
                    }
                    // Known sessions, including stale ones, and newly registered sessions all
                    // return true.
                    result = true
                }
                return result
            }

            else -> {
                // first is resolved immediately, while second is only wrapped. Resolving second is
                // deferred to the lazy wrapper.
                val service = (first as ComponentProvider).get()
                val lazyProvider = Lazies.lazy(second as ComponentProvider)
                return PackComponent(service as com.google.android.play.core.assetpacks.c_2, lazyProvider)
            }
        }
    }

    /**
     * Starts collection on every source in first, in set order, and passes the futures to mj.p.
     * The result continues with a SignalCombiner over the same list and the input, on the executor
     * in second. An empty set gives an empty list.
     */
    fun combineAll(input: T): AdFuture<T> {
        val sources = first as Set<SignalSource>
        val list = ArrayList<AdFuture<*>>(sources.size)
        for (source in first as Set<SignalSource>) {
            val future = source.collect()
            // The flag is checked per source. The start time is taken after collect() returns, and
            // the timing listener runs on the shared executor rather than the caller's thread.
            if (TimingFlags.enabled.value() as Boolean) {
                val start = AdServices.instance.clock.now()
                future.addListener(TimingListener(source, start), AdExecutors.shared)
            }
            list.add(future)
        }
        return mj.p(list).c(SignalCombiner(list, input), second as Executor) as AdFuture<T>
    }

    /**
     * Each call asks the factory in first for a new source and wraps the bytes in second in a
     * y1_2. The result is a dd given data.size as its length.
     */
    override fun create(): z1_2 {
        val factory = first as SourceFactory
        val data = second as ByteArray
        @Suppress("UNUSED_VARIABLE")
        val w = cd.w
        val source = factory.create()
        val input = y1_2(data)
        return dd(input, data.size, source)
    }

    /**
     * Reports a failure carrying a fixed message to the engine in first, and only after that
     * notifies the listener in second.
     */
    override fun zza_4() {
        (first as wc).c(zzbtk("Unable to obtain a JavascriptEngine."))
        (second as LoadListener).notifyFailed()
    }

    /**
     * Runs on the handler's thread, not the caller's. Tag 3 uses the two-argument
     * FormatChangeTask, and every other tag passes an extra null.
     */
    fun postToHandler(format: StreamFormat?) {
        when (tag) {
            3 -> (first as Handler).post(FormatChangeTask(this, format))
            else -> (first as Handler).post(FormatChangeTask(this, format, null))
        }
    }

    /**
     * Only the name is forwarded to the posted task; initializedAt and duration are not. Tag 3
     * again selects the two-argument constructor.
     */
    fun postStatus(name: String?, initializedAt: Long, duration: Long) {
        when (tag) {
            3 -> (first as Handler).post(DecoderTask(this, name))
            else -> (first as Handler).post(DecoderTask(this, name, null))
        }
    }

    /**
     * Keys are the decimal text of each command id, so id 7 is stored under "7". evaluate must
     * look names up in the same form.
     */
    fun registerHandler(group: CommandGroup) {
        for (command in group.supported) {
            val key = Integer.valueOf(command.a).toString()
            (first as MutableMap<String, CommandGroup>)[key] = group
        }
    }

    /**
     * Posts the counters to the handler thread, choosing the task constructor by tag exactly as
     * the other posting methods do.
     */
    fun postDataEvent(counters: zzang?) {
        when (tag) {
            3 -> (first as Handler).post(EnabledTask(this, counters))
            else -> (first as Handler).post(EnabledTask(this, counters, null))
        }
    }

    /**
     * Tag 8 logs at level 3 and then calls three listener methods in order. A RemoteException
     * stops the remaining calls and logs at level 6. Other tags forward a single converted error
     * to the ia_2 in first.
     */
    override fun reportAdError(adError: com.google.android.gms.ads.a_2) {
        when (tag) {
            8 -> try {
                val canonicalName = (second as w9_2).a.javaClass.canonicalName
                val message = adError.b
                val domain = adError.c
                val length = canonicalName.toString().length + 87 + message.toString().length +
                    domain.toString().length
                StringBuilder(length)
                AdLog.log(3)
                (first as n9_2).l3(adError.a())
                (first as n9_2).s4(adError.a, adError.b)
                (first as n9_2).p0(adError.a)
            } catch (e: RemoteException) {
                AdLog.log(6)
            }

            else -> try {
                (first as ia_2).g(adError.a())
            } catch (e: RemoteException) {
                AdLog.log(6)
            }
        }
    }

    /**
     * Both tags wrap the message with code 0 and domain "undefined", then delegate to the overload
     * above.
     */
    override fun reportAdError(message: String?) {
        when (tag) {
            8 -> reportAdError(com.google.android.gms.ads.a_2(0, message, "undefined"))
            else -> reportAdError(com.google.android.gms.ads.a_2(0, message, "undefined"))
        }
    }

    /**
     * Tag 4 posts the count and elapsed time to the handler thread. Every other tag records them
     * synchronously into the FrameCounter in second.
     */
    fun reportProgress(count: Int, elapsed: Long) {
        when (tag) {
            4 -> (first as Handler).post(DroppedFramesTask(this, count, elapsed))
            else -> (second as FrameCounter).record(count, elapsed)
        }
    }

    /**
     * Passes all four values unchanged to a SizeChangeTask, which runs on the Handler in first.
     */
    fun postSizeChanged(width: Int, height: Int, rotation: Int, pixelRatio: Float) {
        (first as Handler).post(SizeChangeTask(this, width, height, rotation, pixelRatio))
    }

    fun postFormatUpdate(format: StreamFormat?) {
        (first as Handler).post(FormatTask(this, format))
    }

    /**
     * The environment is checked first. Nodes that are not CommandCall are returned unchanged. A
     * command whose name has no registered group goes to the FallbackCommands in second, so every
     * call gets a handler.
     */
    fun evaluate(environment: ScriptEnvironment?, node: ScriptNode?): ScriptNode? {
        Checks.verify(environment)
        if (node is CommandCall) {
            val args = node.args
            val name = node.name
            val groups = first as Map<String, CommandGroup>
            return (if (groups.containsKey(name)) groups[name] as CommandGroup else second as FallbackCommands)
                .execute(name, environment, args)
        }
        return node
    }

    /**
     * The loaded flag is not used. The reply always carries type htmlLoaded and echoes the request
     * id, or null when the message has none.
     */
    override fun onHtmlLoaded(loaded: Boolean) {
        val bridge = first as ke
        val message = second as Map<*, *>
        val payload = HashMap<String, String?>()
        payload["messageType"] = "htmlLoaded"
        payload["id"] = message["id"] as String?
        bridge.b.d("sendMessageToNativeJs", payload)
    }

    /**
     * The adapter is first set to the immersive value. A version below the flag threshold calls
     * y(); otherwise t1 receives the wrapped context. For example, version 5 with threshold 10
     * takes y(). Failures in either call are rethrown as zzdkc carrying the original cause.
     */
    @Throws(zzdkc::class)
    override fun present(immersive: Boolean, context: Context?, listener: ShowListener?) {
        val controller = first as ShowController
        val holder = second as AdapterHolder
        try {
            (holder.adapter as kh).b(immersive)
            val version = (controller.versionInfo as zzcgm).c
            val threshold: Flag<Int> = Flags.versionThreshold
            if (version < FlagStore.instance.values.get(threshold)) {
                val adapter = holder.adapter as kh
                try {
                    adapter.a.y()
                } catch (e: Throwable) {
                    throw zzezv(e)
                }
            } else {
                val adapter = holder.adapter as kh
                try {
                    adapter.a.t1(wrapper.Wrapped(context))
                } catch (e: Throwable) {
                    throw zzezv(e)
                }
            }
        } catch (e: zzezv) {
            AdLog.log(4)
            throw zzdkc(e.cause)
        }
    }

    /**
     * Tag 8 stores the banner view on the adapter and notifies the listener, returning a
     * BannerAdCallback even when that remote call failed. Other tags report a null ad as an error
     * and return null; otherwise they forward a wrapper and return a NativeAdCallback.
     */
    override fun onAdLoaded(ad: Any?): Any? {
        when (tag) {
            8 -> {
                val bannerAd = ad as BannerAd
                try {
                    (second as w9_2).e = bannerAd.view
                    (first as n9_2).z()
                } catch (e: RemoteException) {
                    AdLog.log(6)
                }
                return BannerAdCallback(first as n9_2?)
            }

            else -> {
                val nativeAd = ad as NativeAdData?
                var callback: NativeAdCallback? = null
                if (nativeAd == null) {
                    AdLog.log(5)
                    try {
                        (first as ia_2).b("Adapter returned null.")
                    } catch (e: RemoteException) {
                        AdLog.log(6)
                    }
                } else {
                    try {
                        (first as ia_2).q3(NativeAdWrapper(nativeAd))
                    } catch (e: RemoteException) {
                        AdLog.log(6)
                    }
                    callback = NativeAdCallback(second as n9_2?)
                }
                return callback
            }
        }
    }

    /**
     * Tag 12 stops the timer before forwarding the response to the callback. Other tags notify the
     * owner's listener, passing the request from first.
     */
    override fun onSuccess(result: Any?) {
        when (tag) {
            12 -> {
                val response = result as AdResponse?
                OperationTimer.stop(second as OperationTimer?)
                (first as CompletionCallback).onSuccess(response)
            }

            else -> ((second as RequestState).owner as ListenerHolder).listener.onRequestSucceeded(first as rh?)
        }
    }

    /**
     * Mirrors onSuccess: tag 12 stops the timer and then forwards the error. Other tags report the
     * request and the error to the owner's listener.
     */
    override fun onFailure(error: Throwable) {
        when (tag) {
            12 -> {
                OperationTimer.stop(second as OperationTimer?)
                (first as CompletionCallback).onFailure(error)
            }

            else -> ((second as RequestState).owner as ListenerHolder).listener.onRequestFailed(first as rh?, error)
        }
    }

    /**
     * m() is cast to Int, so it must hold an Int. On older API levels, or for any other code, the
     * original task is returned unchanged.
     */
    override fun then(task: com.google.android.gms.tasks.c_2<Any?>): Any? {
        val context = first as Context?
        val intent = second as Intent?
        @Suppress("UNUSED_VARIABLE")
        val lock = BindingTasks.lock
        // Result code 402 falls back to binding the service directly.
        return if (ApiLevel.isRecent() && (task.m() as Int) == 402) {
            // Runnable::run executes the continuation on whichever thread completes the binding
            // task, without handing it to another executor.
            BindingTasks.bind(context, intent).i(Executor(Runnable::run), FallbackContinuation.instance)
        } else {
            task
        }
    }
}
